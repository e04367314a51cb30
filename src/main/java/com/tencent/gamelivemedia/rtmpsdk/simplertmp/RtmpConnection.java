/*
 * connect runs the whole setup on the caller's thread: it parses the URL, does the handshake,
 * raises the outgoing chunk size, then issues connect, releaseStream, FCPublish, createStream and
 * publish, reading the replies inline. Once the server confirms publishing, a daemon thread takes
 * over reading and answers control messages (chunk size, acknowledgement window, ping) while other
 * threads send media through writeMessage. Every write, including acknowledgements from the read
 * thread, holds writeLock, so the chunks of two messages never interleave. Incoming chunk state,
 * inChunkSize and the byte counters are used only by whichever thread is reading.
 */
package com.tencent.gamelivemedia.rtmpsdk.simplertmp;

import com.tencent.gamelivemedia.common.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One RTMP client session over TCP: handshake, connect, createStream and publish, then audio,
 * video and data messages on the publish stream. Events go to the listener given at construction.
 */
public class RtmpConnection {

    private static final String TAG = "RtmpConnection";

    /**
     * Message type ids of the RTMP chunk header.
     */
    static final int MSG_SET_CHUNK_SIZE = 1;
    static final int MSG_ACK = 3;
    static final int MSG_USER_CONTROL = 4;
    static final int MSG_WINDOW_ACK_SIZE = 5;
    static final int MSG_SET_PEER_BANDWIDTH = 6;
    static final int MSG_AUDIO = 8;
    static final int MSG_VIDEO = 9;
    static final int MSG_DATA_AMF0 = 18;
    static final int MSG_COMMAND_AMF0 = 20;

    /**
     * Outgoing chunk stream ids, one per kind of traffic; all are below 64, so writeMessage can
     * send them in a one-byte basic header.
     */
    private static final int CSID_CONTROL = 2;
    private static final int CSID_COMMAND = 3;
    private static final int CSID_AUDIO = 4;
    private static final int CSID_VIDEO = 6;
    private static final int CSID_DATA = 5;
    private static final int HANDSHAKE_SIZE = 1536;
    /**
     * Size announced to the server in connect; until it is sent, both sides use the protocol
     * default of 128.
     */
    private static final int OUT_CHUNK_SIZE = 4096;

    final RtmpConnectionListener listener;
    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private int inChunkSize = 128;
    private int outChunkSize = 128;
    private int transactionId = 0;
    private int streamId = 0;
    private long bytesRead = 0;
    private long lastAck = 0;
    /**
     * Zero means the server has not asked for acknowledgements, and count then never sends one.
     */
    private int ackWindow = 0;
    private volatile boolean publishing = false;
    private Thread readThread;
    private String tcUrl, app, streamName, host;
    private int port = 1935;
    /**
     * Header state of each incoming chunk stream, since later chunks of that stream may omit
     * fields already sent.
     */
    private final Map<Integer, ChunkState> inChunks = new HashMap<>();
    private final Object writeLock = new Object();

