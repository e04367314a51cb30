// Stand-in for the live CDN's RTMP ingest server: a small server on loopback (127.0.0.1) that
// answers the RTMP handshake, connect, createStream and publish, and counts the audio and video
// messages each published stream receives.
package com.tencent.gamenow.rtmpserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RtmpIngestServer {

    /** Counters of one published stream name. */
    public static class StreamStats {
        public final AtomicInteger audioMessages = new AtomicInteger();
        public final AtomicInteger videoMessages = new AtomicInteger();
        public final AtomicInteger videoKeyFrames = new AtomicInteger();
        public volatile boolean avcHeaderSeen, aacHeaderSeen, publishing;
    }

    private final ServerSocket server;
    private final Map<String, StreamStats> streams = new ConcurrentHashMap<>();
    private final List<Socket> clients = new ArrayList<>();
    private volatile boolean running = true;
    public final AtomicInteger connections = new AtomicInteger();

    public RtmpIngestServer(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "RtmpIngestServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Stats of a stream name (without query), or null if nothing published under it. */
    public StreamStats getStream(String name) {
        return streams.get(name);
    }

    public void close() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                connections.incrementAndGet();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new Session(s).run();
                        } catch (IOException ignored) {
                        } finally {
                            try {
                                s.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }, "RtmpIngestSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session {
        final DataInputStream in;
        final OutputStream out;
        int inChunkSize = 128;
        final Map<Integer, int[]> hdr = new HashMap<>();          // csid -> {ts, len, type, sid}
        final Map<Integer, ByteArrayOutputStream> body = new HashMap<>();
        StreamStats stats;

        Session(Socket s) throws IOException {
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
        }

        void run() throws IOException {
            // Only version 3 is accepted; any other first byte closes the connection without a
            // reply, and C2 is read but never compared with S1.
            int c0 = in.readUnsignedByte();
            if (c0 != 3) {
                return;
            }
            byte[] c1 = new byte[1536];
            in.readFully(c1);
            byte[] s1 = new byte[1536];
            new java.util.Random().nextBytes(s1);
            for (int i = 0; i < 8; i++) {
                s1[i] = 0;
            }
            out.write(3);
            out.write(s1);
            out.write(c1);
            out.flush();
            in.readFully(new byte[1536]);
            try {
                while (true) {
                    readChunk();
                }
            } finally {
                if (stats != null) {
                    stats.publishing = false;
                }
            }
        }

        void readChunk() throws IOException {
            int b0 = in.readUnsignedByte();
            int fmt = b0 >>> 6, csid = b0 & 0x3f;
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + (in.readUnsignedByte() << 8);
            }
            int[] h = hdr.get(csid);
            if (h == null) {
                h = new int[5];
                hdr.put(csid, h);
            }
            if (fmt <= 2) {
                int ts = read(3);
                if (fmt <= 1) {
                    h[1] = read(3);
                    h[2] = in.readUnsignedByte();
                    if (fmt == 0) {
                        h[3] = Integer.reverseBytes(in.readInt());
                    }
                }
                h[4] = ts == 0xFFFFFF ? 1 : 0;
                if (h[4] == 1) {
                    ts = in.readInt();
                }
                h[0] = fmt == 0 ? ts : h[0] + ts;
            } else if (h[4] == 1) {
                in.readInt();
            }
            ByteArrayOutputStream b = body.get(csid);
            if (b == null) {
                b = new ByteArrayOutputStream();
                body.put(csid, b);
            }
            int n = Math.min(inChunkSize, h[1] - b.size());
            byte[] buf = new byte[n];
            in.readFully(buf);
            b.write(buf);
            if (b.size() >= h[1]) {
                body.remove(csid);
                onMessage(h[2], h[3], b.toByteArray());
            }
        }

        int read(int n) throws IOException {
            int v = 0;
            for (int i = 0; i < n; i++) {
                v = (v << 8) | in.readUnsignedByte();
            }
            return v;
        }

        void onMessage(int type, int sid, byte[] m) throws IOException {
            switch (type) {
                case 1:
                    inChunkSize = ((m[0] & 0x7f) << 24) | ((m[1] & 0xff) << 16) | ((m[2] & 0xff) << 8) | (m[3] & 0xff);
                    break;
                case 8:
                    if (stats != null) {
                        stats.audioMessages.incrementAndGet();
                        if (m.length > 1 && m[1] == 0) {
                            stats.aacHeaderSeen = true;
                        }
                    }
                    break;
                case 9:
                    if (stats != null) {
                        stats.videoMessages.incrementAndGet();
                        if (m.length > 1 && m[1] == 0) {
                            stats.avcHeaderSeen = true;
                        } else if ((m[0] & 0xf0) == 0x10) {
                            stats.videoKeyFrames.incrementAndGet();
                        }
                    }
                    break;
                case 20:
                    onCommand(sid, m);
                    break;
                // Abort, acknowledgement, window size, user control and data messages all land
                // here and are dropped, so an Abort leaves any partly read message of its chunk
                // stream in place.
                default:
                    break;
            }
        }

        void onCommand(int sid, byte[] m) throws IOException {
            int[] pos = {0};
            List<Object> v = new ArrayList<>();
            while (pos[0] < m.length) {
                v.add(amfRead(m, pos));
            }
            String name = String.valueOf(v.get(0));
            double txn = v.size() > 1 && v.get(1) instanceof Double ? (Double) v.get(1) : 0;
            if ("connect".equals(name)) {
                // Window Acknowledgement Size and Set Peer Bandwidth go out before the result; the
                // client's own window size is ignored, so no Acknowledgement is ever sent back.
                send(2, 5, 0, new byte[]{0, 0x26, 0x25, (byte) 0xA0});
                send(2, 6, 0, new byte[]{0, 0x26, 0x25, (byte) 0xA0, 2});
                Map<String, Object> props = new HashMap<>();
                props.put("fmsVer", "FMS/3,0,1,123");
                Map<String, Object> info = new HashMap<>();
                info.put("level", "status");
                info.put("code", "NetConnection.Connect.Success");
                info.put("description", "Connection succeeded.");
                command(0, "_result", txn, props, info);
            } else if ("createStream".equals(name)) {
                // Stream id 1 is always returned, however many streams this connection has
                // created.
                command(0, "_result", txn, null, 1.0);
            } else if ("publish".equals(name)) {
                // The name is the fourth value, after the command name, transaction id and null;
                // the publish type is ignored, and a name that is already publishing is accepted
                // again and shares its StreamStats.
                String stream = v.size() > 3 ? String.valueOf(v.get(3)) : "";
                int q = stream.indexOf('?');
                String key = q >= 0 ? stream.substring(0, q) : stream;
                StreamStats st = streams.get(key);
                if (st == null) {
                    st = new StreamStats();
                    streams.put(key, st);
                }
                st.publishing = true;
                stats = st;
                Map<String, Object> info = new HashMap<>();
                info.put("level", "status");
                info.put("code", "NetStream.Publish.Start");
                info.put("description", key + " is now published.");
                command(sid, "onStatus", 0, null, info);
            } else if ("deleteStream".equals(name) || "FCUnpublish".equals(name)) {
                if (stats != null) {
                    stats.publishing = false;
                }
            }
        }

        void command(int sid, String name, double txn, Object obj, Object arg) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            amfWrite(b, name);
            amfWrite(b, txn);
            amfWrite(b, obj);
            amfWrite(b, arg);
            send(3, 20, sid, b.toByteArray());
        }

        /**
         * Every chunk uses a one-byte basic header, so csid must stay below 64; the timestamp is
         * always zero and the chunk size is the default 128, since no Set Chunk Size is ever sent.
         */
        void send(int csid, int type, int sid, byte[] m) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(csid);
            b.write(0);
            b.write(0);
            b.write(0);
            b.write(m.length >>> 16);
            b.write(m.length >>> 8);
            b.write(m.length);
            b.write(type);
            b.write(sid);
            b.write(sid >>> 8);
            b.write(sid >>> 16);
            b.write(sid >>> 24);
            for (int p = 0; p < m.length; p += 128) {
                if (p > 0) {
                    b.write(0xC0 | csid);
                }
                b.write(m, p, Math.min(128, m.length - p));
            }
            out.write(b.toByteArray());
            out.flush();
        }
    }

    static void amfWrite(ByteArrayOutputStream o, Object v) {
        if (v == null) {
            o.write(5);
        } else if (v instanceof Double) {
            o.write(0);
            long bits = Double.doubleToLongBits((Double) v);
            for (int i = 7; i >= 0; i--) {
                o.write((int) (bits >>> (8 * i)));
            }
        } else if (v instanceof String) {
            o.write(2);
            utf(o, (String) v);
        } else if (v instanceof Map) {
            o.write(3);
            for (Object e : ((Map) v).entrySet()) {
                utf(o, String.valueOf(((Map.Entry) e).getKey()));
                amfWrite(o, ((Map.Entry) e).getValue());
            }
            o.write(0);
            o.write(0);
            o.write(9);
        }
    }

    static void utf(ByteArrayOutputStream o, String s) {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        o.write(b.length >>> 8);
        o.write(b.length);
        o.write(b, 0, b.length);
    }

    static Object amfRead(byte[] b, int[] p) {
        int t = b[p[0]++] & 0xff;
        // Only number, boolean, string, object and ECMA array are decoded; other markers return
        // null after their marker byte alone, which suits null and undefined but leaves payloads
        // such as strict arrays or dates unread.
        switch (t) {
            case 0: {
                long bits = 0;
                for (int i = 0; i < 8; i++) {
                    bits = (bits << 8) | (b[p[0]++] & 0xff);
                }
                return Double.longBitsToDouble(bits);
            }
            case 1:
                return b[p[0]++] != 0;
            case 2: {
                int len = ((b[p[0]] & 0xff) << 8) | (b[p[0] + 1] & 0xff);
                String s = new String(b, p[0] + 2, len, java.nio.charset.StandardCharsets.UTF_8);
                p[0] += 2 + len;
                return s;
            }
            case 8:
                p[0] += 4;
                // fall through
            case 3: {
                Map<String, Object> m = new HashMap<>();
                while (true) {
                    int len = ((b[p[0]] & 0xff) << 8) | (b[p[0] + 1] & 0xff);
                    if (len == 0 && (b[p[0] + 2] & 0xff) == 9) {
                        p[0] += 3;
                        return m;
                    }
                    String k = new String(b, p[0] + 2, len, java.nio.charset.StandardCharsets.UTF_8);
                    p[0] += 2 + len;
                    m.put(k, amfRead(b, p));
                }
            }
            default:
                return null;
        }
    }
}
