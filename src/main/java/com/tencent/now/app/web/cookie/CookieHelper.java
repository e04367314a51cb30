/*
 * Writes the logged-in account's identity values into the shared web view cookie store so that
 * pages loaded afterwards receive them. It also builds the same values as one cookie string for
 * callers that send them by other means. syncCookies is the entry point: any URL whose main domain
 * is not in domainWhitelist is moved onto a fixed default domain and URL, then one of two writers
 * is chosen from the room and process checks. Both writers clear every stored cookie first, then
 * set each value scoped to the chosen domain with path "/". They finish by dropping expired
 * cookies and syncing the store.
 */
package com.tencent.now.app.web.cookie;

import android.text.TextUtils;

import com.tencent.base.util.ProcessUtil;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.freeflow.FreeFlowUtils;
import com.tencent.now.framework.login.HexUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置Web页面的 cookie
 */
public class CookieHelper {

    /**
     * Main domains whose pages get cookies under their own domain. Matching is exact string
     * equality, so the URL's domain must already be reduced to this form by getMainDomain. The
     * list is public and mutable, so entries added at runtime take effect on the next syncCookies
     * call.
     */
    public static List<String> domainWhitelist = new ArrayList<String>();

    static {
        domainWhitelist.add("qq.com");
        //可以在此处添加域名白名单，白名单中的域名，将设置Cookie
    }

    public static void syncCookies(String url) {
        String domain = BasicUtils.getMainDomain(url);
        // A domain outside the whitelist is not rejected: cookies are still written, but scoped to
        // the default domain and set against the default URL. The requested page sees them only if
        // it shares that domain.
        if (!isWhitelisted(domain)) {
            domain = "qq.com";
            url = "http://www.qq.com";
        }
        // The plain writer runs only when the room feature is off and this is not the main
        // process. Every other combination, including any call from the main process, uses the
        // writer that also sets the exchange app id.
        if(!BasicUtils.isNowRoomEnabled() && !ProcessUtil.isMainProcess(AppRuntime.getAppContext())) {
            setCookies(url, domain);
        } else {
            setCookiesWithAppId(url, domain);
        }
    }

    /**
     * Linear scan using TextUtils.equals, so a null domain matches nothing and is redirected to
     * the default.
     */
    private static boolean isWhitelisted(String domain) {
        for (String d : domainWhitelist) {
            if (TextUtils.equals(domain, d)) {
                return true;
            }
        }
        return false;
    }

