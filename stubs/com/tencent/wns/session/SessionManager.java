// Stand-in for the WNS SDK's session manager (not available; the real one keeps the socket to the
// WNS access servers). The server here is the local backend stand-in
// (com.tencent.gamenow.backend.Backend), as for the service stand-in WnsMain: every request is
// handed to it on the session's own thread and its reply is passed back. Requests it does not
// serve come back as the failure it gives (unknown command).
package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkState;
import com.tencent.gamenow.backend.Backend;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.data.protocol.PushRegPacket;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WnsServiceHost2;
import com.tencent.wns.storage.PushDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class SessionManager {
    static final String TAG = "SessionManager";
    static final SessionManager instance = new SessionManager();

    final ExecutorService session = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Wns.Session");
            t.setDaemon(true);
            return t;
        }
    });
    final AtomicLong seqs = new AtomicLong();
    final Set<Long> online = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    volatile boolean opened;

    public static SessionManager getInstance() {
        return instance;
    }

    static byte[] utf8(String s) {
        return s.getBytes(Charset.forName("UTF-8"));
    }

    public boolean openSession(long uin) {
        opened = NetworkState.isAvailable();
        WnsLogger.i(TAG, "openSession for " + uin + " => " + opened);
        return opened;
    }

    public boolean isSessionOpened() {
        return opened && NetworkState.isAvailable();
    }

    public void setOnline(long uin, boolean isOnline) {
        if (isOnline) {
            online.add(uin);
        } else {
            online.remove(uin);
        }
    }

    /** False when there is no network to send on; the callback is then not called. */
    public boolean send(final Request request) {
        if (request == null || !NetworkState.isAvailable()) {
            return false;
        }
        session.execute(new Runnable() {
            @Override
            public void run() {
                Backend.Reply reply = Backend.getInstance().handle(request.getCommand(), request.getBody());
                PacketCallback cb = request.getCallback();
                if (cb == null) {
                    return;
                }
                if (reply.code == 0) {
                    cb.onResponse(request.getUin(), 0, reply.data, false);
                } else {
                    cb.onFailure(request.getUin(), reply.code, reply.message);
                }
            }
        });
        return true;
    }

    /** A business request: the command and body go to the server, its answer comes as a downstream. */
    public boolean send(long uin, final byte[] buff, final String srvCmd, boolean isTlv, boolean compress, int flag,
            int timeout, RetryInfo retryInfo, byte priority, final PacketCallback callback) {
        if (!NetworkState.isAvailable()) {
            return false;
        }
        final long seq = seqs.incrementAndGet();
        session.execute(new Runnable() {
            @Override
            public void run() {
                Backend.Reply reply = Backend.getInstance().handle(srvCmd, buff);
                if (callback != null) {
                    QmfDownstream down = new QmfDownstream();
                    down.WnsCode = 0;
                    down.BizCode = reply.code;
                    down.WnsErrorMsg = reply.message;
                    down.BusiBuff = reply.data;
                    callback.onSuccess(seq, reply.code, down, false);
                }
            }
        });
        return true;
    }

    /** Sends a request again after its token was renewed. */
    public boolean resend(long seq, byte[] buff, String srvCmd, boolean isTlv, boolean compress, int flag, int timeout,
            RetryInfo retryInfo, byte priority, int tokenType, PacketCallback callback) {
        return send(seq, buff, srvCmd, isTlv, compress, flag, timeout, retryInfo, priority, callback);
    }

    /** Gets the uin's B2 ticket from its server session and tells the uin's servant the result. */
    public void b2Login(final long uin) {
        session.execute(new Runnable() {
            @Override
            public void run() {
                int ret = Backend.ERR_SESSION;
                Backend.Session s = Backend.getInstance().sessionOf(uin);
                if (s != null && s.online && s.a2 != null) {
                    PushDatabase.saveB2Ticket(uin, new B2Ticket(s.stKey, s.st));
                    A2Ticket a2 = new A2Ticket();
                    a2.a2 = s.a2;
                    a2.skey = s.skey;
                    a2.st = s.st;
                    a2.stKey = s.stKey;
                    PushDatabase.saveA2Ticket(uin, a2);
                    ret = 0;
                }
                AbstractBizServant servant = WnsServiceHost2.servants.getServant(uin);
                if (servant != null) {
                    servant.onB2LoginResult(ret);
                }
            }
        });
    }

    public void registerPush(long uin, boolean pushEnabled, int pushFlag, short scene, String xiaomiId,
            String huaweiId) {
        final PushRegPacket packet = new PushRegPacket(uin, pushEnabled, pushFlag, scene, xiaomiId, huaweiId);
        packet.setCallback(new PacketCallback() {
            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                answer(uin, 0);
            }

            @Override
            public void onFailure(long uin, int errCode, String errMsg) {
                answer(uin, errCode);
            }

            void answer(long uin, int ret) {
                AbstractBizServant servant = WnsServiceHost2.servants.getServant(uin);
                if (servant != null) {
                    servant.onRegPushResult(ret, packet);
                }
            }
        });
        if (!send(packet)) {
            packet.getCallback().onFailure(uin, 519, "no network");
        }
    }

    /** Asks the server for the config a guest gets and keeps it (a JSON object of values). */
    public void fetchGuestConfig(final long uin) {
        session.execute(new Runnable() {
            @Override
            public void run() {
                Backend.Reply reply = Backend.getInstance().handle("wns.config.guest", utf8(String.valueOf(uin)));
                if (reply.code != 0 || reply.data == null) {
                    WnsLogger.w(TAG, "guest config of " + uin + " failed: " + reply.code + " " + reply.message);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(reply.data, "UTF-8"));
                    Map<String, Object> values = new HashMap<String, Object>();
                    for (Iterator<String> it = json.keys(); it.hasNext();) {
                        String key = it.next();
                        values.put(key, json.get(key));
                    }
                    Map<String, Map<String, Object>> events = new HashMap<String, Map<String, Object>>();
                    events.put("guest", values);
                    ConfigManager.getInstance().update(events);
                } catch (JSONException e) {
                    WnsLogger.w(TAG, "guest config of " + uin + " unreadable", e);
                } catch (java.io.UnsupportedEncodingException e) {
                    WnsLogger.w(TAG, "guest config of " + uin + " unreadable", e);
                }
            }
        });
    }

    /** Asks the server for a new access token of the uin. */
    public void requestAccessToken(final long uin, final PacketCallback callback) {
        final long seq = seqs.incrementAndGet();
        session.execute(new Runnable() {
            @Override
            public void run() {
                Backend.Reply reply = Backend.getInstance().handle("wns.token.get", utf8(String.valueOf(uin)));
                if (reply.code == 0) {
                    callback.onSuccess(seq, reply.code, null, false);
                } else {
                    callback.onFailure(seq, reply.code, reply.message);
                }
            }
        });
    }

    /**
     * @param toServer the server ends the uin's session too
     * @param clearTicket the uin's B2 ticket is dropped
     */
    public void logout(long uin, boolean toServer, boolean clearTicket) {
        if (toServer) {
            Backend.getInstance().logout(String.valueOf(uin));
        }
        if (clearTicket) {
            PushDatabase.saveB2Ticket(uin, null);
        }
        online.remove(uin);
    }
}
