/*
 * Receives push packets, decodes them as a PushWupPacket and fans them out to registered push
 * receivers. onCreate picks the source: with login enabled it registers broadcast receivers for
 * two push actions, otherwise it starts PushService. handle sends forced logouts to the kickout
 * listener and parses the push type. Types 1 and 2 are rebuilt as LiveTips or RedPoint messages
 * with fixed command codes. Types 3 and 4 carry a package list as raw bytes or Base64 text, and
 * each package is dispatched with its own command and room id.
 */
package com.tencent.component.account.impl.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.qq.jce.wup.UniAttribute;
import com.tencent.component.account.impl.listener.KickoutListener;
import com.tencent.component.account.impl.protocol.shit.LiveTips;
import com.tencent.component.account.impl.protocol.shit.Oldpushhead;
import com.tencent.component.account.impl.protocol.shit.RedPoint;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import android.util.Base64;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PushCenter implements LoginPlatform {
    final String logTag = "acc_push_log";
    /**
     * The concurrent queue lets dispatch, which may run on a background thread, iterate while
     * receivers are added or removed without a ConcurrentModificationException.
     */
    ConcurrentLinkedQueue<ChannelService.PushReceiver2> pushReceivers = new ConcurrentLinkedQueue<ChannelService.PushReceiver2>();
    final String pushTypeKey = "pushtype";
    final String wnsPushTypeKey = "wns_pushtype";
    final String msgKey = "msg";
    final String valueKey = "value";
    final String bufferKey = "buffer";

    /**
     * May be null; a forced logout is then dropped with no callback.
     */
    KickoutListener kickoffListener;

    public PushCenter() {
    }

    public void setKickoffListener(KickoutListener l) {
        kickoffListener = l;
    }

    @Override
    public void onCreate(Context context) {
        // Only this branch listens for broadcasts; the other branch registers no receivers and
        // relies on the started service.
        if (AppConfig.isLoginEnabled()) {
            IntentFilter filter = new IntentFilter("wns.push.to.com.tencent.now");
            IntentFilter nowFilter = new IntentFilter("NOW.PUSH");
            // Pushes come only from this app's own processes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new PushBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
                context.registerReceiver(new CustomizedPushReceiver(), nowFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below API 33 the not-exported flag is unavailable, so senders must instead hold
                // this package-scoped permission.
                String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
                context.registerReceiver(new PushBroadcastReceiver(), filter, permission, null);
                context.registerReceiver(new CustomizedPushReceiver(), nowFilter, permission, null);
            }
        } else {
            Intent pushService = new Intent(context, PushService.class);
            context.startService(pushService);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Null input throws. A receiver already present by equals is not added again, so it is never
     * called twice per push.
     */
    public void addPushReceiver(ChannelService.PushReceiver2 receiver) {
        if (null == receiver) {
            throw new RuntimeException("add null push receiver");
        }

        Logger2.info(logTag, "register push receiver " + receiver.hashCode());
        if (!pushReceivers.contains(receiver)) {
            pushReceivers.add(receiver);
        }
    }

    /**
     * Removing a receiver that is not registered only logs an error and changes nothing.
     */
    public void removePushReceiver(ChannelService.PushReceiver2 receiver) {
        if (null == receiver) {
            throw new RuntimeException("remove null push receiver");
        }

        Logger2.error(logTag, "remove push receiver " + receiver.hashCode());
        if (!pushReceivers.contains(receiver)) {
            Logger2.error(logTag, "no such receiver");
        } else {
            pushReceivers.remove(receiver);
        }
    }

    public void handle(byte[] bs) {
        UniAttribute newPacket = new PushWupPacket();
        newPacket.setEncodeName("utf-8");
        newPacket.decode(bs);

        // Example: wns_pushtype "forcelogout" calls onKickout(1, msg) and returns before pushtype
        // is read, so no receiver sees that packet.
        if (newPacket.get(wnsPushTypeKey) != null && newPacket.get(wnsPushTypeKey).equals("forcelogout")) {
            if (kickoffListener != null) {
                kickoffListener.onKickout(1, (String) newPacket.get(msgKey));
            }
            return;
        }

        String pushTypeStr = (String) newPacket.get(pushTypeKey);
        // A missing or non-numeric pushtype such as "abc" leaves -1, which matches no case in
        // dispatchByType, so the packet is dropped.
        int pushType = -1;
        if (null != pushTypeStr) {
            try {
                pushType = Integer.valueOf(pushTypeStr);
            } catch (Exception e) {
                Logger2.error(logTag, e.getMessage());
            }
        }
        dispatchByType(pushType, newPacket);

    }

    void dispatchByType(int pushType, UniAttribute newPacket) {
        // Types 1 and 2 dispatch with room id 0, so their listeners get a null bundle. Types 3 and
        // 4 share one path, and other values are ignored.
        switch (pushType) {
            case 1:
                Logger2.error(logTag, "recv live tips push");
                LiveTips.Rsp liveRsp = new LiveTips.Rsp();
                liveRsp.content.set(newPacket.get("content").toString());
                liveRsp.roomid.set(newPacket.get("roomid").toString());
                liveRsp.uid.set(newPacket.get("uin").toString());
                liveRsp.timestamp.set(newPacket.get("timestamp").toString());
                dispatchToReceivers(65520, liveRsp.toByteArray(), 0);
                break;
            case 2:
                Logger2.error(logTag, "recv red point push");
                RedPoint.Rsp redRsp = new RedPoint.Rsp();
                redRsp.type.set(newPacket.get("red_point_type").toString());
                redRsp.count.set(newPacket.get("red_point_count").toString());
                dispatchToReceivers(65521, redRsp.toByteArray(), 0);
                break;
            case 3:
            case 4:
                handleWupPacket(newPacket);
                break;
        }
    }

    /**
     * A receiver type of 0 matches every command; any other type must equal cmd. Example: a
     * receiver of type 65521 gets only red point pushes. Receivers with no listener are skipped.
     */
    void dispatchToReceivers(int cmd, byte[] rawData, int roomID) {
        for (ChannelService.PushReceiver2 pushReceiver : pushReceivers) {
            if ((pushReceiver.type != 0) && (pushReceiver.type != cmd)) {
                continue;
            }

            if (null != pushReceiver.listener) {
                Bundle bundle = null;
                // Only a non-zero room id produces a bundle, under the key "rid"; otherwise
                // listeners get null.
                if (0 != roomID) {
                    bundle = new Bundle();
                    bundle.putInt("rid", roomID);

                }
                pushReceiver.listener.onPush(cmd, rawData, bundle);
            }
        }
    }

    void handleWupPacket(UniAttribute newPacket) {
        // byte[]数据放在buffer里面
        byte[] bsBuffer = null;
        // Only PushWupPacket can expose the raw buffer, so any other UniAttribute always takes the
        // string path.
        if (newPacket instanceof PushWupPacket) {
            bsBuffer = ((PushWupPacket) newPacket).getBufferBytes(bufferKey);
        }

        if (bsBuffer != null) {
            handleBinaryPush(bsBuffer);
        } else {
            String value = (String) newPacket.get(valueKey);
            handleStringPush(value);
        }
    }

    /**
     * Runs on the caller's thread. The single subroom value applies to every package in the list.
     */
    void handleBinaryPush(byte[] value) {
        try {
            Oldpushhead.PushPkgList pkgList = new Oldpushhead.PushPkgList();
            pkgList.mergeFrom(value);
            int roomID = pkgList.subroom.get();
            for (Oldpushhead.PushPkg pkg : pkgList.list.get()) {
                int cmd = pkg.cmd.get();
                byte[] rawData = pkg.data.get().toByteArray();
                dispatchToReceivers(cmd, rawData, roomID);
            }

        } catch (Exception ex) {
            Logger2.error(logTag, "do recv byte push error: " + ex.getMessage());
        }
    }

    /**
     * Unlike the binary path, decoding and dispatch run on a background task, so listeners are
     * called off the caller's thread. Flag 0 selects default Base64 decoding.
     */
    void handleStringPush(final String value) {
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] rawdata = Base64.decode(value.getBytes("UTF-8"), 0);
                    Oldpushhead.PushPkgList pkgList = new Oldpushhead.PushPkgList();
                    pkgList.mergeFrom(rawdata);
                    int roomID = pkgList.subroom.get();
                    for (Oldpushhead.PushPkg pkg : pkgList.list.get()) {
                        int cmd = pkg.cmd.get();
                        byte[] rawData = pkg.data.get().toByteArray();
                        dispatchToReceivers(cmd, rawData, roomID);
                    }
                } catch (Exception ex) {
                    Logger2.error(logTag, "do recv string push error: " + ex.getMessage());
                }
            }
        });
    }
}
