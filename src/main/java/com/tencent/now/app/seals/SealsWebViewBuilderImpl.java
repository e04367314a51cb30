/*
 * Gives the SDK a new SealsWebViewImpl on every build call.
 */
package com.tencent.now.app.seals;

import android.content.Context;

import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public class SealsWebViewBuilderImpl implements SealsSDK.SealsWebViewBuilder {

    @Override
    public SealsSDK.SealsWebView build(Context context) {
        return new SealsWebViewImpl(context);
    }
}
