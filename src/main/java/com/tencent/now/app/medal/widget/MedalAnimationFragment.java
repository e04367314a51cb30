/*
 * Embeds a libgdx application in a fragment. onCreateView builds an 8-bit RGBA config and hands
 * RaysListener to libgdx, which then calls create, render once per frame and dispose on its GL
 * thread. Each frame the rays read their scale and alpha from the fragment's MedalAnimParams, so a
 * change there shows on the next frame. release stops continuous rendering and queues the
 * renderer's disposal on that same thread.
 */
package com.tencent.now.app.medal.widget;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

/**
 * Background of the wear-medal screen: light rays turning slowly behind the medal, drawn by libgdx
 * on a translucent surface so the screen's own views show through. The host activity implements
 * AndroidFragmentApplication.Callbacks.
 */
public class MedalAnimationFragment extends AndroidFragmentApplication {
    private final MedalAnimParams params = new MedalAnimParams();
    private final RaysListener raysListener = new RaysListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // An alpha channel is needed for the surface to be translucent.
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        // The sensors are switched off because the drawing depends only on elapsed time.
        config.useAccelerometer = false;
        config.useCompass = false;
        // initializeForView starts libgdx graphics and returns the view it draws into; the surface
        // settings below apply only when that view is a SurfaceView.
        View view = initializeForView(this.raysListener, config);
        // The TRANSLUCENT format matches the alpha channel, and setZOrderOnTop places the surface
        // above the window, so the fully transparent clear leaves the window's content visible
        // around the rays.
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().setFormat(PixelFormat.TRANSLUCENT);
            ((SurfaceView) view).setZOrderOnTop(true);
        }
        return view;
    }

    /**
     * Stops the animation and frees its GL resources on the render thread. The screen calls this
     * when it is dismissed.
     */
    public void release() {
        // graphics is only set once initializeForView has run, so calling release before
        // onCreateView does nothing.
        if (this.graphics == null) {
            return;
        }
        this.graphics.setContinuousRendering(false);
        // Disposal is posted to the render thread because the ShapeRenderer holds GL objects that
        // must be freed in that GL context.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                MedalAnimationFragment.this.raysListener.dispose();
            }
        });
    }

    private class RaysListener extends ApplicationAdapter {
        private static final int RAY_COUNT = 12;
        // Degrees turned per second.
        private static final float SPEED = 20.0f;
        /**
         * Created in create on the GL thread; it is null before that and after dispose, and render
         * checks for that.
         */
        private ShapeRenderer shapeRenderer;
        /**
         * Current rotation in degrees, kept within [0, 360) by the modulo in render.
         */
        private float angle = 0.0f;

        @Override
        public void create() {
            this.shapeRenderer = new ShapeRenderer();
        }

        @Override
        public void render() {
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (this.shapeRenderer == null) {
                return;
            }
            // The rotation advances by SPEED times the frame time. At 60 fps the delta is about
            // 0.0167 s, which adds about 0.33 degrees per frame, so one full turn takes 18 s.
            this.angle = (this.angle + SPEED * Gdx.graphics.getDeltaTime()) % 360.0f;
            float cx = Gdx.graphics.getWidth() / 2.0f;
            float cy = Gdx.graphics.getHeight() / 2.0f;
            // The radius is the larger half-dimension times the scale. On a 1080x1920 surface with
            // scale 1 it is 960, which reaches the ends of the long side but not the corners.
            float radius = Math.max(cx, cy) * MedalAnimationFragment.this.params.getScale();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            this.shapeRenderer.setColor(1.0f, 0.9f, 0.6f, 0.25f * MedalAnimationFragment.this.params.getAlpha());
            // With 12 rays each slot is 30 degrees: ray i spans from angle+30i to angle+30i+15.
            float step = 360.0f / RAY_COUNT;
            // Each ray is a thin wedge from the centre; the gaps between them are as wide as the rays.
            for (int i = 0; i < RAY_COUNT; i++) {
                double from = Math.toRadians(this.angle + i * step);
                double to = Math.toRadians(this.angle + i * step + step / 2.0f);
                this.shapeRenderer.triangle(cx, cy,
                        cx + radius * (float) Math.cos(from), cy + radius * (float) Math.sin(from),
                        cx + radius * (float) Math.cos(to), cy + radius * (float) Math.sin(to));
            }
            this.shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

        @Override
        public void dispose() {
            if (this.shapeRenderer != null) {
                this.shapeRenderer.dispose();
                this.shapeRenderer = null;
            }
        }
    }
}
