/*
 * Wraps an image control. The constructor caches the image URL and the click and long-click action
 * handles from JNI. createView builds the ImageView once and wires both handles to
 * jni.execActions. updateLayout reloads only the parts whose native values changed, and it touches
 * imageView directly, so createView must have run first.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public class ImageControl extends BaseControl {
    private ImageView imageView;
    private String imageUrl;
    private long clickAction;
    private long longClickAction;

    public ImageControl(SealsJNI jni, long controlId, int index) {
        super(jni, controlId, index);
        this.imageUrl = jni.getImageUrl(controlId);

        this.clickAction = jni.getImageClick(controlId);
        this.longClickAction = jni.getImageLongClick(controlId);
    }

    @Override
    public View createView(Context ctx) {
        // Lazy creation means repeated calls return the same ImageView with its listeners already
        // attached.
        if (imageView == null) {
            imageView = new ImageView(ctx);
            SealsSDK.getImageLoader().loadUrl(imageView, imageUrl);

            // 点击和长按时分别执行jni中对应的actions
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jni.execActions(clickAction);
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    jni.execActions(longClickAction);
                    // Returning true consumes the long press, so a click does not also fire
                    // afterwards.
                    return true;
                }
            });
        }
        return imageView;
    }

    @Override
    public void updateLayout(long controlId){
        super.updateLayout(controlId);

        final String newImageUrl=jni.getImageUrl(controlId);
        // Comparing with the cached URL avoids fetching the same image again on every layout pass.
        if(!newImageUrl.equals(imageUrl)){
            imageUrl=newImageUrl;
            SealsSDK.getImageLoader().loadUrl(imageView,imageUrl);
        }

        final long newClickAction=jni.getImageClick(controlId);
        if(newClickAction!=clickAction){
            clickAction=newClickAction;
            // The new listener captures the handle value itself, while the listener from
            // createView reads the clickAction field at click time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jni.execActions(newClickAction);
                }
            });
        }

        final long newLongClickAction=jni.getImageLongClick(controlId);
        // Same change check, applied to the long-press handle.
        if(newLongClickAction!=longClickAction){
            longClickAction=newLongClickAction;
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    jni.execActions(newLongClickAction);
                    return true;
                }
            });
        }
    }

    @Override
    protected View getView() {
        return imageView;
    }
}
