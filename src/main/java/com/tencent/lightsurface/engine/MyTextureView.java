/*
 * A TextureView set up to draw transparently over whatever lies beneath it. Any exception thrown
 * while it detaches from its window is logged and reported through a callback, so the owner can
 * stop rendering instead of crashing.
 */
package com.tencent.lightsurface.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.tencent.component.core.log.Logger2;

public class MyTextureView extends TextureView{

    private TextureExceptionListener exceptionListener;

    public MyTextureView(Context context) {
        this(context, null);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // TextureView rejects a background drawable from API 24 on, so the transparent background
        // is set only on 23 and below; setOpaque(false) covers every version.
        if (Build.VERSION.SDK_INT <= 23) {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        this.setOpaque(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("MyTextureView", "onDetachedFromWindow");
        try{
            super.onDetachedFromWindow();
        }catch (Exception e){
            Logger2.printException(e);
            // The listener is told only when the superclass detach throws, and it runs on the
            // thread doing the detach.
            if(exceptionListener != null){
                exceptionListener.onException();
            }
        }
    }

    public void setListener(TextureExceptionListener listener) {
        this.exceptionListener = listener;
    }

    public interface TextureExceptionListener {
        void onException();
    }

}
