/*
 * Checks the short-video topic page as a round trip. A helper builds the request intent, and the
 * page loads a topic web page whose URL carries the caller's arguments. A bridge call from that
 * page then ends the activity with the picked label as its result.
 */
package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamenow.AppHost;
import com.tencent.now.app.web.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The short-video topic page returns the topic the user picks on it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTopicTest {
    @Test
    public void pickedTopicComesBack() throws Exception {
        Activity start = WebPageTest.logIn();
        // The arguments 7 and game reappear in the URL below as type=7 and labels=game.
        ShortVideoTopicActivity.startShortVideoTopicActivityForResult(start, 7, "game");
        Intent intent = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(ShortVideoTopicActivity.class.getName(), intent.getComponent().getClassName());
        // The intent recorded for the result request is launched, so the result can be read from
        // this activity's shadow.
        Activity topic = AppHost.launch(intent);
        String url = WebPageTest.web(topic).getUrl();
        // The check stops at _t=, so whatever follows it is not compared.
        assertTrue(url, url.startsWith("https://live.example/mobile/topic/add.html?_bid=2393&_wv=16778245&type=7&labels=game&_t="));

        // The bridge URL stands for the web page's own call; its labels value becomes the result's
        // topic extra.
        WebPageTest.navigate(topic, "jsbridge://ui/setTopicLabel?labels=speedrun");
        assertTrue(topic.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
        assertEquals("speedrun", shadowOf(topic).getResultIntent().getStringExtra("topic"));
    }
}
