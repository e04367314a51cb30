/*
 * Exercises the app's channel to the backend under Robolectric. Each test signs in with
 * LoginFlowTest.loginWithQQ, then either sends a request through SubscribeChannelBuilder or has
 * Backend push to the signed-in uid. It then waits with AppHost.runUntil until a listener has
 * recorded what it heard. Listener results are kept in atomic holders that the test thread polls,
 * and a holder's empty value (null or 0) means nothing has arrived yet. Every test reaches
 * Backend.getInstance(), so a test that changes how it answers undoes that in a finally block.
 */
package com.tencent.now.framework.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.component.utils.AppConfig;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.ServiceHostShadow;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.login.LoginFlowTest;
import com.tencent.lcs.service.CoreService;
import com.tencent.newuserinfo.NewUserCenterInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.framework.channel.push.PushListener;
import com.tencent.now.framework.channel.push.PushMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The LCS core service carries the app's requests to the backend and back, and the
 * pushes the backend sends to the receivers registered for their command.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Sets both from_uid and to_uid to uid, so the signed-in user asks for their own profile. The
     * reply's nick can then be checked against Backend's session for that same uid.
     */
    static NewUserCenterInfo.GetPersonalInfoReq personalInfoReq(long uid) {
        NewUserCenterInfo.GetPersonalInfoReq req = new NewUserCenterInfo.GetPersonalInfoReq();
        req.from_uid.set(uid);
        req.to_uid.set(uid);
        return req;
    }

    @Test
    public void requestReplyAndTimeoutReachTheirListeners() throws Exception {
        LoginFlowTest.loginWithQQ();
        // the core service runs (as the manifest's :LCS service) and the client is bound to it
        assertNotNull(ServiceHostShadow.get(CoreService.class));
        assertTrue(AppRuntime.getInstance().getSessionManager().isLcsReady());
        final long uid = AppRuntime.getAccount().getUid();

        // nick stays null until onRecv runs. A reply that fails to parse still sets it, to "bad
        // reply", which ends the wait but fails the equality check below.
        final AtomicReference<String> nick = new AtomicReference<>();
        // Both requests add to this one counter, so the count of 1 checked later would also catch
        // a timeout of the first, answered request.
        final AtomicInteger timeouts = new AtomicInteger();
        new SubscribeChannelBuilder().setCmd(6002).setSubCmd(1).setRecvListener(new ChannelRecvListener() {
            @Override
            public void onRecv(byte[] data) {
                NewUserCenterInfo.GetPersonalInfoRsp rsp = new NewUserCenterInfo.GetPersonalInfoRsp();
                try {
                    rsp.mergeFrom(data);
                    nick.set(rsp.user_basic_info.user_nick.get());
                } catch (Exception e) {
                    nick.set("bad reply");
                }
            }
        }).setTimeoutListener(new ChannelTimeoutListener() {
            @Override
            public void onTimeout() {
                timeouts.incrementAndGet();
            }
        }).send(personalInfoReq(uid));
        assertTrue(AppHost.runUntil(() -> nick.get() != null, 5000));
        assertEquals(Backend.getInstance().sessionOf(uid).nick, nick.get());

        // the server takes the next one but never answers: the timeout listener hears of it, once
        Backend.getInstance().setUnanswered(6002, 1, true);
        try {
            final AtomicInteger replies = new AtomicInteger();
            // setListener takes a single ChannelTimeoutListener for both replies and timeouts, so
            // replies counts any answer that still comes back.
            new SubscribeChannelBuilder().setCmd(6002).setSubCmd(1).setListener(new ChannelTimeoutListener() {
                @Override
                public void onRecv(byte[] data) {
                    replies.incrementAndGet();
                }

                @Override
                public void onTimeout() {
                    timeouts.incrementAndGet();
                }
            }).send(personalInfoReq(uid));
            assertTrue(AppHost.runUntil(() -> timeouts.get() > 0, 15000));
            // Idling 500 ms more gives a second timeout or a late reply time to show up, so the
            // two counts below prove a single timeout and no reply.
            AppHost.idle(500);
            assertEquals(1, timeouts.get());
            assertEquals(0, replies.get());
        } finally {
            // Runs even when an assertion above fails, so later requests on 6002/1 are answered
            // again.
            Backend.getInstance().setUnanswered(6002, 1, false);
        }
    }

    @Test
    public void pushReachesTheReceiverOfItsCommand() throws Exception {
        LoginFlowTest.loginWithQQ();
        long uid = AppRuntime.getAccount().getUid();
        final AtomicReference<String> got = new AtomicReference<>();
        final AtomicInteger others = new AtomicInteger();
        // One receiver is registered for the pushed command 0x3e8 and one for 0x3e9, which must
        // hear nothing.
        PushMgr pushes = AppRuntime.getRuntime(PushMgr.class);
        pushes.addListener(0x3e8, new PushListener() {
            @Override
            public void onRecv(int cmd, byte[] body) {
                got.set(cmd + ":" + new String(body));
            }
        });
        pushes.addListener(0x3e9, new PushListener() {
            @Override
            public void onRecv(int cmd, byte[] body) {
                others.incrementAndGet();
            }
        });
        AppHost.idle(200);
        Backend.getInstance().push(uid, 0x3e8, "hello".getBytes(), 0);
        assertTrue(AppHost.runUntil(() -> got.get() != null, 5000));
        // The receiver joins cmd and body as text, so the expected string is 1000:hello, 0x3e8
        // being 1000.
        assertEquals(0x3e8 + ":hello", got.get());
        assertEquals(0, others.get());
    }

    /** A refused request reaches the app's error listener, and no reply reaches its listener. */
    @Test
    public void refusedRequestReachesTheErrorListener() throws Exception {
        LoginFlowTest.loginWithQQ();
        long uid = AppRuntime.getAccount().getUid();

        // the account signs in on another device: this device's tickets are refused
        Backend backend = Backend.getInstance();
        Backend.Session s = backend.sessionOf(uid);
        JSONObject grant = backend.connectAuthorize(AppConfig.getQqAppId(), "all");
        // The second sign-in reuses this session's openId with the access token of a fresh
        // connectAuthorize grant for the app's QQ id; assertNotNull requires it to succeed.
        assertNotNull(backend.auth(s.openId, grant.getString("access_token"), 6));
        // code stays 0 until onError runs, so an error reported with code 0 would not end the wait
        // below.
        final AtomicInteger code = new AtomicInteger();
        final AtomicInteger replies = new AtomicInteger();
        new SubscribeChannelBuilder().setCmd(6002).setSubCmd(1).setRecvListener(new ChannelRecvListener() {
            @Override
            public void onRecv(byte[] data) {
                replies.incrementAndGet();
            }
        }).setErrorListener(new ChannelErrorListener() {
            @Override
            public void onError(int c, String msg) {
                code.set(c);
            }
        }).send(personalInfoReq(uid));
        assertTrue(AppHost.runUntil(() -> code.get() != 0, 5000));
        // runUntil gives false when its 300 ms pass without a reply, which is what assertFalse
        // requires.
        assertFalse(AppHost.runUntil(() -> replies.get() > 0, 300));
    }

    /** The Seals manager, made by the app's runtime, loads its native engine. */
    @Test
    public void sealsManagerLoadsItsEngine() {
        assertNotNull(AppRuntime.getRuntime(SealsManager.class).getSealsJNI());
    }
}
