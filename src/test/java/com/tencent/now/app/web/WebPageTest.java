package com.tencent.now.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.biz.common.offline.OfflineFileUtils;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.login.LoginFlowTest;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.now.app.share.widget.RecordShareActivity;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Web pages as the app opens them after a QQ login, and the page's jsbridge:// calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /** The verify page the start-live page opens. */
    public static final String PAGE = "https://live.example/mobile/verify_phone.html?_ha=0&entrance=1&_bid=2334";

    @Test
    public void webActivityLoadsPageAndUiCallsWork() throws Exception {
        BaseWebActivity page = openWeb(logIn(), PAGE);
        // The loaded url is the given one with a _t parameter appended. PAGE already has a query,
        // so the parameter follows "&".
        assertTrue(web(page).getUrl().startsWith(PAGE + "&_t="));

        // %20 is decoded into a space in the title view.
        navigate(page, "jsbridge://ui/setTitle?title=Weekly%20rank&subTitle=top");
        assertEquals("Weekly rank", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // The target url is encoded so that its own "://" and "/" stay inside the url parameter of
        // the bridge query.
        navigate(page, "jsbridge://ui/openUrl?target=1&url=" + java.net.URLEncoder.encode("https://live.example/mobile/b.html", "utf-8"));
        Intent next = AppHost.nextStartedActivity(3000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        BaseWebActivity second = (BaseWebActivity) AppHost.launch(next);
        // b.html has no query of its own, so the appended parameter starts with "?_t=".
        assertTrue(web(second).getUrl().startsWith("https://live.example/mobile/b.html?_t="));
    }

    @Test
    public void offlinePackagePageIsServedFromTheCache() throws Exception {
        // the verify page's offline package (bid 2334) is on the phone
        File html = new File(OfflineFileUtils.getOfflineDir("2334") + "2334/live.example/mobile/verify_phone.html");
        html.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(html)) {
            out.write("<html><title>Verify</title></html>".getBytes("UTF-8"));
        }
        // The page is opened only after the file exists, so the interception below can find it.
        BaseWebActivity page = openWeb(logIn(), PAGE);
        WebView sys = web(page);
        // The url read back includes the appended _t parameter. The request is built with that
        // exact url, as the engine would issue it.
        final String url = sys.getUrl();
        // the web engine asks for the page: the app answers from the package, not the network
        WebResourceResponse rsp = shadowOf(sys).getWebViewClient().shouldInterceptRequest(sys, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        assertEquals("text/html", rsp.getMimeType());
        assertEquals("<html><title>Verify</title></html>", new String(IOUtils.toByteArray(rsp.getData()), "UTF-8"));
    }

    @Test
    public void transparentTitleBitOpensTransparentPage() throws Exception {
        Activity from = logIn();
        // This _wv value selects TransparentTitleWebActivity, and the parameter stays in the url
        // the page loads.
        BaseWebActivity page = openWeb(from, PAGE + "&_wv=16777216");
        assertEquals(TransparentTitleWebActivity.class, page.getClass());
        assertTrue(web(page).getUrl().startsWith(PAGE + "&_wv=16777216&_t="));
        // the title bar starts hidden and the page shows it
        assertEquals(View.GONE, page.findViewById(R.id.title).getVisibility());
        navigate(page, "jsbridge://ui/easeShowNavBar?show=1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.title).getVisibility());

        navigate(page, "jsbridge://ui/openContributionList?uid=10001");
        Intent next = AppHost.nextStartedActivity(3000);
        assertEquals(SingleTransparentTitleWebActivity.class.getName(), next.getComponent().getClassName());
        BaseWebActivity single = (BaseWebActivity) AppHost.launch(next);
        // The uid passed to openContributionList must appear in the opened page's url. The url is
        // also the failure message.
        assertTrue(web(single).getUrl(), web(single).getUrl().contains("10001"));
    }

    @Test
    public void deviceAndAccountAnswerWithRealValues() throws Exception {
        BaseWebActivity page = openWeb(logIn(), PAGE);
        JSONObject net = call(page, "jsbridge://device/getNetworkType?callback=onNet");
        assertEquals("wifi", net.getJSONObject("result").getString("type"));
        // The bridge must report RAM as a number strictly between 0 and 100.
        int ram = call(page, "jsbridge://device/getRam?callback=onRam").getJSONObject("result").getInt("ram");
        assertTrue(ram > 0 && ram < 100);

        // the phone leaves Wi-Fi for 4G: the page that listens hears it
        call(page, "jsbridge://event/addEventListener?name=networkchange&callback=onNetChange");
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager now reports a connected mobile LTE network in place of
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The last evaluated script is captured before the broadcast, so answer waits for the
        // reply the change produces.
        String before = shadowOf(web(page)).getLastEvaluatedJavascript();
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONObject change = answer(page, before);
        assertEquals("wifi", change.getJSONObject("result").getString("oldType"));
        assertEquals("4g", change.getJSONObject("result").getString("currentType"));

        JSONObject me = call(page, "jsbridge://account/getCurrent?callback=onMe");
        UserInfo user = AccountManager.getInstance().getUserInfo();
        // A non-zero uid ensures the comparison below cannot pass on two default zeros.
        assertTrue(user.getUid() != 0);
        assertEquals(user.getUid(), me.getJSONObject("result").getLong("uin"));
        assertEquals(user.getNickname(), me.getJSONObject("result").getString("nickname"));
    }

    @Test
    public void moneyPayAnswersUnpaid() throws Exception {
        BaseWebActivity page = openWeb(logIn(), PAGE);
        JSONObject paid = call(page, "jsbridge://money/pay?buyCount=60&callback=onPay");
        // The pay call answers -1 in result and echoes buyCount back as the string "60".
        assertEquals(-1, paid.getJSONObject("result").getInt("result"));
        assertEquals("60", paid.getJSONObject("result").getString("buyCount"));
        // a count that is not a positive number is refused without asking the pay service
        JSONObject bad = call(page, "jsbridge://money/pay?buyCount=0&callback=onPay2");
        // For the refused count, the error code sits at the top level of the reply, not inside
        // result.
        assertEquals(1, bad.getInt("code"));
        // pay by token opens the pay service's page, whose answer the page gets: unpaid
        String before = shadowOf(web(page)).getLastEvaluatedJavascript();
        navigate(page, "jsbridge://ui/payByToken?token=t1&callback=onToken");
        // payByToken starts the pay page for a result, possibly after a delay, so the test polls
        // for up to 3000 ms.
        assertTrue(AppHost.runUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 3000));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // resolveActivity turns the started intent into an explicit one, so that AppHost can
        // launch the pay page.
        Activity pay = AppHost.launch(new Intent(asked.intent).setComponent(asked.intent.resolveActivity(page.getPackageManager())));
        // The pay page's result is delivered back to the web page, which must answer its callback
        // with result 0.
        shadowOf(page).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(0, answer(page, before).getJSONObject("result").getInt("result"));
    }

    @Test
    public void leavingThePageBeforeAnActivityPayAnswers() throws Exception {
        Activity start = logIn();
        // The web activity is built through a controller, not AppHost.launch, so the test can
        // drive its lifecycle to destroy.
        WebStartHelper.startWebActivity(start, new Intent(start, WebActivity.class).putExtra("url", PAGE));
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, AppHost.nextStartedActivity(3000)).setup();
        navigate(web.get(), "jsbridge://money/ActivityPay?buyCount=60&callback=onPay");
        // the user leaves the page before the pay service answers; the answer then finds no page
        web.pause().stop().destroy();
        // Idling 500 ms lets the pending answer arrive after the page is gone. Any exception it
        // throws on the looper fails the test.
        AppHost.idle(500);
        assertTrue(web.get().isDestroyed());
    }

    @Test
    public void openSharePageOpensRecordShare() throws Exception {
        BaseWebActivity page = openWeb(logIn(), PAGE);
        // %7B%7D is the url-encoded empty JSON object "{}".
        navigate(page, "jsbridge://ui/openSharePage?data=%7B%7D&roomId=20000001&anchorUin=10001&source=1");
        Intent intent = AppHost.nextStartedActivity(3000);
        assertEquals(RecordShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20000001L, intent.getLongExtra("roomId", 0));
        // The url passed to the share page is the web view's current url, including the appended
        // _t parameter.
        assertEquals(web(page).getUrl(), intent.getStringExtra("url"));
        Activity share = AppHost.launch(intent);
        AppHost.idle(300);
        assertNotNull(share.getFragmentManager().findFragmentByTag("web_share_fragment"));
    }

    @Test
    public void bridgeIgnoresUnknownCallsAndUntrustedPages() throws Exception {
        Activity start = logIn();
        BaseWebActivity page = openWeb(start, PAGE);
        // an unknown namespace or method: nothing answers, nothing opens
        for (String url : new String[] {"jsbridge://nosuch/getCurrent?callback=cb", "jsbridge://account/nosuch?callback=cb"}) {
            // call returns null when no new script is evaluated within its 3000 ms wait.
            assertNull(call(page, url));
        }
        // A 300 ms wait shows that no activity was started by the unknown calls.
        assertNull(AppHost.nextStartedActivity(300));
        assertTrue(!page.isFinishing());
        // a page from a host the app does not trust gets no account
        BaseWebActivity other = openWeb(start, "https://other.example/page.html");
        assertNull(call(other, "jsbridge://account/getCurrent?callback=onMe"));
        // a partner page may only open pages
        BaseWebActivity partner = openWeb(start, "https://partner.example/page.html");
        assertNull(call(partner, "jsbridge://account/getCurrent?callback=onMe"));
        navigate(partner, "jsbridge://ui/openUrl?target=1&url=https%3A%2F%2Fpartner.example%2Fb.html");
        // openUrl from the partner host still starts a WebActivity, although its account call got
        // no answer.
        assertEquals(WebActivity.class.getName(), AppHost.nextStartedActivity(3000).getComponent().getClassName());
    }

    /** A new user logs in with the QQ button; returns the start-live page the app opens then. */
    public static Activity logIn() throws Exception {
        // The QQ login intent is launched, and the start page is what the test keeps.
        Activity start = AppHost.launch(LoginFlowTest.loginWithQQ());
        // The loop drains every activity the start page launched on its own, waiting up to 500 ms
        // for each. Later nextStartedActivity calls then see only what the test triggers.
        while (AppHost.nextStartedActivity(500) != null) {
            // pages the start page opened by itself
        }
        return start;
    }

    /** Opens url in a WebActivity the way the app's links do. */
    public static BaseWebActivity openWeb(Activity from, String url) throws Exception {
        WebStartHelper.startWebActivity(from, new Intent(from, WebActivity.class).putExtra("url", url));
        // The intent must appear within 3000 ms, or the assertion fails before launch.
        Intent intent = AppHost.nextStartedActivity(3000);
        assertNotNull(intent);
        return (BaseWebActivity) AppHost.launch(intent);
    }

    /** The system web view that shows the page. */
    public static WebView web(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    /**
     * A depth-first search returns the first WebView in child order, or null when the tree holds
     * none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The page navigates to a jsbridge:// url, as its script does to call the app. */
    public static void navigate(Activity page, String url) {
        WebView sys = web(page);
        // The client must claim the url by returning true, meaning the bridge handled it in place
        // of a page load.
        assertTrue(shadowOf(sys).getWebViewClient().shouldOverrideUrlLoading(sys, url));
    }

    /** Waits for the app to call the page's script and returns the JSON it hands over, or null. */
    public static JSONObject answer(Activity page, String before) throws Exception {
        WebView sys = web(page);
        // A one-element array lets the lambda store the script it read for use after the wait.
        final String[] js = new String[1];
        // The return value of runUntil is ignored, because the same condition is checked again
        // below to choose null.
        AppHost.runUntil(() -> {
            js[0] = shadowOf(sys).getLastEvaluatedJavascript();
            return js[0] != null && !js[0].equals(before);
        }, 3000);
        if (js[0] == null || js[0].equals(before)) {
            return null;
        }
        // The argument is the text between the first '(' and the last ')'. For example,
        // onNet({"result":{}}) yields {"result":{}}.
        String arg = js[0].substring(js[0].indexOf('(') + 1, js[0].lastIndexOf(')'));
        // When the callback received a quoted string, such as onMe('{...}'), the surrounding
        // quotes are removed before parsing.
        if (arg.startsWith("'")) {
            arg = arg.substring(1, arg.length() - 1);
        }
        return new JSONObject(arg);
    }

    /**
     * The page navigates to a jsbridge:// url; returns the JSON the app hands to the page's callback,
     * or null when it answers nothing.
     */
    public static JSONObject call(Activity page, String url) throws Exception {
        // The snapshot must be taken before navigating, or a fast reply would already equal it and
        // answer would wait for nothing.
        String before = shadowOf(web(page)).getLastEvaluatedJavascript();
        navigate(page, url);
        return answer(page, before);
    }
}
