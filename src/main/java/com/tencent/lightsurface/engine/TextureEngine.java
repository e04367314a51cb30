/*
 * Hosts the sprite renderer in a FrameLayout. attach adds a transparent texture view, and once its
 * surface texture is available a DrawThread is started on a Surface wrapping it, drawing only
 * inside a 95 by 250 dp region at the top left. The thread is stopped and released when the
 * surface texture is destroyed or the view throws while detaching. setPaint must come before the
 * surface is available, since the thread receives the paint only when it is created.
 */
package com.tencent.lightsurface.engine;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.component.core.log.Logger2;
import com.tencent.lightsurface.sprite.Sprite;
import com.tencent.misc.utils.ScreenUtils;

public class TextureEngine implements TextureView.SurfaceTextureListener{
    private int sortKey = Integer.MIN_VALUE;

    private MyTextureView textureView;
    private DrawThread drawThread; //渲染线程
    private FrameLayout container; //渲染父类容器
    private Context context;

    private Paint paint;

    private Rect clipRect = new Rect();

    private MyTextureView.TextureExceptionListener exceptionListener = new MyTextureView.TextureExceptionListener() {
        @Override
        public void onException() {
            // Treats a detach failure like a destroyed surface by stopping the draw thread.
            Logger2.info("TextureEngine", "TextureView exception, just clear");
            stopDrawThread();
        }
    };

    public TextureEngine(FrameLayout container) {
        this.context = container.getContext();
        this.container = container;
        int clipHeight = ScreenUtils.dpToPx(context, 250);
        clipRect.set(0, 0, ScreenUtils.dpToPx(context, 95), clipHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("TextureEngine", "onSurfaceTextureAvailable");
        // At most one thread per engine: a repeated callback while a thread exists is ignored, and
        // the thread draws within clipRect whatever size is reported.
        if (drawThread == null) {
            drawThread = new DrawThread("draw_thread", paint, new Surface(surface), clipRect);
            drawThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i("TextureEngine", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("TextureEngine", "onSurfaceTextureDestroyed");
        stopDrawThread();
        // Under TextureView's contract, false means the view does not release the SurfaceTexture
        // itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void attach(){
        attachWithParams(null);
    }

    public void attachWithParams(FrameLayout.LayoutParams params){
        // Each call creates and adds a new view; without params it fills the container.
        textureView = new MyTextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.setListener(exceptionListener);
        if(params == null){
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(textureView, newParams);
        }else{
            container.addView(textureView, params);
        }
    }
    //清空精灵队列的渲染线程
    public void clearDrawThread() {
        drawThread = null;
    }

    public void addSprite(Sprite sprite) {
        if (drawThread != null) {
            drawThread.queueRemove(sprite);
        }
    }

    /**
     * Asks the loop to end, interrupts any sleep, and waits at most 150 ms before releasing; the
     * thread is forgotten either way, so a later available surface starts a new one.
     */
    public void stopDrawThread() {
        if (drawThread != null) {
            drawThread.quit();
            try {
                drawThread.interrupt();
                drawThread.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            drawThread.release();
            drawThread = null;
        }
    }
}
