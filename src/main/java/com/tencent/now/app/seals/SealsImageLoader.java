/*
 * Lets the seals SDK load images into views by handing the URL and view to the shared Universal
 * Image Loader instance.
 */
package com.tencent.now.app.seals;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public class SealsImageLoader implements SealsSDK.ImageLoader {
    @Override
    public void loadUrl(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
