/*
 * Starts the app the way the launcher does and records what the user would see. It asserts the
 * manifest's Application class, resolves the launcher intent, grants permissions, connects Wi-Fi
 * and runs an ImageHost for the images. After launching, it follows one automatic hand-off to a
 * next activity if one comes within three seconds. It then prints the visible texts and saves the
 * screen as a PNG.
 */
package com.tencent.gamenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamenow.backend.ImageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the manifest's Application is created, the activity that the launcher
 * intent resolves to is launched, its visible texts are printed and the screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application that RuntimeEnvironment built is the one the manifest names; the check
        // fails if the manifest names a different class.
        assertEquals("com.tencent.gamenow.application.GameApplication", app.getClass().getName());
        // The package manager finds this from the activity that declares MAIN/LAUNCHER; without
        // one the result is null and the next assertion fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // a user who has granted what the app asks for, on Wi-Fi
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        // the web hosts the app names: the image host stand-in on this machine
        ImageHost web = new ImageHost();
        Activity activity = AppHost.launch(launch);
        // the launcher logs in by itself and hands on to the page that fits
        Intent next = AppHost.nextStartedActivity(3000);
        // Null when the launcher opened nothing within the wait; the launcher's own screen is then
        // the one printed and saved.
        if (next != null) {
            System.out.println(activity.getClass().getName() + " opened " + next.getComponent().getClassName());
            activity = AppHost.launch(next);
            AppHost.idle(1000);
        }
        Class<? extends Activity> cls = activity.getClass();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen of " + cls.getName() + ":");
        printTexts(decor);
        // createBitmap rejects a width or height of 0, which a decor view that was never laid out
        // reports, so each side is at least 1 pixel.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream fails if the
        // target folder does not exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
        web.stop();
    }

    /**
     * Walks the view tree depth-first in child order and prints each non-empty TextView. A view
     * that is not VISIBLE is skipped together with all its children, so texts under a GONE or
     * INVISIBLE parent never print.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
