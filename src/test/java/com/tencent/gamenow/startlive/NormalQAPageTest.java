/*
 * Checks the FAQ list shown by NormalQAActivity, whose static data list is filled once the
 * start-live page finishes its offline package check. One test compares the rows with the
 * normalqajson.json pairs in the 2834.zip asset, then opens the start-live page a second time to
 * confirm that the list is replaced, not appended to. The other test places a downloaded package
 * without that file and expects the four built-in pairs. The before hook mounts external storage
 * and empties data, since the static list would otherwise carry rows over between tests.
 */
package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.setting.SettingScreensTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The FAQ page opened from Settings. */
@RunWith(RobolectricTestRunner.class)
public class NormalQAPageTest {

    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // data is static, so rows from an earlier test would otherwise make the wait in openFaq
        // pass at once.
        NormalQAActivity.data.clear();
    }

    private static ListAdapter openFaq(boolean packageHasFaq) throws Exception {
        Activity startLive = SettingScreensTest.loginToStartLive();
        // the page reloads the FAQ once the offline package check is done
        if (packageHasFaq) {
            // When the package has a FAQ, rows must reach data within 30 s. Without one there is
            // nothing to wait for, so a fixed 1.5 s lets the check finish.
            assertTrue(AppHost.runUntil(() -> !NormalQAActivity.data.isEmpty(), 30000));
        } else {
            AppHost.idle(1500);
        }
        Activity settings = SettingScreensTest.openSettings(startLive).get();
        Activity faq = SettingScreensTest.tapAndOpen(settings.findViewById(R.id.normal_qa), NormalQAActivity.class);
        return ((ListView) faq.findViewById(R.id.listQa)).getAdapter();
    }

    private static String row(ListAdapter adapter, int i, int id) {
        // Each row is built straight from the adapter with no parent, since only its two text
        // views are read.
        return ((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePackagesPairs() throws Exception {
        JSONArray shipped = null;
        // The shipped asset is read directly, so the expected pairs follow whatever the package
        // holds. If the entry is missing, shipped stays null and the length call below throws.
        try (ZipInputStream zin = new ZipInputStream(AppHost.app().getAssets().open("2834.zip"))) {
            for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                if (e.getName().equals("normalqajson.json")) {
                    shipped = new JSONObject(new String(zin.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("qanormal");
                }
            }
        }
        ListAdapter adapter = openFaq(true);
        assertEquals(shipped.length(), adapter.getCount());
        for (int i = 0; i < shipped.length(); i++) {
            assertEquals(shipped.getJSONObject(i).getString("question"), row(adapter, i, R.id.questiontv));
            assertEquals(shipped.getJSONObject(i).getString("answer"), row(adapter, i, R.id.answertv));
        }
        // the start-live page opens a second time and loads the FAQ again: each pair is listed once
        int pairs = shipped.length();
        // Kept by reference: a reload puts new objects into data, so a changed first element or a
        // changed size marks that the second load has happened.
        Object firstLoad = NormalQAActivity.data.get(0);
        Activity again = AppHost.launch(new Intent(AppHost.app(), StartLiveActivity2.class));
        // After the wait, the count must still equal pairs; a reload that appended instead of
        // replacing would show 2 × pairs rows.
        assertTrue(AppHost.runUntil(() -> NormalQAActivity.data.get(0) != firstLoad || NormalQAActivity.data.size() != pairs, 30000));
        Activity settings = SettingScreensTest.openSettings(again).get();
        Activity faq = SettingScreensTest.tapAndOpen(settings.findViewById(R.id.normal_qa), NormalQAActivity.class);
        assertEquals(pairs, ((ListView) faq.findViewById(R.id.listQa)).getAdapter().getCount());
    }

    @Test
    public void builtInPairsWhenThePackageHasNoFaq() throws Exception {
        // the offline server delivered a package without normalqajson.json
        File download = new File(Environment.getExternalStorageDirectory(), "tencent/gamenow/offline/download");
        download.mkdirs();
        // The written package holds only gamenowjson.json, copied from the shipped asset, so it
        // has no FAQ entry.
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(new File(download, "2834.zip")))) {
            zout.putNextEntry(new ZipEntry("gamenowjson.json"));
            try (ZipInputStream zin = new ZipInputStream(AppHost.app().getAssets().open("2834.zip"))) {
                for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                    if (e.getName().equals("gamenowjson.json")) {
                        zout.write(zin.readAllBytes());
                    }
                }
            }
            zout.closeEntry();
        }
        ListAdapter adapter = openFaq(false);
        // Four rows are the app's own pairs; the first question and the fourth answer are checked
        // by their opening words.
        assertEquals(4, adapter.getCount());
        assertTrue(row(adapter, 0, R.id.questiontv).startsWith("直播过程中，悬浮框突然消失"));
        assertTrue(row(adapter, 3, R.id.answertv).startsWith("目前已经建群"));
    }
}