    public RtmpConnection(RtmpConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Parses rtmp://host[:port]/app[/...]/stream[?query]: the last path part with its query is the
     * stream name, the part before it the application.
     */
    void parseUrl(String url) {
        // Example: path a/b/s?x=1 after the host gives app a/b, stream name s?x=1 and a tcUrl
        // ending in /a/b. The search for the last slash stops at the question mark, so a slash
        // inside the query is ignored.
        if (url == null || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("Invalid RTMP URL: " + url);
        }
        String rest = url.substring(7);
        int slash = rest.indexOf('/');
        if (slash < 0) {
            throw new IllegalArgumentException("Invalid RTMP URL, no app: " + url);
        }
        String hostPort = rest.substring(0, slash);
        String path = rest.substring(slash + 1);
        int colon = hostPort.lastIndexOf(':');
        // A colon at index 0 is kept as part of the host. A non-numeric port makes parseInt throw
        // NumberFormatException.
        if (colon > 0) {
            host = hostPort.substring(0, colon);
            port = Integer.parseInt(hostPort.substring(colon + 1));
        } else {
            host = hostPort;
            port = 1935;
        }
        int q = path.indexOf('?');
        int last = path.lastIndexOf('/', q < 0 ? path.length() : q);
        // Without any slash the whole path, query included, becomes the app and the stream name is
        // empty.
        if (last < 0) {
            app = path;
            streamName = "";
        } else {
            app = path.substring(0, last);
            streamName = path.substring(last + 1);
        }
        tcUrl = "rtmp://" + hostPort + "/" + app;
    }

    /**
     * Blocks until the server has answered publish with NetStream.Publish.Start, or throws.
     */
    public void connect(String url) throws IOException {
        parseUrl(url);
        listener.onConnecting(url);
        socket = new Socket();
        // Ten seconds for the TCP connect and, until publishing starts, for each blocking read.
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setTcpNoDelay(true);
        socket.setSoTimeout(10000);
        in = new BufferedInputStream(socket.getInputStream());
        out = new BufferedOutputStream(socket.getOutputStream());
        // The counters are reset so that a reused instance starts each connection from protocol
        // defaults.
        inChunkSize = 128;
        outChunkSize = 128;
        inChunks.clear();
        transactionId = 0;
        bytesRead = 0;
        lastAck = 0;
        handshake();
        Logger2.info(TAG, "handshake done:" + host + ":" + port);

        // Sent while outChunkSize is still 128, because the server applies the new size only after
        // this message; the field changes right after.
        writeMessage(CSID_CONTROL, MSG_SET_CHUNK_SIZE, 0, 0, Amf0.int32(OUT_CHUNK_SIZE));
        outChunkSize = OUT_CHUNK_SIZE;

        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("app", app);
        obj.put("type", "nonprivate");
        obj.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
        obj.put("swfUrl", tcUrl);
        obj.put("tcUrl", tcUrl);
        // Transaction ids run 1 for connect, 2 for releaseStream, 3 for FCPublish and 4 for
        // createStream. The replies to 2 and 3 are not awaited, and waitForReply(4) skips them.
        sendCommand(0, "connect", ++transactionId, obj);
        List<Object> reply = waitForReply(transactionId);
        if (!"_result".equals(reply.get(0))) {
            throw new IOException("connect rejected: " + reply);
        }

        sendCommand(0, "releaseStream", ++transactionId, null, streamName);
        sendCommand(0, "FCPublish", ++transactionId, null, streamName);
        sendCommand(0, "createStream", ++transactionId, null);
        reply = waitForReply(transactionId);
        // A valid reply looks like _result, the transaction id, null, then the new stream id as an
        // AMF number.
        if (!"_result".equals(reply.get(0)) || reply.size() < 4 || !(reply.get(3) instanceof Double)) {
            throw new IOException("createStream rejected: " + reply);
        }
        streamId = ((Double) reply.get(3)).intValue();

        // publish goes out on the new stream with transaction 0. Any onStatus other than
        // NetStream.Publish.Start rejects it, while control messages and other commands are
        // skipped.
        sendCommand(streamId, "publish", 0, null, streamName, "live");
        while (true) {
            List<Object> status = readCommand();
            if (status != null && "onStatus".equals(status.get(0))) {
                Object info = status.size() > 3 ? status.get(3) : null;
                Object code = info instanceof Map ? ((Map) info).get("code") : null;
                if ("NetStream.Publish.Start".equals(code)) {
                    break;
                }
                throw new IOException("publish rejected: " + code);
            }
        }
        // After setup, reads block without a timeout, so an idle read thread does not fail just
        // because the server sends nothing.
        socket.setSoTimeout(0);
        publishing = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "RtmpRead|" + this);
        // A daemon thread, so a connection left open does not keep the process alive.
        readThread.setDaemon(true);
        readThread.start();
        Logger2.info(TAG, "publishing " + streamName + " on stream " + streamId);
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setMetaData(Map<String, Object> meta) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The AMF body is @setDataFrame, onMetaData, then the map, which is written as an AMF
        // object rather than an ECMA array.
        Amf0.write(bos, "@setDataFrame");
        Amf0.write(bos, "onMetaData");
        Amf0.write(bos, meta);
        writeMessage(CSID_DATA, MSG_DATA_AMF0, streamId, 0, bos.toByteArray());
    }

