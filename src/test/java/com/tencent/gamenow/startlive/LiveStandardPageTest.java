/*
 * Reaches LiveStandardActivity through SettingScreensTest's shared Settings route and checks that
 * its text view shows the rules converted from HTML: the expected headings are present and no raw
 * <p> tag is left.
 */
package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.gamenow.R;
import com.tencent.gamenow.setting.SettingScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live rules page opened from Settings shows the shipped HTML as formatted text. */
@RunWith(RobolectricTestRunner.class)
public class LiveStandardPageTest {

    @Test
    public void showsTheRulesAsText() throws Exception {
        Activity settings = SettingScreensTest.openSettings(SettingScreensTest.loginToStartLive()).get();
        Activity rules = SettingScreensTest.tapAndOpen(settings.findViewById(R.id.live_standard), LiveStandardActivity.class);
        String text = ((TextView) rules.findViewById(R.id.live_standard_tv)).getText().toString();
        // The whole text is the failure message, so a mismatch shows what was actually rendered.
        assertTrue(text, text.startsWith("开播规范"));
        assertTrue(text.contains("一、直播内容"));
        assertFalse(text.contains("<p>"));
    }
}
