/*
 * Runs the render loop on its own thread. Each pass merges the queued sprite changes, advances
 * every sprite's animators, then clears the clip region of the surface and redraws the visible
 * sprites, aiming for one pass per 30 ms. Other threads hand sprites in through the pending
 * queues, each guarded by its own monitor. quit wakes a paused loop and ends it, while release
 * empties the lists and drops the pool.
 */
package com.tencent.lightsurface.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.tencent.component.core.log.Logger2;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.sprite.BitmapSprite;
import com.tencent.lightsurface.sprite.Sprite;

import java.util.LinkedList;
import java.util.List;

public class DrawThread extends Thread {
    private Surface surface;
    private List<Sprite> sprites = new LinkedList<>();
    private volatile boolean running = true;
    private volatile boolean paused = false; //是否暂停
    private Paint paint;
    private SpritePool pool;
    private Rect clipRect;

    /**
     * Hand-off queues from other threads; at the start of each frame, updateSprites drains them
     * into sprites while holding the queue's monitor.
     */
    private final LinkedList<Sprite> pendingAdd = new LinkedList<>();
    private final LinkedList<Sprite> pendingRemove = new LinkedList<>();
    private final Object lock = new Object(); //控制渲染暂停的lock

    public DrawThread(){}

    public DrawThread(String name, Paint paint, Surface surface, Rect clipRect) {
        super(name);
        this.paint = paint;
        this.surface = surface;
        this.clipRect = clipRect;
        pool = new SpritePool();
        clearSprites();
    }

    @Override
    public void run() {
        Log.i("DrawSpriteThread", "thread start");
        while (running) {
            // While paused, the sprites are dropped and the thread waits on lock; quit clears
            // paused and notifies, so one last pass runs before running is checked again.
            while (paused) {
                synchronized (lock) {
                    try {
                        Log.i("DrawSpriteThread", "thread wait");
                        clearSprites();
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            long timeStamp = SystemClock.uptimeMillis();
            long start = timeStamp;
            boolean needDraw = updateSprites(0L);
            drawFrame(needDraw);
            long end = SystemClock.uptimeMillis();
            // Sleeps out the rest of a 30 ms frame: a 12 ms pass sleeps 18 ms, and a pass of 30 ms
            // or more starts the next frame at once.
            long sleep = start + 30 - end;
            if (sleep > 0 && running) {//每帧间隔30毫秒
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop, which is how the interrupt in
                    // stopDrawThread cuts the wait short.
                    break;
                }
            }
        }
        Log.d("DrawSpriteThread", "Thread run finished");
    }

    /**
     * 传送一个消除动画的精灵给该线程异步回收
     */
    public void queueRemove(Sprite sprite) {
        // Synchronized because the render thread drains this queue; the sprite leaves the live
        // list on the next frame and must be a BitmapSprite, since recycleRemoved casts it.
        synchronized (pendingRemove) {
            pendingRemove.add(sprite);
        }
    }

    /**
     * Empties the queues and the live list without putting anything into the pool; the run loop
     * calls it before each wait while paused.
     */
    public void clearSprites() {
        pendingAdd.clear();
        pendingRemove.clear();
        sprites.clear();
    }

    /**
     * Destroys the pool afterwards, so recycleRemoved cannot run after this; it belongs after the
     * loop has stopped.
     */
    public void release() {
        clearSprites();
        pool.destroy();
        pool = null;
    }

    public void quit() {
        // Clearing paused and notifying while holding lock wakes a waiting loop; running set to
        // false makes the current or next pass the last.
        synchronized (lock) {
            if (paused) {
                paused = false;
                lock.notify();
            }
            running = false;
        }
    }

    private boolean updateSprites(long now) {
        // The size is read without the monitor as a cheap check; the removal and recycling then
        // happen while holding it, so queueRemove waits until the drain ends.
        if (pendingRemove.size() > 0) {
            synchronized (pendingRemove) {
                sprites.removeAll(pendingRemove);
                recycleRemoved();
            }
        }
        if (pendingAdd.size() > 0) {
            synchronized (pendingAdd) {
                sprites.addAll(pendingAdd);
                pendingAdd.clear();
            }
        }
        int spriteSize = sprites.size();
        boolean needDraw = false;
        if (sprites == null || spriteSize <= 0) {
            return false;
        }
        // Animators update in list order, so a later animator overwrites a property set by an
        // earlier one in the same frame. A frame needs drawing if any visible sprite is marked
        // dirty, and a RuntimeException from one sprite is logged while the rest still update.
        for (Sprite sprite : sprites) {
            try {
                if (sprite == null) {
                    continue;
                }
                // 动画的更新
                List<BaseAnimator> animators = sprite.getAnimators();
                if (animators != null && animators.size() > 0) {
                    int animatorSize = animators.size();
                    for (int j = 0; j < animatorSize; j++) {
                        BaseAnimator animator = animators.get(j);
                        animator.update(sprite, now);
                    }
                }
                if (sprite.needsRedraw && sprite.visible) {
                    needDraw = true;
                }

            } catch (RuntimeException e) {
                Log.d("DrawSpriteThread", "animator exception", e);
            }
        }

        return needDraw;
    }

    private void drawFrame(boolean needDraw) {
        Canvas canvas = null;
        try {
            if (surface != null) {
                canvas = surface.lockCanvas(clipRect);
            }
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);//每次清屏
                // needsRedraw is reset for every non-recycled sprite reached here, visible or not,
                // so the next frame draws only after an animator marks a sprite again.
                if (needDraw && running) {
                    Sprite sprite;
                    int spriteSize = sprites.size();
                    for (int i = 0; i < spriteSize; i++) {
                        sprite = sprites.get(i);
                        if (sprite.isRecycled()) {//精灵已经被回收，不再进行绘制
                            continue;
                        }
                        if (sprite.visible) {
                            sprite.draw(canvas, paint);
                        }
                        sprite.needsRedraw = false;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DrawSpriteThread", "draw exception", e);
            Logger2.printException(e);
        } finally {
            // Unlocking in finally posts the canvas even when drawing threw, so the surface does
            // not stay locked.
            try {
                if (canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs with pendingRemove's monitor held: each queued sprite is cast to BitmapSprite, marked
     * not recycled and released into the pool, and then the queue is cleared.
     */
    private void recycleRemoved() {
        int removeLength = pendingRemove.size();
        if (removeLength != 0) {
            for (int i = 0; i < removeLength; i++) {
                BitmapSprite removeSprite = (BitmapSprite) pendingRemove.get(i);
                removeSprite.setRecycled(false);
                pool.recycle(removeSprite);
            }
            pendingRemove.clear();
        }
    }

}
