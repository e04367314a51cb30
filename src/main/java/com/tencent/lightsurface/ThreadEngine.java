/*
 * Runs sprite animation on a plain AniView instead of a surface. attachView adds the view and
 * starts a RenderThread. About every 30 ms that thread calls the view's update and posts an
 * invalidate when a visible sprite changed, so drawing happens in onDraw on the UI thread. start
 * hands the paint to the view and lets addSprite through; attach must come before start, since
 * both use the view. detach removes the view and ends the loop, and stop also interrupts and
 * briefly joins the thread.
 */
package com.tencent.lightsurface;

import android.graphics.Paint;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.tencent.lightsurface.sprite.Sprite;

public class ThreadEngine implements Engine {


    private FrameLayout layout;//容器
    AniView view;
    private RenderThread renderThread;
    /**
     * Starts true; detach and stop clear it, and attachView sets it again.
     */
    private volatile boolean running = true; //是否运行
    private volatile boolean paused = false;
    private volatile boolean resumeRequested = false;
    private boolean started = false;

    private long frameInterval = 30;//设置帧时间为30ms

    public EngineListener listener = null;
    public static boolean fpsLogging = true;
    public Paint paint;

    public ThreadEngine(FrameLayout layout1) {
        com.tencent.component.core.log.Logger2.info("lightsurface", "animate engine is running on ui thread");
        this.layout = layout1;
        // paused is still false here, so this resume does nothing.
        resume();
    }

    @Override
    public boolean addSprite(Sprite sprite) {
        if (!started)
            return false;
        else {
            view.addSprite(sprite);
            return true;
        }
    }

    @Override
    public void removeSprite(Sprite sprite) {
        view.removeSprite(sprite);
    }

    //是否暂停
    public boolean isPaused() {
        return paused;
    }

    //恢复
    public void resume() {
        if (isPaused()) {
            synchronized (this) {
                if (Logger2.isEnabled())
                    Logger2.log("lightsurface", 5, "resumeEngine");

                paused = false;
                resumeRequested = true;
                notifyAll();
            }
        }
    }

    @Override
    public void attach() {
        attachView(null);
    }

    @Override
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void start() {
        // The paint is copied to the view only here, so a setPaint after start does not reach it.
        view.setPaint(paint);
        started = true;
    }

    @Override
    public void setClearColor(int color) {
        view.setClearColor(color);
    }

    public void attachView(FrameLayout.LayoutParams params) {
        view = new AniView(this.layout.getContext());
        if (params != null) {
            layout.addView(view, params);
        } else {
            layout.addView(view);
        }
        // Set again so the render loop keeps going after an earlier detach. A new thread is
        // created only when none is held or the held one has ended.
        running = true;
        if (renderThread == null || !renderThread.isAlive()) {
            renderThread = new RenderThread();
            renderThread.start();
        }
    }

    @Override
    public void detach() {
        if (view != null) {
            // Queued sprites are discarded; the loop ends at its next check of running, without a
            // join.
            view.clearPending();
            layout.removeView(view);
            running = false;
        }
    }

    @Override
    public void notifyStart() {
    }

    @Override
    public void notifyEnd() {
    }

    /**
     * Effects are not applied here; the view's update only runs animators.
     */
    @Override
    public void applyEffects(Sprite sprite, long time) {
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (Logger2.isEnabled())
                Logger2.log("lightsurface", 5, "stopEngine");

            running = false;
        }

        if (renderThread != null) {
            try {
                // The interrupt ends a sleeping loop at once; join waits at most 150 ms.
                renderThread.interrupt();
                renderThread.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }

        started = false;
        // With the listener cleared, onStop is reported only if the thread finished within that
        // wait.
        listener = null;
    }

    //渲染线程，循环渲染view
    class RenderThread extends Thread {

        @Override
        public void run() {
            if (listener != null)
                listener.onStart(ThreadEngine.this);

            long end;
            while (running) {
                while (paused) {
                    synchronized (this) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                long start = SystemClock.uptimeMillis(); //记录开始时间
                if (running) {
                    // A local copy keeps update and the redraw check on one view if attachView
                    // replaces the field.
                    AniView aniView = view;
                    try {
                        aniView.update();
                    } catch (Exception e) {
                        if (Logger2.isEnabled())
                            Logger2.logException("lightsurface", 5, "cache exception", e);
                    } finally {
                        // The redraw check runs even when update threw; postInvalidate can be
                        // called off the UI thread.
                        if (aniView.isRedrawNeeded())
                            aniView.postInvalidate(); //发送重绘请求
                    }
                }
                // With 30 ms per frame and an update taking 12 ms, the thread sleeps 18 ms; a late
                // frame skips the sleep.
                end = start + frameInterval - SystemClock.uptimeMillis(); //计算停留时间
                if (end <= 0 || !running) continue;
                try {
                    Thread.sleep(end);
                } catch (InterruptedException e) {
                    break;
                }
            }

            if (listener != null)
                listener.onStop(ThreadEngine.this);
            //渲染完毕
            if (Logger2.isEnabled())
                Logger2.log("lightsurface", 5, "AniEngine run finished");
        }
    }
}
