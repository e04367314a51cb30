/*
 * Shows one zoomable image loaded from a URL. Construction inflates a layout into this
 * RelativeLayout, finds its ImageView and wraps it in a PhotoViewAttacher that handles pinch zoom
 * and fit-center scaling. setUrl hands the URL to the global ImageLoader, and once the bitmap
 * arrives the attacher is refreshed so its matrix fits the new image. Tap callbacks are passed
 * straight to the attacher.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.misc.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageItemView extends RelativeLayout {
    private ImageView imageView;
    private PhotoViewAttacher photoAttacher;
    private String url;

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.od_view_imageitem, this);
        imageView = (ImageView) findViewById(R.id.imageitem_imageview);
        // The attacher has to be built right after the ImageView is found, because
        // setOnViewTabListener and the load callback both use it.
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Only registers the listener on the attacher, which decides whether a tap is reported.
     */
    public void setOnViewTabListener(PhotoViewAttacher.OnViewTapListener listener) {
        photoAttacher.setOnViewTapListener(listener);
    }

    public void setUrl(String url) {
        this.url = url;
        ImageLoader.getInstance().displayImage(this.url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The refresh makes the attacher recompute its base matrix for the new drawable;
                // without it the bitmap would keep the scaling computed for the previous drawable.
                photoAttacher.update();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