    private static void setCookies(String url, String domain) {
        // Appended to every value so each cookie carries the same Domain and Path attributes; a
        // ';' inside a value would end that value early.
        String cookieTail = ";Domain=" + domain + ";Path=/;";

        CookieSyncManager.createInstance(AppRuntime.getAppContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Wiping the whole store first means cookies from an earlier account, or for other
        // domains, never survive a sync.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);

        // A uin of 0 counts as no account number, so the cookie is left out rather than written as
        // "o0".
        if (AppRuntime.getAccount().getUin() != 0) {
            String uinCookie = "uin=o" + AppRuntime.getAccount().getUin() + cookieTail;
            cookieManager.setCookie(url, uinCookie);
        }

        if (AppRuntime.getAccount().getSkey() != null) {
            // The skey bytes are decoded with the platform default charset.
            String skey = new String(AppRuntime.getAccount().getSkey());
            cookieManager.setCookie(url, "skey=" + skey + cookieTail);
        }

        long uid = AppRuntime.getAccount().getUid();
        // Falls back to uid when no tiny id is set: uid 1234 with tiny id 0 gives
        // ilive_tinyid=1234.
        long tinyid = AppRuntime.getAccount().getTinyId() == 0 ? uid
                : AppRuntime.getAccount().getTinyId();

        // cookieTail is joined into the format pattern itself, so any '%' in the domain would be
        // read as a format specifier.
        cookieManager.setCookie(url, String.format("ilive_uin=%d"+cookieTail, uid));
        cookieManager.setCookie(url, String.format("ilive_tinyid=%d"+cookieTail, tinyid));

        cookieManager.setCookie(url, "versioncode=" + AppConfig.getVersionCode() + cookieTail);
        cookieManager.setCookie(url, "__client_type=" + AppConfig.getSdkId() + cookieTail);

        byte[] a2Bytes = AppRuntime.getAccount().getA2();
        if (a2Bytes != null) {
            // The a2 bytes are hex-encoded so binary values fit the cookie syntax.
            String a2Result = "ilive_a2=" + HexUtils.toHex(a2Bytes) + cookieTail;
            cookieManager.setCookie(url, a2Result);
        }

        cookieManager.removeExpiredCookie();
        // sync() depends on the createInstance call made at the start of this method.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Follows the same sequence as setCookies, with the __client_exchange_appid cookie written
     * first and a log line at the end.
     */
    private static void setCookiesWithAppId(String url, String domain) {
        String cookieTail = ";Domain=" + domain + ";Path=/;";
        CookieSyncManager.createInstance(AppRuntime.getAppContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "__client_exchange_appid=" + AppConfig.getMidasOfferId() + cookieTail);
        Logger2.info("CookiePlantHelper","__client_exchange_appid = %s",AppConfig.getMidasOfferId() + cookieTail);
        if (AppRuntime.getAccount().getUin() != 0) {
            String uinCookie = "uin=o" + AppRuntime.getAccount().getUin() + cookieTail;
            cookieManager.setCookie(url, uinCookie);
        }

        if (AppRuntime.getAccount().getSkey() != null) {
            String skey = new String(AppRuntime.getAccount().getSkey());
            cookieManager.setCookie(url, "skey=" + skey + cookieTail);
        }

        long uid = AppRuntime.getAccount().getUid();
        long tinyid = AppRuntime.getAccount().getTinyId() == 0 ? uid
                : AppRuntime.getAccount().getTinyId();

        cookieManager.setCookie(url, String.format("ilive_uin=%d" + cookieTail, uid));
        cookieManager.setCookie(url, String.format("ilive_tinyid=%d" + cookieTail, tinyid));

        cookieManager.setCookie(url, "versioncode=" + AppConfig.getVersionCode() + cookieTail);
        cookieManager.setCookie(url, "__client_type=" + AppConfig.getSdkId() + cookieTail);

        byte[] a2Bytes = AppRuntime.getAccount().getA2();
        if (a2Bytes != null) {
            String a2Result = "ilive_a2=" + HexUtils.toHex(a2Bytes) + cookieTail;
            cookieManager.setCookie(url, a2Result);
        }
        // Only the tiny id and whether a2 exists are logged; the a2 value itself is replaced by
        // "***".
        Logger2.info("CookiePlantHelper","plantMainProcessCookie ilive_tinyid = " + tinyid + "ilive_a2 "
                + (a2Bytes != null ? "***" : "null"));
        cookieManager.removeExpiredCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 生成Cookie字符串
     */
    public static String buildCookieString(String url, String domain) {
        // Gives "name=value;" pairs in the writers' order, without per-cookie attributes. It also
        // adds accessToken, openId and the free-flow values, then appends Domain and Path once at
        // the end.
        StringBuffer sb = new StringBuffer();
        if (AppRuntime.getAccount().getUin() != 0) {
            String uinCookie = "uin=o" + AppRuntime.getAccount().getUin() + ";";
            sb.append(uinCookie);
        }

        if (AppRuntime.getAccount().getSkey() != null) {
            String skey = new String(AppRuntime.getAccount().getSkey());
            sb.append("skey=").append(skey).append(";");
        }

        long uid = AppRuntime.getAccount().getUid();
        long tinyid =
                AppRuntime.getAccount().getTinyId() == 0 ? uid : AppRuntime.getAccount()
                        .getTinyId();
        sb.append("ilive_uin=").append(uid).append(";");
        sb.append("ilive_tinyid=").append(tinyid).append(";");
        sb.append("versioncode=").append(AppConfig.getVersionCode()).append(";");
        sb.append("client_type=").append(AppConfig.getSdkId()).append(";");
        sb.append("accessToken=").append(AppRuntime.getAccount().getNickName()).append(";");
        sb.append("openId=").append(AppRuntime.getAccount().getOpenId()).append(";");

        byte[] a2Bytes = AppRuntime.getAccount().getA2();
        if (a2Bytes != null) {
            sb.append("ilive_a2=").append(HexUtils.toHex(a2Bytes)).append(";");
        }
        if (FreeFlowUtils.getFreeFlow()) {
            if (FreeFlowUtils.getBuffer() != null) {
                String token = "";
                // Each byte is widened to a char on its own, so bytes {0x61, 0x62} give "ab",
                // while negative bytes sign-extend to chars near 0xFFFF.
                for (int i = 0; i < FreeFlowUtils.getBuffer().length; i++) {
                    char tokenfragment = (char) FreeFlowUtils.getBuffer()[i];
                    token += tokenfragment;
                }

                sb.append("YOUR_WX_APPID_now_token=").append(token).append(";");
            }

            // A last-updated value of 0 means no timestamp entry is added.
            if (FreeFlowUtils.getLastUpdated() != 0) {
                sb.append("YOUR_WX_APPID_now_timestamp=").append(FreeFlowUtils.getLastUpdated()).append(";");
            }
        }

        // Example result: "uin=o123;ilive_uin=5;ilive_tinyid=5;...Domain=d;Path=/;".
        return sb.append("Domain=" + domain + ";Path=/;").toString();
    }
}
