/*
 * Declares the engine contract: attach a view to a layout, start, queue sprite adds and removes,
 * apply effects, report start and end to a listener, and stop.
 */
package com.tencent.lightsurface;

import android.graphics.Paint;

import com.tencent.lightsurface.sprite.Sprite;

public interface Engine {

    void attach();

    void setClearColor(int color);

    void setPaint(Paint paint);

    void applyEffects(Sprite sprite, long time);

    boolean addSprite(Sprite sprite);

    void start();

    void removeSprite(Sprite sprite);

    void detach();

    void notifyStart();

    void notifyEnd();

    void stop();

    interface EngineListener {
        void onStart(Engine engine);

        void onStop(Engine engine);
    }
}
