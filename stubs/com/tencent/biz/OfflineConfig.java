/*
 * Stand-in for the QQ offline-package library's config: which offline package (bid) serves a url
 * and whether page JS controls updates (_duck). Read from the asset offline_config.json:
 * {"ex_offline": "brand model release,...", "urls": [{"prefix": "...", "bid": "...", "duck": "1"}]}.
 * Without that asset no url has a package.
 */
package com.tencent.biz;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OfflineConfig {
    private static OfflineConfig sInstance;
    private JSONObject config = new JSONObject();

    public static synchronized OfflineConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OfflineConfig(context);
        }
        return sInstance;
    }

    private OfflineConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("offline_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // no config: no url has an offline package
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public String getString(String key, String defValue) {
        return config.optString(key, defValue);
    }

    private JSONObject entryFor(String url) {
        JSONArray urls = config.optJSONArray("urls");
        if (urls == null || url == null) {
            return null;
        }
        for (int i = 0; i < urls.length(); i++) {
            JSONObject o = urls.optJSONObject(i);
            if (o != null && url.startsWith(o.optString("prefix", "\u0000"))) {
                return o;
            }
        }
        return null;
    }

    public String getBid(String url) {
        JSONObject o = entryFor(url);
        return o == null ? null : o.optString("bid", null);
    }

    public String getDuckFlag(String url) {
        JSONObject o = entryFor(url);
        return o == null ? null : o.optString("duck", null);
    }
}
