/*
 * Runs the drawing loop for a SurfaceView on its own thread. surfaceCreated keeps the holder and
 * starts the timer and the thread. Each pass waits while paused, updates the timer and merges the
 * pending lists into the sprite list. It then advances animators and subclass effects, clears the
 * surface, draws the visible sprites and sleeps out the frame interval. Subclasses fill the
 * pending lists under each list's lock; stop ends the loop and empties every list.
 */
package com.tencent.lightsurface;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.component.core.log.Logger2;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.sprite.Sprite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

abstract class BaseEngine implements SurfaceHolder.Callback, Engine, Runnable {

    public static boolean fpsLogging = false;

    SurfaceView surfaceView;
    Engine.EngineListener listener;

    /**
     * These flags are volatile because surface callbacks and stop write them on other threads
     * while the render loop reads them.
     */
    private volatile boolean running = false;//是否开始
    private volatile boolean paused = false;
    /**
     * Set when a paused engine resumes and cleared by the next drawFrame.
     */
    private volatile boolean redrawRequested = false;
    /**
     * Set by the subclass start and cleared by stop; the subclass addSprite refuses sprites while
     * it is false.
     */
    boolean started = false;

    /**
     * Read and changed by the render loop; other threads queue changes in the pending lists, and
     * stop clears it.
     */
    private List<Sprite> sprites = new ArrayList<Sprite>();

    LinkedList<Sprite> pendingAdd = new LinkedList<Sprite>();
    LinkedList<Sprite> pendingRemove = new LinkedList<Sprite>();

    private Thread thread;//渲染线程
    private SurfaceHolder holder;//当前提取对象的指针
    private long frameInterval;//帧间隔时间

    int clearColor;
    private FrameTimer timer;
    Paint paint;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;

        // The timer is kept across surface re-creation, so animation time keeps running from the
        // first surface.
        if (timer == null) {
            timer = new FrameTimer();
            timer.start();
        }

