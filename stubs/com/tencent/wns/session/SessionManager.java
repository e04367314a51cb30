// Stand-in for the WNS SDK's session manager (not available; the real one keeps the socket to the
// WNS access servers). The server here is the local backend stand-in
// (com.tencent.gamenow.backend.Backend): every packet is handed to it on the session's own thread
// and its reply is passed back; a packet it leaves unanswered fails with a read timeout once the
// packet's timeout has passed. A token login is checked by the backend's account side, a B2 login
// against the account's session there. The backend's pushes come in on the session and go to the
// servant of their uin.
package com.tencent.wns.session;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.os.info.NetworkState;
import com.tencent.gamenow.backend.Backend;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.data.protocol.PushRegPacket;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WnsServiceHost2;
import com.tencent.wns.storage.PushDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SessionManager {
    static final String TAG = "SessionManager";
    /** WNS codes: no answer within the packet's timeout (read timeout); the A2 ticket is refused. */
    static final int READ_TIMEOUT = 515;
    static final int A2_INVALID = 1903;
    static final SessionManager instance = new SessionManager();

    final ScheduledExecutorService session = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Wns.Session");
            t.setDaemon(true);
            return t;
        }
    });
    final AtomicLong seqs = new AtomicLong();
    volatile boolean opened;

    SessionManager() {
        Backend.getInstance().setPushSink(new Backend.PushSink() {
            @Override
            public void push(String forAccount, UniAttribute packet) {
                receivePush(Long.parseLong(forAccount), packet.encode());
            }
        });
    }

    public static SessionManager getInstance() {
        return instance;
    }

    static byte[] utf8(String s) {
        return s.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Hands a packet to the server. When it leaves it unanswered, timedOut runs once the timeout
     * (ms) has passed and null is given.
     */
    Backend.Reply exchange(String command, byte[] body, int timeout, Runnable timedOut) {
        Backend.Reply reply = Backend.getInstance().handle(command, body);
        if (reply == null) {
            WnsLogger.w(TAG, command + " not answered, times out in " + timeout + " ms");
            session.schedule(timedOut, timeout, TimeUnit.MILLISECONDS);
        }
        return reply;
    }

    /** A push of the server for the uin goes to the uin's servant; without one it is dropped. */
    void receivePush(final long uin, final byte[] data) {
        session.execute(new Runnable() {
            @Override
            public void run() {
                AbstractBizServant servant = WnsServiceHost2.servants.getServant(uin);
                if (servant == null) {
                    WnsLogger.w(TAG, "push for " + uin + " dropped: no servant");
                    return;
                }
                STMsg msg = new STMsg();
                msg.setData(data);
                msg.setAddTime(System.currentTimeMillis());
                servant.receivePushes(Collections.singletonList(msg), (byte) 0);
            }
        });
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
        WnsLogger.i(TAG, uin + " online => " + isOnline);
    }

    /** False when there is no network to send on; the callback is then not called. */
    public boolean send(final Request request) {
        if (request == null || !NetworkState.isAvailable()) {
            return false;
        }
        session.execute(new Runnable() {
            @Override
            public void run() {
                final PacketCallback cb = request.getCallback();
                if ("wns.auth.send.2".equals(request.getCommand())) {
                    tokenLogin(request, cb);
                    return;
                }
                Backend.Reply reply = exchange(request.getCommand(), request.getBody(), request.getTimeout(),
                        new Runnable() {
                            @Override
                            public void run() {
                                if (cb != null) {
                                    cb.onFailure(request.getUin(), READ_TIMEOUT, "no answer");
                                }
                            }
                        });
                if (reply == null || cb == null) {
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

    /**
     * A token login (login type, account and token, as SendRequest writes them) is checked by the
     * server's account side. Its answer: the business buffer, the account's user id with the uin
     * the server gave it, the A2 ticket, the B2 ticket and the account's tinyId.
     */
    void tokenLogin(Request request, PacketCallback cb) {
        String[] fields = new String(request.getBody(), Charset.forName("UTF-8")).split("\n", 3);
        Backend backend = Backend.getInstance();
        Backend.Session s = backend.auth(fields[1], fields[2], Integer.parseInt(fields[0]));
        if (cb == null) {
            return;
        }
        if (s == null) {
            cb.onFailure(request.getUin(), Backend.ERR_AUTH, "auth refused");
            return;
        }
        A2Ticket a2 = new A2Ticket();
        a2.a2 = s.a2;
        a2.skey = s.skey;
        a2.st = s.st;
        a2.stKey = s.stKey;
        cb.onResponse(request.getUin(), 0, new Object[] { backend.loginBizData(s), new UserId(fields[1], s.uid), a2,
                new B2Ticket(s.stKey, s.st), s.tinyId }, false);
    }

    /** A business request: the command and body go to the server, its answer comes as a downstream. */
    public boolean send(long uin, final byte[] buff, final String srvCmd, boolean isTlv, boolean compress, int flag,
            final int timeout, RetryInfo retryInfo, byte priority, final PacketCallback callback) {
        if (!NetworkState.isAvailable()) {
            return false;
        }
        final long seq = seqs.incrementAndGet();
        session.execute(new Runnable() {
            @Override
            public void run() {
                Backend.Reply reply = exchange(srvCmd, buff, timeout, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(seq, READ_TIMEOUT, "no answer");
                        }
                    }
                });
                if (reply != null && callback != null) {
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

    /**
     * Gets the uin's B2 ticket with its A2 ticket, which the server checks against the account's
     * session, and tells the uin's servant the result.
     */
    public void b2Login(final long uin) {
        session.execute(new Runnable() {
            @Override
            public void run() {
                int ret = A2_INVALID;
                A2Ticket a2 = PushDatabase.getA2Ticket(AuthManager.getInstance().getUserId(String.valueOf(uin)));
                Backend.Session s = Backend.getInstance().sessionOf(uin);
                if (a2 != null && s != null && s.online && Arrays.equals(s.a2, a2.a2)) {
                    PushDatabase.saveB2Ticket(uin, new B2Ticket(s.stKey, s.st));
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
                if (reply == null || reply.code != 0 || reply.data == null) {
                    WnsLogger.w(TAG, "guest config of " + uin + " failed: "
                            + (reply == null ? "no answer" : reply.code + " " + reply.message));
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
                Backend.Reply reply = exchange("wns.token.get", utf8(String.valueOf(uin)),
                        (int) ConfigManager.getInstance().getLong("RequestTimeout", 60000L), new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(seq, READ_TIMEOUT, "no answer");
                            }
                        });
                if (reply == null) {
                    return;
                }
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
    }
}
