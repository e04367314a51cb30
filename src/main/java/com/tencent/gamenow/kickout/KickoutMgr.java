/*
 * Turns kickout signals from three sources into a single logout event: a push-manager callback for
 * the KICKOFF push type, a push-channel listener for command 24 whose binary body is parsed, and a
 * session-manager kickout listener. Each path ends in handle, which posts a LogoutEvent only for
 * the first signal until resetKickout clears the kickedOut latch. onCreate registers the listeners
 * through init, so no signal arrives before it runs. onDestroy clears the session kickout listener
 * and resets both flags.
 */
package com.tencent.gamenow.kickout;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.lcs.module.kickout.KickoutListener;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.pushpump.PushCallback;
import com.tencent.now.app.pushpump.PushManager;
import com.tencent.now.app.pushpump.PushType;
import com.tencent.now.framework.channel.push.PushListener;
import com.tencent.now.framework.channel.push.PushMgr;
import com.tencent.now.framework.login.LogoutEvent;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class KickoutMgr implements LoginPlatform, PushCallback, PushListener {
    private static final KickoutMgr INSTANCE = new KickoutMgr();
    /**
     * Latch set by the first handle call; later calls only log until resetKickout clears it.
     */
    private boolean kickedOut = false;
    private Object loginData;
    /**
     * Package-private and recomputed on every handle call, duplicates included; true only when the
     * description contains the fixed marker text.
     */
    boolean kickedFlag = false;

    void init() {
        Logger2.info("KickoutMgr", "kickoutmgr init");
        PushManager.getInstance().addCallback(PushType.KICKOFF, this);

        AppRuntime.getRuntime(PushMgr.class).addListener(24, this);

        AppRuntime.getInstance().getSessionManager().setKickoutListener(
                new KickoutListener() {

                    @Override
                    public void onKickout(String pBody) {
                        Logger2.error("KickoutMgr",
                                (new StringBuilder()).append("recv wns kickout callback ").append(pBody)
                                        .toString());
                        // Session-manager kickouts always use code 999 and pass the body through
                        // as the description.
                        handle(999, pBody);
                    }
                });
    }

    public void resetKickout(){
        kickedOut = false;
        kickedFlag = false;
    }

    public void unInit() {
        Logger2.info("KickoutMgr", "unInit");
        AppRuntime.getInstance().getSessionManager().setKickoutListener(null);
        // Clearing the latch here lets a later init post a logout again for the next kickout.
        resetKickout();
    }

    public void saveLoginData(Object data) {
        loginData = data;
    }

    public void handle(int kickoffType, String desc) {
        Logger2.error("KickoutMgr",
                "handle kickoff, code=" + kickoffType + ",kickout=" + kickedOut + ",msg=" + desc);

        // Set before the latch check, so a repeated kickout still updates the flag even though no
        // new event is posted.
        kickedFlag = desc != null && desc.contains("结合版互踢");

        if (kickedOut) {
            Logger2.debug("KickoutMgr", "already kickoff");
            return;
        }
        kickedOut = true;
        // The event always carries 65535 rather than kickoffType; the type only reaches the log
        // line above.
        EventCenter.post(new LogoutEvent(65535, desc));
    }

    @Override
    public void callback(int code, byte[] data, Bundle params) {
        // The payload is ignored: code 100 with a null description, so kickedFlag becomes false.
        handle(100, null);
    }

    @Override
    public void onCreate(Context context) {
        Logger2.error("KickoutMgr", "kcikoutmgr begin work...");
        init();
    }

    @Override
    public void onDestroy() {
        unInit();
    }

    @Override
    public void onRecv(int cmd, byte[] data) {
        try {
            // The body is read in order: a 4-byte room id, a 4-byte uid, 5 skipped bytes, one
            // kickoff-type byte, then text read by readCString as UTF-8.
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            int roomId = (int) IOUtils.readInt(bais);
            int uid = (int) IOUtils.readInt(bais);
            IOUtils.readBytes(bais, 5);
            // InputStream.read returns -1 at end of stream, so a body that ends here yields
            // kickoff type -1.
            int kickoffType = bais.read();
            String msg = IOUtils.readCString(bais, "utf-8");
            handle(kickoffType, msg);

            // Only type 5 is reported to monitoring, and the report runs after handle has already
            // posted the logout.
            if (kickoffType == 5) {
                // report !!!
                new MonitorBuilder()
                        .setCmd(1560)
                        .setSubCmd(24)
                        .setAttrId(2231229)
                        .put("newworkType",
                                BasicUtils.getNetworkTypeCode(GameApplication.getContext())).put("uid", uid)
                        .put("room_id", roomId).put("errCode", kickoffType).put("desc", msg)
                        .report();
            }
        } catch (IOException e) {
            // An IOException from the reads skips handle, so that kickout produces only this log
            // line.
            Logger2.error("KickoutMgr", e.getMessage());
        }
    }
}
