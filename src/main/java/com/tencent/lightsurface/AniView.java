/*
 * Holds the sprites of a ThreadEngine and draws them as an ordinary view. Other threads queue
 * sprites through addSprite and removeSprite. update runs on the render thread: it merges those
 * queues, advances every animator to the timer's time and records whether a visible sprite
 * changed. The render thread then posts an invalidate, and onDraw on the UI thread draws the
 * visible sprites and clears the redraw flags.
 */
package com.tencent.lightsurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.sprite.Sprite;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AniView extends View {

    /**
     * Walked by update on the render thread and by onDraw on the UI thread; only update changes
     * it, and the concurrent queue lets the draw pass iterate meanwhile.
     */
    private ConcurrentLinkedQueue<Sprite> sprites = new ConcurrentLinkedQueue<Sprite>();//所有的sprite队列

    private int clearColor = -1;
    /**
     * Nothing is drawn while this is null; ThreadEngine.start supplies it.
     */
    private Paint paint;

    private ConcurrentLinkedQueue<Sprite> pendingAdd = new ConcurrentLinkedQueue<Sprite>();//等待添加到队列中的sprite
    private ConcurrentLinkedQueue<Sprite> pendingRemove = new ConcurrentLinkedQueue<Sprite>();//等待从队列中删除的sprite

    /**
     * Set by update when any visible sprite needs redraw and cleared after each draw pass; the
     * render thread polls it through isRedrawNeeded.
     */
    private boolean needsRedraw = false;
    private FrameTimer timer = null;
    public int mode = 1;

    public AniView(Context context) {
        super(context);
        ensureTimer();
    }

    public AniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureTimer();
    }

    public AniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureTimer();
    }

    /**
     * 确保timer非空
     */
    private void ensureTimer() {
        // Starts the clock once per view, so animation time counts from view construction.
        if (timer == null) {
            timer = new FrameTimer();
            timer.start();
        }
    }

    /**
     * 设置画笔
     *
     * @param paint
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setClearColor(int color) {
        this.clearColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSprites(canvas);
    }

    /**
     * 绘制所有精灵
     *
     * @param canvas
     */
    private void drawSprites(Canvas canvas) {
        if ((null != sprites) && (sprites.size() > 0)) {
            for (Sprite s : sprites) {
                if (s.visible && paint != null) {
                    s.drawWithoutTransform(canvas, paint);//绘制精灵
                }
                // Cleared even for sprites that were not drawn, so a hidden sprite does not keep
                // asking for frames.
                s.needsRedraw = false;//标记为不需要重绘
            }
        }
        needsRedraw = false;//标记为不需要重绘
    }

    /**
     * 更新精灵动画
     */
    public void update() {
        mode = timer.getMode();//获取定时器的模式
        timer.update();
        // In the default mode this is milliseconds since the timer started: started at 1000 and
        // now 1500, time is 500.
        long time = timer.getTime();
        // Adds are merged before removes, so a sprite queued for both in the same frame ends up
        // removed.
        if (pendingAdd.size() > 0) {
            sprites.addAll(pendingAdd);
            pendingAdd.clear();
        }
        if (pendingRemove.size() > 0) {
            sprites.removeAll(pendingRemove);
            pendingRemove.clear();
        }
        if ((null != sprites) && (sprites.size() > 0)) {
            for (Sprite s : sprites) {
                try {
                    List<BaseAnimator> anis = s.getAnimators();//获取所有的动画
                    if ((anis != null) && (anis.size() > 0)) {
                        for (BaseAnimator ts : anis) {
                            ts.update(s, time);//精灵移动到time的位置
                        }
                    }
                    if (s.needsRedraw && s.visible) {
                        needsRedraw = true;//标记为需要重绘
                    }
                } catch (RuntimeException e) {
                    if (Logger2.isEnabled()) {
                        Logger2.logException("lightsurface", 5, "cache exception", e);
                    }
                }
            }
        }
    }

    /**
     * 是否需要重绘
     *
     * @return
     */
    public boolean isRedrawNeeded() {
        return needsRedraw;
    }

    /**
     * 添加精灵
     *
     * @param sprite
     */
    public void addSprite(Sprite sprite) {
        // Animators start when the sprite is queued, before it is first drawn; the animator list
        // must not be null here.
        for (BaseAnimator animator : sprite.getAnimators()) {
            animator.start();
        }
        pendingAdd.add(sprite);
    }

    /**
     * 清除等待中的队列
     */
    public void clearPending() {
        pendingAdd.clear();
        pendingRemove.clear();
    }

    /**
     * 从队列中删除精灵
     *
     * @param sprite
     */
    public void removeSprite(Sprite sprite) {
        pendingRemove.add(sprite);
    }
}
