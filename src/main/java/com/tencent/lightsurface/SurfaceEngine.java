/*
 * Drives BaseEngine through a translucent SurfaceView placed on top in the given layout. attach
 * creates and adds the view. start registers the engine as the holder's callback, so
 * surfaceCreated launches the render thread. Only after start does addSprite queue sprites,
 * starting their animators. applyEffects runs each sprite's effects every frame and removes the
 * finished ones.
 */
package com.tencent.lightsurface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.log.Logger2;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.sprite.Sprite;

import java.util.List;

public class SurfaceEngine extends BaseEngine {

    private FrameLayout layout;
    private Context context;

    public SurfaceEngine(FrameLayout layout) {
        this.layout = layout;
        this.context = layout.getContext();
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
        // Before attach there is no surface view, so start does nothing and sprites keep being
        // refused.
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            started = true;
        }
    }

    @Override
    public boolean addSprite(Sprite sprite) {
        // Layer types are set on every call, even when the sprite is rejected; the surface's only
        // once attach has built it.
        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (surfaceView != null) {
            surfaceView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        if (!started) {
            return false;
        }

        for (BaseAnimator animator : sprite.getAnimators()) {
            animator.start();
        }
        // Locking the list matches applySprites, which merges it under the same lock.
        synchronized (pendingAdd) {
            pendingAdd.add(sprite);
        }
        return true;
    }

    @Override
    public void setClearColor(int color) {
        clearColor = color;
    }

    @Override
    public void removeSprite(Sprite sprite) {
        synchronized (pendingRemove) {
            pendingRemove.add(sprite);
        }
    }

    public void attachView(FrameLayout.LayoutParams params) {
        surfaceView = new SurfaceView(context);
        // Placed above the window and translucent, so the cleared transparent frames show the
        // content beneath.
        surfaceView.setZOrderOnTop(true);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);

        FrameLayout.LayoutParams layoutParams = params;
        if (layoutParams == null) {
            layout.addView(surfaceView);
        } else {
            layout.addView(surfaceView, params);
        }
        //清空队列
        pendingAdd.clear();
        pendingRemove.clear();
    }

    @Override
    public void detach() {
        if (surfaceView != null) {
            layout.removeView(surfaceView);
        }
    }

    @Override
    public void notifyStart() {
        if (listener != null)
            listener.onStart(this);
    }

    @Override
    public void notifyEnd() {
        if (listener != null)
            listener.onStop(this);

        Logger2.warn("lightsurface", "5 AniEngine run finished");
    }

    @Override
    public void applyEffects(Sprite sprite, long time) {
        List<Effect> effects = sprite.getChildren();
        if (effects != null && effects.size() > 0) {
            // Walking backwards lets a finished effect be removed at index i without skipping the
            // next one: with three effects, removing the last at i = 2 still leaves i = 1 and 0 to
            // visit.
            for (int i = effects.size() - 1; i > -1; i--) {
                Effect effect = effects.get(i);
                effect.apply(this, sprite, time);
                if (effect.isFinished()) {
                    effects.remove(i);
                }
            }
        }
    }
}
