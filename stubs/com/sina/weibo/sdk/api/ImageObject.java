// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// The image part of a Weibo post; the stand-in's Weibo app posts the text alone.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    /**
     * The empty body drops the bitmap, where the SDK keeps its compressed bytes as the image data.
     */
    public void setImageObject(Bitmap bitmap) {
    }
}