    public void publishVideo(byte[] body, int timestamp) throws IOException {
        // Every message goes out as a type-0 chunk, so the timestamp is absolute rather than a
        // delta.
        writeMessage(CSID_VIDEO, MSG_VIDEO, streamId, timestamp, body);
    }

    public void publishAudio(byte[] body, int timestamp) throws IOException {
        writeMessage(CSID_AUDIO, MSG_AUDIO, streamId, timestamp, body);
    }

    /**
     * Sends FCUnpublish and deleteStream when publishing, then closes the socket.
     */
    public void close() {
        boolean wasPublishing = publishing;
        // publishing is cleared before the socket closes, so the IOException this causes in
        // readLoop is not reported as a disconnect.
        publishing = false;
        if (wasPublishing) {
            try {
                sendCommand(0, "FCUnpublish", ++transactionId, null, streamName);
                // The stream id travels as a double because every AMF0 number is a double.
                sendCommand(0, "deleteStream", ++transactionId, null, (double) streamId);
            } catch (IOException e) {
                Logger2.info(TAG, "close:" + e.getMessage());
            }
        }
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // The read thread is not interrupted when close runs on it, for example from a listener
        // callback.
        if (readThread != null && readThread != Thread.currentThread()) {
            readThread.interrupt();
        }
        readThread = null;
    }

    private void handshake() throws IOException {
        // C1 holds four bytes of time in seconds, four zero bytes and random bytes after them.
        byte[] c1 = new byte[HANDSHAKE_SIZE];
        new Random().nextBytes(c1);
        int time = (int) (System.currentTimeMillis() / 1000);
        c1[0] = (byte) (time >>> 24);
        c1[1] = (byte) (time >>> 16);
        c1[2] = (byte) (time >>> 8);
        c1[3] = (byte) time;
        c1[4] = c1[5] = c1[6] = c1[7] = 0;
        // C0 announces protocol version 3; S0 must carry the same value.
        out.write(3);
        out.write(c1);
        out.flush();
        DataInputStream din = new DataInputStream(in);
        int s0 = din.readUnsignedByte();
        if (s0 != 3) {
            throw new IOException("Unsupported RTMP version " + s0);
        }
        byte[] s1 = new byte[HANDSHAKE_SIZE];
        din.readFully(s1);
        byte[] s2 = new byte[HANDSHAKE_SIZE];
        din.readFully(s2);
        // S1 is echoed back as C2; the content of S2 is read but never checked.
        out.write(s1);
        out.flush();
        // The handshake bytes bypass readByte, so S0, S1 and S2 (1 + 2 * 1536 = 3073 bytes) are
        // added to the count here.
        bytesRead += 1 + 2 * HANDSHAKE_SIZE;
    }

    private void sendCommand(int msgStreamId, String name, int txn, Map<String, Object> obj, Object... args)
            throws IOException {
        // The command body is the name, the transaction id as a number, the command object (AMF
        // null when obj is null) and then each extra argument.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Amf0.write(bos, name);
        Amf0.write(bos, (double) txn);
        Amf0.write(bos, obj);
        for (Object a : args) {
            Amf0.write(bos, a);
        }
        writeMessage(CSID_COMMAND, MSG_COMMAND_AMF0, msgStreamId, 0, bos.toByteArray());
    }

