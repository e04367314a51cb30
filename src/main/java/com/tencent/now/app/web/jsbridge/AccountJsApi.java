/*
 * Gives page script the current account's details through the bridge. Each @JsApi method reads the
 * "callback" entry from the page's parameters, gathers values from the runtime account or
 * AccountManager's user info, and answers through the OfflineWebView. getQQAccount and
 * writeQQAccountCookie reply with null when the callback name or session key is empty, so a page
 * can tell a missing login from a present one. getCurrent replies only when user info exists. The
 * create and destroy hooks do nothing.
 */
package com.tencent.now.app.web.jsbridge;

import android.text.TextUtils;

import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsApi implements JsModule{
    private OfflineWebView webView;
    public AccountJsApi(OfflineWebView webView) {
        this.webView = webView;
        // The web view is the only reply channel, so construction fails at once instead of on the
        // first script call.
        if (this.webView == null) {
            throw new RuntimeException("parameter can't be wrong!");
        }
    }
    @Override
    public void onJsCreate() {

    }

    @Override
    public void onJsDestroy() {

    }

    /**
     * @param params
     * callback 方法名<br>
     * <br>
     * 	callback({<br>
     * 		uin：uin号<br>
     *      }<br>
     * )<br>
     */
    @JsApi
    public void getQQAccount(Map<String, String> params) {
        String callback = params.get("callback");
        String skey = new String(AppRuntime.getAccount().getSkey());
        long uin = AppRuntime.getAccount().getUin();

        // TextUtils.isEmpty treats both null and "" as empty; the null reply is still sent, even
        // when the callback name itself is empty.
        if(TextUtils.isEmpty(callback) || TextUtils.isEmpty(skey)){
            webView.callJs(callback, null);
        }else{
            JSONObject result = new JSONObject();
            try {
                // Only the uin is returned here; the skey is checked for presence but not sent.
                result.put("uin", uin);
                webView.callJs(callback, result);
            } catch (JSONException e) {
                // A JSON failure is only printed, and the page gets no reply at all.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param params
     * callback 方法名<br>
     * <br>
     * 	callback({<br>
     * 		skey：skey<br>
     *      uin：uin号<br>
     *      }<br>
     * )<br>
     */
    @JsApi
    public void writeQQAccountCookie(Map<String, String> params) {
        String callback = params.get("callback");
        String skey = new String(AppRuntime.getAccount().getSkey());
        long uin = AppRuntime.getAccount().getUin();

        if(TextUtils.isEmpty(callback) || TextUtils.isEmpty(skey)){
            webView.callJs(callback, null);
        }else{
            JSONObject result = new JSONObject();
            try {
                result.put("uin", uin);
                // Unlike getQQAccount, this reply also carries the skey text itself.
                result.put("skey", skey);
                webView.callJs(callback, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param params
     * callback 方法名<br>
     *     callback({<br>
     *          uin：uin号,<br>
     *          nickname: 昵称,<br>
     *          headImageUrl: 头像Url,<br>
     *      }<br>
     * )<br>
     */
    @JsApi
    public void getCurrent(Map<String, String> params) {
        String callback = params.get("callback");
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no user info nothing is sent, so the page's callback never fires.
        if (userInfo != null) {
            // The login fills the account's uid, nickName and logoUrl.
            String headImgUrl = userInfo.getLogoUrl();
            // When the login left no logo URL, one is built from the head key at size 80.
            if (TextUtils.isEmpty(headImgUrl)) {
                headImgUrl = RoomUrlBuilder.getPersonalImageUrl(userInfo.getHeadKey(), 80);
            }
            new JsCallback(webView)
                    .setCallback(callback)
                    .put("uin", userInfo.getUid())
                    .put("nickname", userInfo.getNickname())
                    .put("headImageUrl", headImgUrl)
                    .execute();
        }
    }
}
