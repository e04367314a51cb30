/*
 * Checks the feedback page opened from Settings. It asserts that the web view's first URL carries
 * the encrypted user data, that a page title reaches the header, and the file-chooser round trip.
 * The WebChromeClient the page installed is called directly, as the web view would. Results come
 * back through the activity's onActivityResult, fed by receiveResult, and end in the
 * ValueCallback.
 */
package com.tencent.gamenow.aisee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.gamenow.R;
import com.tencent.gamenow.setting.SettingScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The feedback page opened from Settings, its title and its image chooser. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void loadsPageAndPicksImages() throws Exception {
        Activity settings = SettingScreensTest.openSettings(SettingScreensTest.loginToStartLive()).get();
        Activity page = SettingScreensTest.tapAndOpen(settings.findViewById(R.id.aisee), FeedbackActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.aisee.qq.com/index?"));
        // the user's data goes encrypted: one RSA-2048 block, base64
        String data = url.substring(url.indexOf("&data=") + 6);
        // 256 bytes is 2048 bits, one block of an RSA-2048 key.
        assertEquals(256, android.util.Base64.decode(data, android.util.Base64.DEFAULT).length);

        WebChromeClient client = shadowOf(web).getWebChromeClient();
        client.onReceivedTitle(web, "Feedback");
        assertEquals("Feedback", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // the page asks for an image (the web view's file input): a chooser of images opens, the pick goes back to the page
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        // True means the page has taken charge of the request and must answer the callback.
        assertTrue(client.onShowFileChooser(web, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult finds the pending request by this intent and calls onActivityResult with
        // the picked image's URI as the result data.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, got[0]);

        // a cancelled chooser answers the page with nothing
        got[0] = new Uri[0];
        client.onShowFileChooser(web, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        // back with no page history closes the page
        page.findViewById(R.id.leftImage).performClick();
        assertTrue(page.isFinishing());
    }
}