    /**
     * Writes one message as a type-0 chunk followed by type-3 continuation chunks.
     */
    void writeMessage(int csid, int type, int msgStreamId, int timestamp, byte[] body) throws IOException {
        // Throws when close has already cleared the socket.
        synchronized (writeLock) {
            OutputStream o = out;
            if (o == null || socket == null) {
                throw new IOException("not connected");
            }
            // The timestamp field has three bytes. At 0xFFFFFF and above it holds 0xFFFFFF and the
            // full value follows the header as four bytes, repeated after every continuation
            // header.
            boolean ext = timestamp >= 0xFFFFFF;
            int ts = ext ? 0xFFFFFF : timestamp;
            // OutputStream.write keeps only the low 8 bits, so each shift emits one byte:
            // timestamp and length big-endian, stream id little-endian.
            o.write(csid & 0x3f);
            o.write(ts >>> 16);
            o.write(ts >>> 8);
            o.write(ts);
            o.write(body.length >>> 16);
            o.write(body.length >>> 8);
            o.write(body.length);
            o.write(type);
            o.write(msgStreamId);
            o.write(msgStreamId >>> 8);
            o.write(msgStreamId >>> 16);
            o.write(msgStreamId >>> 24);
            if (ext) {
                writeInt(o, timestamp);
            }
            int pos = 0;
            while (true) {
                // Example: a 10000-byte body at chunk size 4096 goes out as 4096, 4096 and 1808
                // bytes, with two one-byte continuation headers in between. An empty body sends
                // the header alone.
                int n = Math.min(outChunkSize, body.length - pos);
                o.write(body, pos, n);
                pos += n;
                if (pos >= body.length) {
                    break;
                }
                // 0xC0 sets format 3 in the top two bits: a chunk with no message header that
                // continues the previous message on the same chunk stream.
                o.write(0xC0 | (csid & 0x3f));
                if (ext) {
                    writeInt(o, timestamp);
                }
            }
            o.flush();
        }
    }

    private static void writeInt(OutputStream o, int v) throws IOException {
        o.write(v >>> 24);
        o.write(v >>> 16);
        o.write(v >>> 8);
        o.write(v);
    }

    private List<Object> waitForReply(int txn) throws IOException {
        while (true) {
            List<Object> cmd = readCommand();
            // Only a _result or _error carrying this transaction id ends the wait; every other
            // message is handled or dropped. Callers must check which of the two came back.
            if (cmd != null && cmd.size() > 1 && cmd.get(1) instanceof Double
                    && ((Double) cmd.get(1)).intValue() == txn
                    && ("_result".equals(cmd.get(0)) || "_error".equals(cmd.get(0)))) {
                return cmd;
            }
        }
    }

    /**
     * Reads one message and handles protocol control. Returns the decoded values of a command,
     * or null for any other message.
     */
    private List<Object> readCommand() throws IOException {
        Message m = readMessage();
        switch (m.type) {
            case MSG_SET_CHUNK_SIZE:
                // The top bit is masked off, so the new size is always read as positive.
                inChunkSize = readInt(m.body, 0) & 0x7fffffff;
                return null;
            case MSG_WINDOW_ACK_SIZE:
                ackWindow = readInt(m.body, 0);
                return null;
            case MSG_SET_PEER_BANDWIDTH:
                // Peer bandwidth is answered with a window acknowledgement size equal to its first
                // four bytes.
                writeMessage(CSID_CONTROL, MSG_WINDOW_ACK_SIZE, 0, 0, Amf0.int32(readInt(m.body, 0)));
                return null;
            case MSG_USER_CONTROL:
                // Ping request (6) is answered with a ping response (7) carrying the same time.
                if (m.body.length >= 6 && m.body[1] == 6) {
                    // The event type is two big-endian bytes and only its low byte is compared; a
                    // body of at least six bytes holds the type plus a four-byte time.
                    byte[] pong = m.body.clone();
                    pong[1] = 7;
                    writeMessage(CSID_CONTROL, MSG_USER_CONTROL, 0, 0, pong);
                }
                return null;
            case MSG_COMMAND_AMF0:
                return Amf0.readAll(m.body);
            default:
                return null;
        }
    }

    private void readLoop() {
        try {
            // Runs until close clears publishing or a read fails. Replies to other commands are
            // read and dropped, and onStatus is only logged.
            while (publishing) {
                List<Object> cmd = readCommand();
                if (cmd != null && "onStatus".equals(cmd.get(0))) {
                    Logger2.info(TAG, "onStatus:" + cmd);
                }
            }
        } catch (IOException e) {
            // Only a failure while still publishing counts as a drop: the listener gets
            // onIOException without reconnect, then onDisconnect.
            if (publishing) {
                publishing = false;
                Logger2.error(TAG, "read failed:" + e.getMessage());
                listener.onIOException(e, false);
                listener.onDisconnect();
            }
        }
    }

