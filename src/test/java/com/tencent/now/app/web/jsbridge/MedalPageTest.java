/*
 * Checks the medal path of the jsbridge end to end. A logged-in web page calls
 * medal/showMedalAnimation, and the started WearMedalActivity is launched with the libgdx shadows
 * in place. Tapping its wear button finishes it, and its result is delivered back to the web page.
 * The page's callback must then receive the medal's id and type as given in the original query.
 */
package com.tencent.now.app.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.now.app.medal.widget.WearMedalActivity;
import com.tencent.now.app.web.WebPageTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A web page shows a medal (medal/showMedalAnimation) and hears whether the user wears it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GdxHostShadows.NativesLoader.class, GdxHostShadows.Graphics.class},
        instrumentedPackages = "com.badlogic.gdx")
public class MedalPageTest {
    @Test
    public void medalAnimationOpensWearMedalAndAnswersTheChoice() throws Exception {
        Activity page = WebPageTest.openWeb(WebPageTest.logIn(), WebPageTest.PAGE);
        // medal_face_bigger is deliberately left empty. The other parameters give the name and
        // description shown, and the id and type expected back.
        WebPageTest.navigate(page, "jsbridge://medal/showMedalAnimation?medal_id=7&medal_face_bigger=&medal_name=Star"
                + "&medal_desc=Weekly&medal_end_time=0&medal_type=2&medal_index=0&isMe=1");
        Intent intent = AppHost.nextStartedActivity(3000);
        assertEquals(WearMedalActivity.class.getName(), intent.getComponent().getClassName());
        Activity medal = AppHost.launch(intent);
        assertEquals("Star", ((TextView) medal.findViewById(R.id.medal_name)).getText().toString());
        // The wear button's label must match this exact text.
        assertEquals("佩戴勋章", ((TextView) medal.findViewById(R.id.wear)).getText().toString());
        // The last evaluated script is captured before the click, so answer only returns the reply
        // that the medal result produces.
        String before = shadowOf(WebPageTest.web(page)).getLastEvaluatedJavascript();
        medal.findViewById(R.id.wear).performClick();
        assertTrue(medal.isFinishing());
        // The medal activity's result code and intent are delivered to the web page as the answer
        // to its request.
        shadowOf(page).receiveResult(intent, shadowOf(medal).getResultCode(), shadowOf(medal).getResultIntent());
        JSONObject chosen = WebPageTest.answer(page, before);
        // The reply echoes medal_id 7 and medal_type 2 from the bridge query.
        assertEquals(7, chosen.getJSONObject("result").getInt("medal_id"));
        assertEquals(2, chosen.getJSONObject("result").getInt("medal_type"));
    }
}
