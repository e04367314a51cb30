// Stand-in for the web servers the app's pictures live on (not available): the room cover upload
// CGI and the image host, as one HTTP server on this machine. Starting it points the JVM's http and
// https proxy settings at it, so every web host the app names reaches it. A cover the room's
// anchor uploads is kept on the image host and becomes the room's logo at the backend stand-in, so
// the room's bind answer names it.
package com.tencent.gamenow.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageHost {
    final HttpServer server;
    /** Pictures on the image host: path -> bytes (the account head pictures are put by tests). */
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    /** Paths the image host answered with a picture. */
    public final Set<String> served = ConcurrentHashMap.newKeySet();

    public ImageHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // https hosts get no tunnel here: their requests fail on this machine instead of leaving it
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        if (path.endsWith("/upload_room_pic_base64")) {
            out = upload(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
        } else {
            synchronized (pictures) {
                out = pictures.get(path);
            }
            if (out != null) {
                served.add(path);
            } else {
                code = 404;
                out = new byte[0];
            }
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The cover upload: the room's anchor (signed in, as the cookie's uid and A2 tell) posts the
     * picture (base64) for the room; the answer is JSON with retcode, the upload time and the URL.
     */
    String upload(String body, String cookie) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        Map<String, String> cookies = new HashMap<String, String>();
        for (String kv : (cookie == null ? "" : cookie).split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
        }
        Rooms.Room room;
        try {
            Backend.Session session = Backend.getInstance().checkSession(Long.parseLong(cookies.get("ilive_uin")),
                    cookies.get("ilive_a2"));
            room = Rooms.get().owned(Integer.parseInt(form.get("roomid")), session.uid, false);
        } catch (Backend.BackendException e) {
            return "{\"retcode\":" + e.code + "}";
        } catch (NumberFormatException e) {
            return "{\"retcode\":" + Backend.ERR_BAD_REQUEST + "}";
        }
        int ts = (int) (System.currentTimeMillis() / 1000);
        String picPath = "/hy_personal_room/" + room.id + "/" + room.id + ts + "/640";
        synchronized (pictures) {
            pictures.put(picPath, Base64.getMimeDecoder().decode(form.get("pic")));
        }
        synchronized (room) {
            room.logo = ts;
        }
        return "{\"retcode\":0,\"timestamp\":" + ts + ",\"result\":{\"url\":\"http://p.images.example" + picPath + "\"}}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }
}
