package com.tencent.gamenow.startlive;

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

/**
 * The web hosts the page names (room picture upload CGI and image host), on this machine: the JVM's
 * http proxy setting points every plain-HTTP host at this loopback server.
 */
public class ImageHost {
    final HttpServer server;
    /** Uploaded room pictures: path on the image host -> JPEG bytes. */
    final Map<String, byte[]> pictures = new HashMap<>();
    volatile String lastUploadRoom;
    volatile String lastPicture;
    /** Paths the image host answered with a picture. */
    final java.util.Set<String> served = java.util.concurrent.ConcurrentHashMap.newKeySet();

    ImageHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // https hosts get no tunnel here: their requests fail on this machine instead of leaving it
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    void stop() {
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
            Map<String, String> form = new HashMap<>();
            for (String kv : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String room = form.get("roomid");
            long ts = System.currentTimeMillis() / 1000;
            String picPath = "/hy_personal_room/" + room + "/" + room + ts + "/640";
            synchronized (pictures) {
                pictures.put(picPath, Base64.getMimeDecoder().decode(form.get("pic")));
            }
            lastUploadRoom = room;
            lastPicture = "http://p.images.example" + picPath;
            out = ("{\"retcode\":0,\"timestamp\":" + ts + ",\"result\":{\"url\":\"http://p.images.example" + picPath + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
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
