// Stand-in for the app's backend servers (not available): runs in the app's process, reached only
// through the stand-in WNS service, the sign-in SDK stand-ins and the image host (ImageHost). It
// keeps accounts, sessions and what the modules (rooms, users, chat, gifts) store, decodes each
// request with the app's own protocol message classes and computes the reply from it; a wrong
// session or an unknown command is refused.
package com.tencent.gamenow.backend;

import com.qq.jce.wup.UniAttribute;
import com.tencent.account_customized.impl.protocol.PbUserInfo;
import com.tencent.account_customized.impl.protocol.wnshead;
import com.tencent.component.account.impl.protocol.LoginMergedProto;
import com.tencent.component.account.impl.protocol.shit.Oldpushhead;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    public static final int ERR_AUTH = 1001;
    public static final int ERR_SESSION = 1002;
    public static final int ERR_NO_ROOM = 1003;
    public static final int ERR_UNKNOWN_CMD = 1004;
    public static final int ERR_BAD_REQUEST = 1005;
    public static final int ERR_DENIED = 1006;

    /** Test accounts of the sign-in stand-ins. */
    public static final String QQ_TEST_ACCOUNT = "qq_test_user";
    public static final String WX_TEST_ACCOUNT = "wx_test_user";

    public interface PushSink {
        void push(String forAccount, UniAttribute packet);
    }

    /** A request on the forward channel, already checked against its session. */
    public interface Handler {
        byte[] handle(Session session, byte[] body) throws BackendException;
    }

    public interface Module {
        void register(Backend backend);
    }

    public static class BackendException extends Exception {
        final int code;

        public BackendException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Session {
        public long uid;
        public long tinyId;
        public String openId;
        public String nick;
        public byte[] a2;
        public byte[] skey;
        public byte[] st;
        public byte[] stKey;
        public boolean online;
    }

    public static class Reply {
        public final int code;
        public final String message;
        public final byte[] data;

        Reply(int code, String message, byte[] data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static final Backend instance = new Backend();

    public static Backend getInstance() {
        return instance;
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, Session> sessionsByOpenId = new HashMap<String, Session>();
    final Map<Long, Session> sessionsByUid = new HashMap<Long, Session>();
    /** Access tokens issued by the QQ connect / WeChat stand-ins: token -> openId. */
    final Map<String, String> accessTokens = new HashMap<String, String>();
    /** WeChat auth codes: code -> openId; each is good once. */
    final Map<String, String> wechatCodes = new HashMap<String, String>();
    final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    /** Commands the server takes but never answers (a hung server module); set by tests. */
    final java.util.Set<String> unanswered = ConcurrentHashMap.newKeySet();
    long nextUid = 100000001L;
    volatile PushSink pushSink;

    Backend() {
        new UserModule().register(this);
        new RoomModule().register(this);
        new ChatModule().register(this);
        new GroupGameModule().register(this);
        new GiftModule().register(this);
    }

    public void setPushSink(PushSink sink) {
        pushSink = sink;
    }

    public void addHandler(int cmd, int subCmd, Handler handler) {
        handlers.put(key(cmd, subCmd), handler);
    }

    /** Test entry: from now on the server takes cmd/subCmd requests without answering them (or answers again). */
    public void setUnanswered(int cmd, int subCmd, boolean on) {
        if (on) {
            unanswered.add(key(cmd, subCmd));
        } else {
            unanswered.remove(key(cmd, subCmd));
        }
    }

    /** Decodes a request body; a body that does not decode is refused. */
    public static <T extends MessageMicro<T>> T parse(T msg, byte[] body) throws BackendException {
        try {
            msg.mergeFrom(body);
            return msg;
        } catch (Exception e) {
            throw new BackendException(ERR_BAD_REQUEST, "bad " + msg.getClass().getSimpleName());
        }
    }

    static String key(int cmd, int subCmd) {
        return String.format("ilive.commproxy.noauth.0x%x_0x%x", cmd, subCmd);
    }

    String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String openIdOf(String platform, String account) {
        return (platform + ":" + account).hashCode() < 0
                ? "A" + Integer.toHexString((platform + ":" + account).hashCode()).toUpperCase()
                : "B" + Integer.toHexString((platform + ":" + account).hashCode()).toUpperCase();
    }

    // ---- sign-in servers (QQ connect, WeChat) ----

    /** The QQ connect authorization of the test QQ account. */
    public synchronized JSONObject connectAuthorize(String appId, String scope) {
        String openId = openIdOf("qq" + appId, QQ_TEST_ACCOUNT);
        String token = newToken(16);
        accessTokens.put(token, openId);
        long expiresIn = 90L * 24 * 3600;
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("msg", "");
            json.put("openid", openId);
            json.put("access_token", token);
            json.put("expires_in", String.valueOf(expiresIn));
            json.put("expires_time", System.currentTimeMillis() + expiresIn * 1000L);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The WeChat authorization of the test WeChat account: a one-time code. */
    public synchronized String wechatAuthorize(String wxAppId, String scope) {
        String code = newToken(8);
        wechatCodes.put(code, openIdOf("wx" + wxAppId, WX_TEST_ACCOUNT));
        return code;
    }

    synchronized byte[] wechatToken(boolean refresh, byte[] body) throws BackendException {
        PbUserInfo.WeChatLoginReq req = new PbUserInfo.WeChatLoginReq();
        try {
            req.mergeFrom(body);
        } catch (Exception e) {
            throw new BackendException(ERR_BAD_REQUEST, "bad WeChatLoginReq");
        }
        PbUserInfo.WeChatLoginRsp rsp = new PbUserInfo.WeChatLoginRsp();
        String openId = refresh ? accessTokens.get("refresh:" + req.refresh_token.get())
                : wechatCodes.remove(req.code.get());
        if (openId == null) {
            rsp.errcode.set(40029);
            return rsp.toByteArray();
        }
        String token = newToken(16);
        String refreshToken = refresh ? req.refresh_token.get() : newToken(16);
        accessTokens.put(token, openId);
        accessTokens.put("refresh:" + refreshToken, openId);
        rsp.errcode.set(0);
        rsp.openid.set(openId);
        rsp.access_token.set(token);
        rsp.refresh_token.set(refreshToken);
        rsp.expires_in.set(7200);
        return rsp.toByteArray();
    }

    // ---- WNS account side ----

    /** Checks the platform token and gives the account's session with fresh tickets. */
    public synchronized Session auth(String openId, String token, int loginType) {
        if (openId == null || token == null || !openId.equals(accessTokens.get(token))) {
            return null;
        }
        Session s = sessionsByOpenId.get(openId);
        if (s == null) {
            s = new Session();
            s.uid = nextUid++;
            s.tinyId = s.uid + 7000000000L;
            s.openId = openId;
            s.nick = (loginType == 1 ? "WX" : "QQ") + s.uid;
            sessionsByOpenId.put(openId, s);
            sessionsByUid.put(s.uid, s);
        }
        // New tickets each sign-in: a device still holding the old A2 is refused from now on.
        s.a2 = newToken(32).getBytes();
        s.skey = newToken(5).getBytes();
        s.st = newToken(16).getBytes();
        s.stKey = newToken(8).getBytes();
        s.online = true;
        return s;
    }

    /** The business part of a sign-in: the account's profile and the server time. */
    public synchronized byte[] loginBizData(Session s) {
        LoginMergedProto.RspBiz rsp = new LoginMergedProto.RspBiz();
        rsp.user_info.uid.set(s.uid);
        rsp.user_info.nick.set(s.nick);
        rsp.user_info.sex.set(0);
        // the account's head picture on the image host
        rsp.user_info.logo_full_url.set("http://p.images.example/hy_personal/" + s.uid + "/100");
        rsp.user_info.flag.set(0);
        rsp.user_info.payid.set(s.uid);
        // in milliseconds, as ServerClock keeps it
        rsp.svr_utc_time.set(System.currentTimeMillis());
        return rsp.toByteArray();
    }

    public synchronized void logout(String nameAccount) {
        try {
            Session s = sessionsByUid.get(Long.parseLong(nameAccount));
            if (s != null) {
                s.online = false;
                s.a2 = null;
            }
        } catch (NumberFormatException e) {
            // not one of ours
        }
    }

    public synchronized Session sessionOf(long uid) {
        return sessionsByUid.get(uid);
    }

    // ---- requests ----

    /** The reply to a request, or null when the server does not answer it. */
    public Reply handle(String command, byte[] body) {
        if (unanswered.contains(command)) {
            return null;
        }
        try {
            if ("ilive.uid.account32.auth.WechatGetToken".equals(command)) {
                return new Reply(0, null, wechatToken(false, body));
            }
            if ("ilive.uid.account32.auth.WechatRefreshToken".equals(command)) {
                return new Reply(0, null, wechatToken(true, body));
            }
            Handler handler = handlers.get(command);
            if (handler == null) {
                return new Reply(ERR_UNKNOWN_CMD, "unknown command " + command, null);
            }
            wnshead.ForwardReq req = new wnshead.ForwardReq();
            try {
                req.mergeFrom(body);
            } catch (Exception e) {
                throw new BackendException(ERR_BAD_REQUEST, "bad ForwardReq");
            }
            Session session = checkSession(req.uid.get(), req.a2.get());
            byte[] rspBody = handler.handle(session, req.busi_buf.get().toByteArray());
            wnshead.ForwardRsp rsp = new wnshead.ForwardRsp();
            rsp.busi_buf.set(ByteStringMicro.copyFrom(rspBody == null ? new byte[0] : rspBody));
            rsp.stream_type.set(0);
            return new Reply(0, null, rsp.toByteArray());
        } catch (BackendException e) {
            return new Reply(e.code, e.getMessage(), null);
        }
    }

    synchronized Session checkSession(long uid, String a2Hex) throws BackendException {
        Session s = sessionsByUid.get(uid);
        if (s == null || !s.online || s.a2 == null || !hex(s.a2).equalsIgnoreCase(a2Hex)) {
            throw new BackendException(ERR_SESSION, "invalid session");
        }
        return s;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    // ---- pushes ----

    /** A room/user push (old push head): cmd with its body, for one user's device. */
    public void push(long uid, int cmd, byte[] body, int roomId) {
        Oldpushhead.PushPkg pkg = new Oldpushhead.PushPkg();
        pkg.cmd.set(cmd);
        pkg.data.set(ByteStringMicro.copyFrom(body));
        Oldpushhead.PushPkgList list = new Oldpushhead.PushPkgList();
        list.subroom.set(roomId);
        list.list.add(pkg);
        UniAttribute packet = new UniAttribute();
        packet.setEncodeName("utf-8");
        packet.put("pushtype", "3");
        packet.put("buffer", list.toByteArray());
        send(uid, packet);
    }

    /** The account is taken off this device (signed in elsewhere, or banned). */
    public void forceLogout(long uid, String message) {
        UniAttribute packet = new UniAttribute();
        packet.setEncodeName("utf-8");
        packet.put("wns_pushtype", "forcelogout");
        packet.put("msg", message);
        send(uid, packet);
        Session s = sessionOf(uid);
        if (s != null) {
            s.online = false;
        }
    }

    void send(long uid, UniAttribute packet) {
        PushSink sink = pushSink;
        if (sink != null) {
            sink.push(String.valueOf(uid), packet);
        }
    }
}
