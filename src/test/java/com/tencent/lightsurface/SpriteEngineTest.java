/*
 * Runs a sprite engine on a FrameLayout inside a Robolectric activity and checks that one
 * translate animation plays to its end. The engine refuses sprites until it is attached. After
 * attach, setPaint and start, a sprite carrying a single linear TranslateAnimator is added, and
 * the main loop runs until the animator's end listener sets a flag. The engine is then stopped and
 * detached, and the sprite's centerY is checked against the path's endpoints.
 */
package com.tencent.lightsurface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.tencent.gamenow.AppHost;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.animation.TranslateAnimator;
import com.tencent.lightsurface.sprite.OvalSprite;
import com.tencent.lightsurface.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SpriteEngineTest {
    @Test
    public void engineMovesSpriteToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        Engine engine = AniEngineFactory.create(layout);
        Sprite early = new OvalSprite(0, 0, 10, 10, Color.WHITE, 10);
        // addSprite reports false before attach, both for the factory's engine and for a
        // SurfaceEngine built directly on the same layout.
        assertFalse(engine.addSprite(early));
        assertFalse(new SurfaceEngine(layout).addSprite(early));
        engine.attach();
        engine.setPaint(new Paint());
        engine.start();

        Sprite sprite = new OvalSprite(10, 200, 10, 10, Color.WHITE, 10);
        List<BaseAnimator> animators = new ArrayList<BaseAnimator>();
        // The final check reads the y values 200 and 20 here as the path's start and end.
        TranslateAnimator move = new TranslateAnimator(10, 200, 10, 20, 300, 30, new LinearInterpolator());
        // The flag is set by the listener and read by the runUntil predicate through ended::get.
        final AtomicBoolean ended = new AtomicBoolean();
        move.listener = new BaseAnimator.Listener() {
            @Override
            public void onStart(Sprite s, BaseAnimator animator) {
            }

            @Override
            public void onEnd(Sprite s, BaseAnimator animator) {
                ended.set(true);
            }
        };
        animators.add(move);
        sprite.setAnimators(animators);
        assertTrue(engine.addSprite(sprite));
        try {
            // runUntil returns false if the flag is still unset when the 5000 limit passes, which
            // fails the test.
            assertTrue(AppHost.runUntil(ended::get, 5000));
        } finally {
            // The engine is stopped and detached whether or not the wait succeeded, before the
            // sprite's position is checked.
            engine.stop();
            engine.detach();
        }
        // it ran: the sprite left its start and moved toward the end, where the last frame left it
        assertTrue(String.valueOf(sprite.centerY), sprite.centerY < 200 && sprite.centerY >= 20);
    }
}
