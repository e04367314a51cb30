/*
 * Provides the shared route into Settings used by this and other page tests. loginToStartLive
 * walks from the launcher to StartLiveActivity2; openSettings taps the 设置 label there and builds
 * SettingActivity with Robolectric from the intent it started; tapAndOpen launches whatever a view
 * starts, after checking its class. The tests check where each settings row leads, that the
 * developer rows stay hidden, that logout first asks in a sheet, and that debug mode turned on in
 * About reveals the log export row. debugMode is static, so it is reset after each test.
 */
package com.tencent.gamenow.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.about.AboutActivity;
import com.tencent.gamenow.aisee.FeedbackActivity;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.startlive.LiveStandardActivity;
import com.tencent.gamenow.startlive.NormalQAActivity;
import com.tencent.hy.common.CommonConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings page as the start-live page opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Starts the app and returns the start-live page it hands on to: from the login page by the QQ
     * button, or directly when the launcher logs a saved account in by itself.
     */
    public static Activity loginToStartLive() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        // At most four screens are walked, launching the next started intent each round. The
        // method fails at the assertNotNull if nothing starts within 15 s, and with the
        // AssertionError below if the start-live page is never reached.
        for (int step = 0; step < 4; step++) {
            Intent next = AppHost.nextStartedActivity(15000);
            assertNotNull(next);
            Activity page = AppHost.launch(next);
            if (page.getClass().getName().equals("com.tencent.gamenow.startlive.StartLiveActivity2")) {
                return page;
            }
            // Only the login page has this button; any other page in between is launched and
            // passed through untouched.
            if (page.findViewById(R.id.btnLoginByQQ) != null) {
                page.findViewById(R.id.btnLoginByQQ).performClick();
            }
        }
        throw new AssertionError("the start-live page did not open");
    }

    /** Taps the start-live page's settings entry and opens the screen it starts. */
    public static ActivityController<SettingActivity> openSettings(Activity startLive) {
        // The entry is found by its visible label. If no view carries that label, findByText
        // returns null and this line throws.
        findByText(startLive.getWindow().getDecorView(), "设置").performClick();
        Intent setting = AppHost.nextStartedActivity(3000);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // setup() runs create, start and resume. The controller itself is returned so callers can
        // pause and resume the page later.
        return Robolectric.buildActivity(SettingActivity.class, setting).setup();
    }

    /** Taps a view and opens the screen it starts, checking that it is the expected one. */
    public static Activity tapAndOpen(View view, Class<? extends Activity> expected) throws Exception {
        view.performClick();
        Intent next = AppHost.nextStartedActivity(3000);
        assertNotNull("nothing started by " + view, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppHost.launch(next);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string, or
     * null. contentEquals compares against any CharSequence, styled text included.
     */
    public static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findByText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @After
    public void leaveDebugMode() {
        // debugMode is static and stays on after debugModeShowsLogExport; resetting it keeps the
        // developer rows hidden for later tests.
        CommonConfig.debugMode = false;
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SettingActivity settings = openSettings(loginToStartLive()).get();
        tapAndOpen(settings.findViewById(R.id.normal_qa), NormalQAActivity.class);
        tapAndOpen(settings.findViewById(R.id.aisee), FeedbackActivity.class);
        tapAndOpen(settings.findViewById(R.id.live_standard), LiveStandardActivity.class);
        tapAndOpen(settings.findViewById(R.id.about), AboutActivity.class);
        // the developer rows stay hidden from users
        assertEquals(View.GONE, settings.findViewById(R.id.develop).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.log_export).getVisibility());

        // the log-out row asks first, in a sheet with the one red entry
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        AppHost.idle(300);
        // The 300 ms idle above lets the sheet's fragment commit before it is looked up by tag.
        DialogFragment sheet = (DialogFragment) settings.getFragmentManager().findFragmentByTag("sliding_dialog");
        assertNotNull(sheet);
        assertNotNull(findByText(sheet.getDialog().getWindow().getDecorView(), "退出登录"));
    }

    @Test
    public void debugModeShowsLogExport() throws Exception {
        ActivityController<SettingActivity> page = openSettings(loginToStartLive());
        SettingActivity settings = page.get();
        // twelve taps on the version in About turn on debug mode; back in Settings the export row shows
        Activity about = tapAndOpen(settings.findViewById(R.id.about), AboutActivity.class);
        for (int i = 0; i < 12; i++) {
            about.findViewById(R.id.version_info).performClick();
        }
        about.finish();
        // The About taps happen while Settings is already open. Pausing and resuming the kept
        // controller gives SettingActivity the resume in which the export row is expected to
        // become visible.
        page.pause().resume();
        View export = settings.findViewById(R.id.log_export);
        assertEquals(View.VISIBLE, export.getVisibility());
        export.performClick();
        // The newest AlertDialog is taken as the one the export row opened; if none was shown,
        // getLatestAlertDialog returns null and this line throws.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
