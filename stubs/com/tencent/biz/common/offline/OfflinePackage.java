/*
 * Stand-in for the QQ offline-package library's package reader: serves a web page's files from
 * the unpacked package <offline>/<bid>/ instead of the network. A url maps to
 * <bid>/<host>/<path>, or to <bid>/<path>. The package's optional <bid>.json gives "version";
 * its optional verify.json maps relative file paths to their MD5 (hex), which the checks use.
 * There is no update server: checkUp installs a bundled package that is missing and answers with
 * the local package's info.
 */
package com.tencent.biz.common.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;

public class OfflinePackage {
    private static final String TAG = "OfflinePackage";

    public static class Resource {
        public String mimeType;
        public InputStream data;

        public Resource(String mimeType, InputStream data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    public static void init(Context context) {
        OfflineFileUtils.setContext(context);
    }

    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        return base + (base.indexOf('?') >= 0 ? "&" : "?") + query + fragment;
    }

    static String bidOf(String url) {
        try {
            return Uri.parse(url).getQueryParameter("_bid");
        } catch (Exception e) {
            return null;
        }
    }

    static File packageDir(String bid) {
        return new File(OfflineFileUtils.getOfflineDir(bid) + bid);
    }

    static File fileFor(String bid, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || path.equals("/")) {
            path = "/index.html";
        }
        File dir = packageDir(bid);
        File f = new File(dir, uri.getHost() + path);
        if (!f.isFile()) {
            f = new File(dir, path.substring(1));
        }
        return f.isFile() ? f : null;
    }

    public static String getVersion(String bid) {
        JSONObject info = readJson(new File(packageDir(bid), bid + ".json"));
        return info == null ? null : info.optString("version", null);
    }

    public static void checkUp(Context context, String url, String uin, CheckUpListener listener) {
        OfflineFileUtils.setContext(context);
        String bid = bidOf(url);
        if (TextUtils.isEmpty(bid)) {
            listener.onError(-2);
            return;
        }
        if (!packageDir(bid).exists()) {
            File zip = new File(OfflineFileUtils.getDownloadDir(bid) + bid + ".zip");
            if (!zip.exists()) {
                OfflineFileUtils.copyAssetFile(context, bid + ".zip", zip.getAbsolutePath());
            }
            if (OfflineFileUtils.unzipOfflinePackage(bid)) {
                // freshly installed: the page should be loaded again from the package
                listener.onResponse(null, -1);
            } else {
                listener.onError(-3);
            }
            return;
        }
        try {
            JSONObject rsp = new JSONObject();
            rsp.put("bid", bid);
            rsp.put("uin", uin);
            rsp.put("version", getVersion(bid));
            // The update field is always 0 here, so a caller reading this reply never starts a
            // package download; the real library fills the reply from its update server's answer.
            rsp.put("update", 0);
            listener.onResponse(rsp.toString(), 9);
        } catch (Exception e) {
            listener.onError(-4);
        }
    }

    public static void reportUp(Context context, String url, String uin) {
        // This only writes a debug log line of the bid and local version, while the real library
        // reports them to its server.
        Log.d(TAG, "reportUp bid=" + bidOf(url) + " version=" + getVersion(bidOf(url)) + " uin=" + uin);
    }

    /** Returns false when the url has no package on disk; else hands the url to the listener. */
    public static boolean loadLocal(Context context, String url, LoadListener listener) {
        OfflineFileUtils.setContext(context);
        String bid = bidOf(url);
        if (TextUtils.isEmpty(bid) || !packageDir(bid).isDirectory()) {
            return false;
        }
        int mode = fileFor(bid, url) != null ? 1 : 0;
        listener.onLoaded(mode, url);
        return true;
    }

    /** Every file listed in verify.json must match its MD5. */
    public static boolean verifySign(String bid) {
        File dir = packageDir(bid);
        if (!dir.isDirectory()) {
            return false;
        }
        JSONObject sums = readJson(new File(dir, "verify.json"));
        if (sums == null) {
            return true;
        }
        Iterator<String> keys = sums.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            if (!sums.optString(name).equalsIgnoreCase(md5(new File(dir, name)))) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifySingleFile(String bid, String url) {
        File f = fileFor(bid, url);
        if (f == null) {
            return true;
        }
        File dir = packageDir(bid);
        JSONObject sums = readJson(new File(dir, "verify.json"));
        if (sums == null) {
            return true;
        }
        String name = f.getAbsolutePath().substring(dir.getAbsolutePath().length() + 1);
        String expected = sums.optString(name, null);
        return expected == null || expected.equalsIgnoreCase(md5(f));
    }

    public static Resource getResource(String bid, String url) {
        File f = fileFor(bid, url);
        if (f == null) {
            return null;
        }
        try {
            return new Resource(mimeType(f.getName()), new FileInputStream(f));
        } catch (IOException e) {
            return null;
        }
    }

    static String mimeType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".css")) return "text/css";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".svg")) return "image/svg+xml";
        return "application/octet-stream";
    }

    static JSONObject readJson(File f) {
        if (!f.isFile()) {
            return null;
        }
        try {
            String s = new String(readAll(new FileInputStream(f)), "UTF-8").trim();
            if (s.length() > 0 && s.charAt(0) == 0xfeff) {
                s = s.substring(1);
            }
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String md5(File f) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(readAll(new FileInputStream(f)));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
