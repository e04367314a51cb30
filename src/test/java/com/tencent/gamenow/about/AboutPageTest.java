/*
 * Tests the About screen reached through Settings: the version label, the two agreement links, and
 * sending a day's log files. Sending goes through a dialog of days, then a chooser of ACTION_SEND
 * targets that must contain the installQQ package. The zip the app builds in WnsLog's log folder
 * is opened and checked. The helpers share the Robolectric package manager and the application's
 * started-activity queue, so each test installs its send target before it picks a day.
 */
package com.tencent.gamenow.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.setting.SettingScreensTest;
import com.tencent.now.app.web.WebActivity;
import com.tencent.wns.client.WnsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** About (version, agreement links) and sending the log files, from Settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    /**
     * Each call signs in anew through SettingScreensTest and taps the About row, so every test
     * starts from a fresh About activity.
     */
    private static Activity openAbout() throws Exception {
        Activity settings = SettingScreensTest.openSettings(SettingScreensTest.loginToStartLive()).get();
        return SettingScreensTest.tapAndOpen(settings.findViewById(R.id.about), AboutActivity.class);
    }

    /** QQ on the phone, taking ACTION_SEND as the app looks for it. */
    private static void installQQ() {
        installSendTarget(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    /**
     * The activity answers implicit text/plain ACTION_SEND intents: Android delivers an implicit
     * startActivity only to filters that also carry CATEGORY_DEFAULT. The component passed decides
     * whether the app finds the package it wants or only some other app.
     */
    private static void installSendTarget(ComponentName qq) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Thrown only for an ill-formed MIME type, which this fixed type never is; it becomes
            // an AssertionError so the helper needs no throws clause.
            throw new AssertionError(e);
        }
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(qq, filter);
    }

    /**
     * which is the dialog row index; the tests use 0 for today and 2 for the day before yesterday.
     * Returns null when the app refused and started nothing.
     */
    private static Intent pickLogDay(Activity about, int which) {
        about.findViewById(R.id.feed_back_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void showsVersionLinksAndSendsTodaysLogs() throws Exception {
        installQQ();
        Activity about = openAbout();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label is the package's versionName with a leading V, for example 1.2.0 shows as
        // V1.2.0.
        assertEquals("V" + versionName, ((android.widget.TextView) about.findViewById(R.id.version_info)).getText().toString());

        Activity web = SettingScreensTest.tapAndOpen(about.findViewById(R.id.user_protocol), WebActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").startsWith("https://live.vendor.example/mobile/about.html"));
        web = SettingScreensTest.tapAndOpen(about.findViewById(R.id.user_privacy), WebActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").startsWith("https://privacy.vendor.example/"));

        // today's log folder holds what Logger2 wrote since the start; it goes to QQ as a zip
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File dayDir = new File(WnsLog.getLogDir(), today);
        // The log file is named after this process's pid, so it is the one written during this
        // run.
        assertTrue(new File(dayDir, "app_" + android.os.Process.myPid() + ".log").length() > 0);
        Intent chooser = pickLogDay(about, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        // QQ reads the zip through the app's file provider
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's FileProvider authority rather than a file path: the
        // receiving app reads the file through it, with the read grant checked below.
        assertTrue(stream.toString().startsWith("content://com.tencent.gamenow.fileProvider/"));
        assertEquals("log_tmp.zip", stream.getLastPathSegment());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        boolean found = false;
        // The zip is read from the same log folder under the last path segment the URI names.
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(WnsLog.getLogDir(), "log_tmp.zip")))) {
            for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                // readAllBytes reads only the current entry. found becomes true if any entry is
                // today's log under its day folder, for example 2024-05-01/app_1234.log, and is
                // non-empty.
                found |= e.getName().equals(today + "/app_" + android.os.Process.myPid() + ".log") && zin.readAllBytes().length > 0;
            }
        }
        assertTrue(found);
    }

    @Test
    public void sendLogsRefusesWithoutLogOrQQ() throws Exception {
        Activity about = openAbout();
        // only a mail app on the phone, no QQ: nothing is sent
        installSendTarget(new ComponentName("org.example.mail", "org.example.mail.ComposeActivity"));
        // Another app accepts ACTION_SEND, but it is not the package the app asks for, so nothing
        // starts.
        assertNull(pickLogDay(about, 0));
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());
        // a day without logs (the app was not run the day before yesterday)
        installQQ();
        assertNull(pickLogDay(about, 2));
        assertEquals("没有这一天的log", ShadowToast.getTextOfLatestToast());
    }
}