    private Message readMessage() throws IOException {
        while (true) {
            int b0 = readByte();
            // The basic header holds the format in the top two bits and the chunk stream id in the
            // low six. Id 0 means one more byte (ids 64-319), id 1 means two more little-endian
            // bytes. Example: 0x01, 0x10, 0x01 gives 64 + 16 + 256 = 336.
            int fmt = b0 >>> 6;
            int csid = b0 & 0x3f;
            if (csid == 0) {
                csid = 64 + readByte();
            } else if (csid == 1) {
                csid = 64 + readByte() + (readByte() << 8);
            }
            ChunkState st = inChunks.get(csid);
            if (st == null) {
                st = new ChunkState();
                inChunks.put(csid, st);
            }
            // Format 0 carries an 11-byte header with an absolute timestamp, format 1 seven bytes
            // and format 2 three, both with a timestamp delta. Format 3 has none and reuses the
            // stored state.
            if (fmt <= 2) {
                int ts = readBytes(3);
                if (fmt <= 1) {
                    st.length = readBytes(3);
                    st.type = readByte();
                    if (fmt == 0) {
                        st.streamId = readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
                    }
                }
                st.extended = ts == 0xFFFFFF;
                if (st.extended) {
                    ts = readBytes(4);
                }
                st.timestamp = fmt == 0 ? ts : st.timestamp + ts;
                // A new header drops any partly read body of this chunk stream.
                st.body = null;
            } else if (st.extended) {
                // A format-3 chunk after an extended timestamp repeats the four extended bytes,
                // which are read and discarded.
                readBytes(4);
            }
            if (st.body == null) {
                st.body = new ByteArrayOutputStream(st.length);
            }
            // Each chunk carries at most inChunkSize bytes of the body. Chunks of other streams
            // may come in between; the loop goes on until any one message is complete. A
            // zero-length message completes at once with an empty body.
            int n = Math.min(inChunkSize, st.length - st.body.size());
            byte[] buf = new byte[n];
            new DataInputStream(in).readFully(buf);
            count(n);
            st.body.write(buf);
            if (st.body.size() >= st.length) {
                Message m = new Message();
                m.type = st.type;
                m.body = st.body.toByteArray();
                st.body = null;
                return m;
            }
        }
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("connection closed by server");
        }
        count(1);
        return b;
    }

    private int readBytes(int n) throws IOException {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | readByte();
        }
        return v;
    }

    /**
     * Acknowledges received bytes once per window the server asked for.
     */
    private void count(int n) throws IOException {
        // Example: with a window of 2500000, once 2500000 bytes have arrived since the last
        // acknowledgement, the total count is sent and becomes the new baseline. Because this runs
        // on the reading thread, it writes through writeLock like any sender.
        bytesRead += n;
        if (ackWindow > 0 && bytesRead - lastAck >= ackWindow) {
            lastAck = bytesRead;
            writeMessage(CSID_CONTROL, MSG_ACK, 0, 0, Amf0.int32((int) bytesRead));
        }
    }

    static int readInt(byte[] b, int off) {
        // Reads four bytes big-endian; the caller must make sure off + 3 is inside the array.
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static class ChunkState {
        /**
         * Fields from the last full header on one chunk stream, plus the body collected so far for
         * the message in progress.
         */
        int timestamp, length, type, streamId;
        boolean extended;
        ByteArrayOutputStream body;
    }

    private static class Message {
        int type;
        byte[] body;
    }

    /**
     * AMF0 values: Double, Boolean, String, Map (object / ECMA array), List (strict array), null.
     */
    static class Amf0 {
        /**
         * Four bytes big-endian, used for chunk size, window size and acknowledgement bodies.
         */
        static byte[] int32(int v) {
            return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
        }

        /**
         * Writes only null, any Number (as a double), Boolean, String and Map; any other value
         * type throws IllegalArgumentException.
         */
        static void write(ByteArrayOutputStream o, Object v) {
            if (v == null) {
                o.write(0x05);
            } else if (v instanceof Number) {
                o.write(0x00);
                long bits = Double.doubleToLongBits(((Number) v).doubleValue());
                for (int i = 7; i >= 0; i--) {
                    o.write((int) (bits >>> (i * 8)));
                }
            } else if (v instanceof Boolean) {
                o.write(0x01);
                o.write((Boolean) v ? 1 : 0);
            } else if (v instanceof String) {
                o.write(0x02);
                writeUtf(o, (String) v);
            } else if (v instanceof Map) {
                o.write(0x03);
                // Keys are written as length-prefixed UTF-8 without a type marker. The empty key
                // plus 0x09 below closes the object.
                for (Object e : ((Map) v).entrySet()) {
                    Map.Entry en = (Map.Entry) e;
                    writeUtf(o, String.valueOf(en.getKey()));
                    write(o, en.getValue());
                }
                o.write(0);
                o.write(0);
                o.write(0x09);
            } else {
                throw new IllegalArgumentException("AMF0 type " + v.getClass());
            }
        }

        static void writeUtf(ByteArrayOutputStream o, String s) {
            // Two-byte big-endian length followed by the UTF-8 bytes.
            byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            o.write(b.length >>> 8);
            o.write(b.length);
            o.write(b, 0, b.length);
        }

        static List<Object> readAll(byte[] b) {
            List<Object> list = new ArrayList<>();
            // A one-element array works as a cursor that the recursive reads advance. A truncated
            // body makes them read past the end and throw ArrayIndexOutOfBoundsException.
            int[] pos = {0};
            while (pos[0] < b.length) {
                list.add(read(b, pos));
            }
            return list;
        }

        static Object read(byte[] b, int[] pos) {
            int type = b[pos[0]++] & 0xff;
            switch (type) {
                case 0x00: {
                    long bits = 0;
                    for (int i = 0; i < 8; i++) {
                        bits = (bits << 8) | (b[pos[0]++] & 0xff);
                    }
                    return Double.longBitsToDouble(bits);
                }
                case 0x01:
                    return b[pos[0]++] != 0;
                case 0x02:
                    return readUtf(b, pos);
                case 0x08:
                    // Skips the four-byte entry count of an ECMA array; the end marker alone ends
                    // the read.
                    pos[0] += 4;
                    // fall through: an ECMA array continues like an object
                case 0x03: {
                    // Reads key and value pairs until an empty key followed by 0x09.
                    Map<String, Object> map = new LinkedHashMap<>();
                    while (true) {
                        String key = readUtf(b, pos);
                        if (key.isEmpty() && (b[pos[0]] & 0xff) == 0x09) {
                            pos[0]++;
                            return map;
                        }
                        map.put(key, read(b, pos));
                    }
                }
                case 0x0A: {
                    // A strict array gives its element count first, then that many values.
                    int n = readInt(b, pos[0]);
                    pos[0] += 4;
                    List<Object> l = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        l.add(read(b, pos));
                    }
                    return l;
                }
                case 0x05:
                // Both null and undefined decode to Java null.
                case 0x06:
                    return null;
                default:
                    throw new IllegalArgumentException("AMF0 marker " + type);
            }
        }

        static String readUtf(byte[] b, int[] pos) {
            int len = ((b[pos[0]] & 0xff) << 8) | (b[pos[0] + 1] & 0xff);
            String s = new String(b, pos[0] + 2, len, java.nio.charset.StandardCharsets.UTF_8);
            pos[0] += 2 + len;
            return s;
        }
    }

    /**
     * Of these callbacks, this class itself calls only onConnecting, onIOException and
     * onDisconnect.
     */
    public interface RtmpConnectionListener {
        void onConnecting(String desc);

        void onStart();

        void onConnected(String desc);

        void onConnectFailed(String desc);

        void onIdle();

        void onStop();

        void onDisconnect();

        void onIOException(IOException e, boolean reconnect);

        void onSocketException(java.net.SocketException e);

        void onIllegalArgument(IllegalArgumentException e);

        void onIllegalState(IllegalStateException e);

        void onVideoFpsChanged(double fps);

        void onAudioFpsChanged(double fps);

        void onBitrateChanged(double bitrate);

        void onBufferChanged(double buffer_size);

        void onConnectionChanged(boolean onChanged);
    }
}