        running = true;
        if (thread == null) {
            thread = new Thread(this); //传入Runnable
            thread.start();
        }
        Logger2.info("lightsurface", "surfaceCreated");
        // Resuming shifts the timer's start by the paused span, forces one redraw and wakes the
        // loop waiting on this engine's monitor.
        if (isPaused()) {//已经暂停
            synchronized (this) {
                Logger2.warn("lightsurface", "5" + " resumeEngine");
                paused = false;
                redrawRequested = true;

                if (timer != null) {
                    timer.resume();
                }
                this.notifyAll();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop is stopped before the holder is dropped, and this engine stops listening to the
        // surface.
        stop();
        if (this.holder != null) {
            this.holder.removeCallback(this);
            this.holder = null;
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            Logger2.warn("lightsurface", "5" + " stopEngine");
            running = false;
        }

        if (thread != null) {
            try {
                // The interrupt makes a sleeping loop leave at once; join then waits at most 150
                // ms.
                thread.interrupt();
                thread.join(150L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            thread = null;
        }
        started = false;
        pendingAdd.clear();
        pendingRemove.clear();
        sprites.clear();
    }

    @Override
    public void run() {
        long end;
        this.notifyStart();
        while (running) {
            while (paused) {
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            long start = SystemClock.uptimeMillis(); //记录开始时间
            timer.update();
            this.drawFrame(this.applySprites(timer.getTime()));

            // With a 33 ms interval, a frame that began at 1000 and ended at 1010 sleeps 23 ms; a
            // late frame gives zero or less and the loop goes on at once.
            end = start + frameInterval - SystemClock.uptimeMillis(); //计算停留时间
            if (end > 0 && running) {
                try {
                    Thread.sleep(end);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        this.notifyEnd();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 应用所有精灵
     *
     * @param time
     * @return
     */
    private boolean applySprites(long time) {
        // The size check is done without the lock; the lock then covers both the merge and the
        // clear, so an entry queued in between is not lost.
        if (pendingRemove.size() > 0) {
            synchronized (pendingRemove) {
                sprites.removeAll(pendingRemove);
                pendingRemove.clear();

            }
        }
        //Add pending adds
        if (pendingAdd.size() > 0) {
            // Adds run after removes, so a sprite removed and queued again in the same frame stays
            // in the list.
            synchronized (pendingAdd) {
                sprites.addAll(pendingAdd);
                pendingAdd.clear();

            }
        }
        boolean redrawAll = false;
        int size = sprites.size();
        if ((null != sprites) && (size > 0)) {
            for (int i = 0; i < size; i++) {
                Sprite s = sprites.get(i);
                if (s != null) {
                    try {
                        List<BaseAnimator> animators = s.getAnimators();
                        if ((animators != null) && (animators.size() > 0)) {
                            int size2 = animators.size();
                            for (int j = 0; j < size2; j++) {
                                BaseAnimator ts = animators.get(j);
                                ts.update(s, time);
                            }
                        }
                        // Effects run after the animators, so they see the sprite's state for this
                        // time.
                        applyEffects(s, time); //应用所有效果
                        if (s.needsRedraw && s.visible) {
                            redrawAll = true;
                        }
                    } catch (RuntimeException e) {
                        Logger2.warn("lightsurface", "5" + " cache exception: " + e);
                    }
                }
            }
        }
        return redrawAll;
    }

    /**
     * 绘制帧
     *
     * @param redrawAll 是否需要重绘
     */
    private void drawFrame(boolean redrawAll) {
        // While a holder is held, a frame is drawn on every pass, whatever the sprites report.
        redrawAll = redrawAll || redrawRequested || holder != null;
        if (!redrawAll) return;
        if (!running) return;

        Canvas c = null;

        // The request is consumed here, even when the empty list below means nothing is drawn.
        redrawRequested = false;

        //canvas must be get from holder
        SurfaceHolder h2 = holder;

        if ((null == sprites) || (sprites.size() < 1)) return;

        //lock & get canvas; match lock & unlock with try & finally (note the finally block starting at successful locking)
        try {
            if (h2 != null) {
                // lockCanvas can return null while the surface is not ready; then nothing is drawn
                // or posted.
                c = h2.lockCanvas();
            }

            if (c != null) {
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                if ((null != sprites) && (sprites.size() > 0)) {
                    int size = sprites.size();
                    for (int i = 0; i < size; i++) {
                        Sprite s = sprites.get(i);
                        if (s.visible) {
                            s.draw(c, paint);
                        }
                        s.needsRedraw = false;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("lightsurface", "5" + " cache exception: "
                    + e);
        } finally {
            if (c != null && h2 != null) {
                try {
                    h2.unlockCanvasAndPost(c);
                } catch (Exception unlockE) {
                    // If posting fails, the code resets the surface's private lock marker and
                    // releases the SurfaceView's private lock through reflection, logging any
                    // error.
                    Logger2.error("lightsurface", "oops! unlock canvas failed");
                    SurfaceView sv = surfaceView;//获得当前的surfaceView
                    if (sv != null) {
                        try {
                            Field field_mLockedObject = Surface.class.getDeclaredField("mLockedObject");
                            field_mLockedObject.setAccessible(true);
                            field_mLockedObject.set(h2.getSurface(), 0);

                            Field field_mSurfaceLock = SurfaceView.class.getDeclaredField("mSurfaceLock");
                            field_mSurfaceLock.setAccessible(true);
                            Object objectReentrantLock = field_mSurfaceLock.get(sv);
                            if (objectReentrantLock instanceof ReentrantLock) {
                                ReentrantLock reentrantLock = (ReentrantLock) objectReentrantLock;
                                reentrantLock.unlock();
                            }
                            Logger2.error("lightsurface", "unlocked");
                        } catch (Exception e) {
                            Logger2.printException(e);
                        }
                    }
                }
            }
        }
    }
}
