/*
 * Keeps up to 50 released BitmapSprites in a thread-safe pool. recycle swallows exceptions, such
 * as releasing a sprite that is already pooled, and destroy drops the pool reference, after which
 * recycle only prints the failure.
 */
package com.tencent.lightsurface.engine;

import android.support.v4.util.Pools;

import com.tencent.lightsurface.sprite.BitmapSprite;

public class SpritePool {
    private Pools.SynchronizedPool<BitmapSprite> pool = new Pools.SynchronizedPool<>(50);

    public SpritePool() {
    }


    public Pools.SynchronizedPool<BitmapSprite> getPool() {
        return pool;
    }

    public void recycle(BitmapSprite sprite) {
        try {
            getPool().release(sprite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        pool = null;
    }

}
