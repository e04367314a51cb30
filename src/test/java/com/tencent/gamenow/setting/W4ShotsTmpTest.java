package com.tencent.gamenow.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.about.AboutActivity;
import com.tencent.gamenow.aisee.FeedbackActivity;
import com.tencent.gamenow.game.MainActivity;
import com.tencent.gamenow.startlive.LiveStandardActivity;
import com.tencent.gamenow.startlive.NormalQAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class W4ShotsTmpTest {
    static void shot(Activity a, String name) throws Exception {
        AppHost.idle(300);
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w4-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        Activity s = SettingScreensTest.openSettings(SettingScreensTest.loginToStartLive()).get();
        shot(s, "setting");
        shot(SettingScreensTest.tapAndOpen(s.findViewById(R.id.normal_qa), NormalQAActivity.class), "qa");
        shot(SettingScreensTest.tapAndOpen(s.findViewById(R.id.aisee), FeedbackActivity.class), "feedback");
        shot(SettingScreensTest.tapAndOpen(s.findViewById(R.id.live_standard), LiveStandardActivity.class), "rules");
        shot(SettingScreensTest.tapAndOpen(s.findViewById(R.id.about), AboutActivity.class), "about");
        shot(AppHost.launch(new Intent(AppHost.app(), DevelopActivity.class)), "develop");
        shot(AppHost.launch(new Intent(AppHost.app(), MainActivity.class)), "main");
    }
}
