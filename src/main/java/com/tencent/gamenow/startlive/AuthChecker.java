/*
 * Collects device hardware facts into a JSON string on a background task, then sends that string
 * with a room request that binds the current user to a room, and turns the reply into a
 * live-streaming permission result. start2 is the entry point: it installs a machine-info listener
 * that calls queryRoomInfo, then runs getMachineInfo2 off the calling thread, which posts the JSON
 * back through BackgroundTaskRunner. queryRoomInfo marks status AUTHING and ignores calls while it
 * is set. The room callbacks then fill the shared authData, set status, and pass an error code
 * plus the caller's bundle to the AuthResultListener, so setListener must be called before any
 * reply arrives.
 */
package com.tencent.gamenow.startlive;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.room.RoomService;
import com.tencent.component.room.protocol.ilive_user_room.ilive_user_room;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.now.framework.factory.ChannelFactory;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthChecker {

    /**
     * INIT until a query begins and AUTHING while a room request is outstanding. NETWORK_FAIL is
     * set by onError and AUTH_FAIL by an unparsable or non-zero result. The confirmation and
     * credit states come from the reply's auth field.
     */
    public enum Status {
        INIT, // 空闲
        AUTHING, // 正在进行认证查询
        NETWORK_FAIL, // 网络失败
        AUTH_OK, // 直播认证通过
        AUTH_FAIL, // 无直播权限
        CELL_CONFIRM_FAIL, // 手机验证未通过
        ID_CARD_CONFIRM_FAIL, // 实名验证未通过
        WEIBO_CONFIRM_FAIL, // 微博验证未通过
        INSUFFICIENT_CREDIT // 主播权限不足
    }

    /**
     * Resetting status to INIT also lifts the AUTHING guard in queryRoomInfo, so calling this
     * while a query is pending lets a new query start.
     */
    public void setListener(AuthResultListener listener) {
        this.listener = listener;
        status = Status.INIT;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns the single instance that the callbacks overwrite, so its fields always reflect the
     * latest reply rather than a snapshot.
     */
    public AuthData getAuthData() {
        return authData;
    }

    /**
     * Runs on a BackgroundTaskRunner worker started by start2. The JSON key names, cpu_ferq
     * included, go into the info string exactly as written.
     */
    private void getMachineInfo2() {
        Logger2.info("AuthChecker", "getMachineInfo()");
        final String model = Build.MODEL; // 手机型号
        final String version = Build.VERSION.RELEASE; // 手机硬件系统版本
        final int cpuCont = getCpuCount(); // 手机CPU核心数
        final long cpuFreq = getCpuFrequency(); // CPU频率
        final long memSize = getMemorySize(); // 内存大小
        try {
            JSONObject obj = new JSONObject();
            obj.put("model", model);
            obj.put("platform", "android");
            obj.put("os_version", version);
            obj.put("cpu_num", cpuCont);
            obj.put("cpu_ferq", cpuFreq);
            obj.put("memory_size", memSize);
            final String json = obj.toString();
            Logger2.info("LivePrepare", "info: " + json);

            // Delivery is posted rather than called inline. machineInfoListener is read when the
            // task runs, and if it is null the task does nothing.
            BackgroundTaskRunner.post(new Runnable() {

                @Override
                public void run() {
                    if (machineInfoListener != null) {
                        machineInfoListener.onMachineInfo(json);
                    }
                }
            });
        } catch (JSONException e) {
            Logger2.error("LivePrepare", "JSONException: " + e.getMessage());
            // Even when building the JSON fails, an empty info string is posted so that
            // queryRoomInfo still runs and the auth flow continues.
            BackgroundTaskRunner.post(new Runnable() {

                @Override
                public void run() {
                    if (machineInfoListener != null) {
                        machineInfoListener.onMachineInfo("");
                    }
                }
            });
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and parses the text between ':' and the first
     * 'k'. For example, "MemTotal:  2847684 kB" yields 2847684, a size in kB.
     */
    private long getMemorySize() {
        String memSize = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line;
            if ((line = br.readLine()) != null) {
                memSize = line;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                }
        }
        return Integer.parseInt(memSize.substring(memSize.indexOf(':') + 1, memSize.indexOf('k')).trim());
    }

    /**
     * Counts entries named "cpu" plus exactly one digit, so cpu0..cpu7 gives 8 while cpufreq,
     * cpuidle or cpu10 are not counted. If listing fails, the count stays at 1.
     */
    private int getCpuCount() {
        int count = 1;
        try {
            class CpuFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            count = files.length;
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Reads cpu0's maximum frequency by running cat and caches it in the static cachedCpuFreq, so
     * later calls from any instance skip the process. A zero cache means the value is read again
     * next time.
     */
    private long getCpuFrequency() {
        long frequency = 0;
        Logger2.info("AuthChecker", "getCpuFrequence-mCpu_ferq:" + cachedCpuFreq);
        if (cachedCpuFreq != 0) {
            frequency = cachedCpuFreq;
        } else {
            try {
                String[] args =
                        {
                                "/system/bin/cat",
                                "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
                ProcessBuilder cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                if ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // If cat printed nothing, parseLong gets an empty string and throws. The generic
                // catch then returns 0 and leaves the cache at 0.
                cachedCpuFreq = Long.parseLong(sb.toString());
                frequency = cachedCpuFreq;
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            } catch (Exception ex) {
            }
        }
        return frequency;
    }

    /**
     * Room settings taken from the last successful bind reply. The defaults below apply until
     * then, and failures reset only roomId.
     */
    public static class AuthData implements Serializable {

        public long roomId = 0; // 房间号
        public long logoId = 0; // 房间封面id
        public int playFlag = 1; // 后台自定播放开关
        /**
         * Set from the reply's beauty field: any non-zero value means true.
         */
        public boolean canBeauty = true; // 能否使用美颜
        /**
         * Set from the reply's hard_coded field: any non-zero value means true.
         */
        public boolean canHardcode = true; // 能否硬编码
        public String playTips = ""; // 提示文案
        public String secretLiveKey = ""; // 加密key
        public int sdkType; // 采集模式
    }

    /**
     * errorCode is 0 when streaming is allowed or the auth value is unrecognised. extras is the
     * bundle given to start2, passed back unchanged.
     */
    public interface AuthResultListener {

        public void onAuthResult(int errorCode, Bundle extras);
    }

    /**
     * Returns true in every case, including when a query is already running. The actual result
     * arrives only through the listener.
     */
    public boolean queryRoomInfo(final String info, final Bundle bundle) {
        Logger2.info("AuthChecker", "run()");
        // Status stays AUTHING until a room callback or setListener replaces it.
        if (status == Status.AUTHING) {
            return true; // 正在执行中
        }
        status = Status.AUTHING;

        UserInfo ui_self = AccountManager.getInstance().getUserInfo();
        ilive_user_room.BindUserRoomIDReq bind_req = new ilive_user_room.BindUserRoomIDReq();
        if (null != ui_self) {
            bind_req.uin.set(ui_self.getUin());
            bind_req.info.set(info);
        }
        final long startTime = System.currentTimeMillis();
        Logger2.info("LivePrepare", "query room send");
        new ReportBuilder().setModule("Host").setAction("queryRoomInfo").send();
        try {
            // A fresh room service is created and initialised on the shared channel on every call,
            // replacing mNowRoom. An exception here is only logged.
            mNowRoom = ChannelFactory.createRoomFactory();
            Logger2.info("AuthChecker", "run,mNowRoom=" + mNowRoom);
            mNowRoom.init(ChannelFactory.getChannel());
        } catch (Exception e) {
            Logger2.info("AuthChecker", "run,Component.getRoom() Exception");
            e.printStackTrace();
        }
        // uin falls back to 0 when no user is logged in, and info carries the machine JSON or an
        // empty string.
        Bundle bundle1 = new Bundle();
        bundle1.putLong("uin", null != ui_self ? ui_self.getUin() : 0);
        bundle1.putString("info", info);
        mNowRoom.create(bundle1, new RoomService.RoomCallback() {

            @Override
            public void onError(int code, String msg) {
                Log.d("AuthChecker", "mNowRoom.OnError OnSuccess:code=" + code + ",errMsg=" + msg);
                status = Status.NETWORK_FAIL;
                authData.roomId = 0;
                listener.onAuthResult(1000005, bundle);
                Logger2.info("LivePrepare", "query room send fail, errorCode=%d", 1000005);
                new ReportBuilder().setModule("Host").setAction("queryRoomInfoFail").put("obj1", 1000005)
                        .put("obj2", msg).send();
                new MonitorBuilder().setCmd(0x00004000).setSubCmd(1).setAttrId(2231172).put("desc", "query roomid failed")
                        .report();
                // Error code 1 is also reported as 1000308, with the same NETWORK_FAIL status and
                // roomId reset.
                if (code == 1) {
                    status = Status.NETWORK_FAIL;
                    authData.roomId = 0;
                    listener.onAuthResult(1000308, bundle);
                    Logger2.info("LivePrepare", "query room timeout, errorCode=%d", 1000308);
                    new ReportBuilder().setModule("Host").setAction("queryRoomInfoFail")
                            .put("obj1", 1000308).send();
                    new MonitorBuilder().setCmd(0x00004000).setSubCmd(1).setAttrId(2231172)
                            .put("desc", "query roomid failed").report();
                }
            }

            // Reset to 1000006 on each onData call. It becomes 1000001 when parsing fails, which
            // also makes the success check below fail.
            private int errorCode;

            @Override
            public void onData(int cmd, byte[] rsp) {
                Log.d("AuthChecker", "mNowRoom.create OnSuccess:code=" + cmd + ",data=" + rsp);
                errorCode = 1000006;
                ilive_user_room.BindUserRoomIDRsp rspBody = new ilive_user_room.BindUserRoomIDRsp();
                try {
                    rspBody.mergeFrom(rsp);
                } catch (Exception e) {
                    errorCode = 1000001;
                }
                // Success needs both a parsed body and result 0. Otherwise AUTH_FAIL is reported
                // with 1000001 (parse error) or 1000006 (non-zero result).
                if (errorCode != 1000001 && rspBody.result.get() == 0) {
                    authData.roomId = rspBody.roomid.get();
                    authData.logoId = rspBody.logo.get();
                    authData.playFlag = rspBody.play.get();
                    authData.canBeauty = rspBody.beauty.get() != 0;
                    authData.canHardcode = rspBody.hard_coded.get() != 0;
                    authData.playTips = rspBody.err_msg.get();
                    authData.sdkType = rspBody.room_mode.get();
                    // Mappings: 0→AUTH_OK/0, 1→CELL_CONFIRM_FAIL/1000305,
                    // 2→WEIBO_CONFIRM_FAIL/1000307, 3→ID_CARD_CONFIRM_FAIL/1000306,
                    // 13001→INSUFFICIENT_CREDIT/1000306. Codes 3 and 13001 share a code, so only
                    // getStatus tells them apart. The default reports 0 and leaves status
                    // unchanged.
                    switch (rspBody.auth.get()) {
                    case 0:
                        status = Status.AUTH_OK;
                        errorCode = 0;
                        break;
                    case 1:
                        status = Status.CELL_CONFIRM_FAIL;
                        errorCode = 1000305;
                        break;
                    case 2:
                        status = Status.WEIBO_CONFIRM_FAIL;
                        errorCode = 1000307;
                        break;
                    case 3:
                        status = Status.ID_CARD_CONFIRM_FAIL;
                        errorCode = 1000306;
                        break;
                    case 13001:
                        status = Status.INSUFFICIENT_CREDIT;
                        errorCode = 1000306;
                        break;
                    default:
                        errorCode = 0;
                        break;
                    }
                    // authData is fully written before this call, so the listener can read
                    // getAuthData immediately.
                    listener.onAuthResult(errorCode, bundle);
                    Logger2.info(
                            "LivePrepare",
                            "canPlay:" + rspBody.play.get() + ", canBeauty:" + rspBody.beauty.get() + ", canHardcode:"
                                    + rspBody.hard_coded.get() + " auth: " + rspBody.auth.get() + " errorCode= "
                                    + errorCode);
                    // startTime was taken before the room service was created, so elapse includes
                    // its setup as well as the round trip.
                    long elapse = System.currentTimeMillis() - startTime;
                    Logger2.info("LivePrepare", "query room recv succ, roomId=%d, roomLogo=%d, elapse=%d", authData.roomId,
                            authData.logoId, elapse);
                    new ReportBuilder().setModule("Host").setAction("queryRoomInfoSucc").put("roomid", authData.roomId)
                            .put("obj1", elapse).send();
                } else {
                    // Only roomId is cleared. Other AuthData fields keep the values from any
                    // earlier successful reply.
                    status = Status.AUTH_FAIL;
                    authData.roomId = 0;
                    listener.onAuthResult(errorCode, bundle);
                    Logger2.info("LivePrepare", "query room eroor, errorCode= " + errorCode + " result= " + rspBody.result.get());
                    new ReportBuilder().setModule("Host").setAction("queryRoomInfoFail").put("obj1", errorCode).send();
                    new MonitorBuilder().setCmd(0x00004000).setSubCmd(1).setAttrId(2231172)
                            .put("desc", "query roomid failed").report();
                }

            }
        });
        return true;
    }

    /**
     * Links getMachineInfo2 to queryRoomInfo. start2 sets the only instance this class creates.
     */
    interface MachineInfoListener {

        void onMachineInfo(String json);
    }

    private MachineInfoListener machineInfoListener;
    private Status status = Status.INIT;
    private AuthResultListener listener = null;
    private AuthData authData = new AuthData();
    /**
     * Replaced on each queryRoomInfo call, so only the latest room service is referenced.
     */
    RoomService mNowRoom;
    /**
     * Static and public, so it is shared by every AuthChecker. A value of 0 means the frequency
     * has not been read successfully yet.
     */
    public static long cachedCpuFreq = 0;

    /**
     * The listener must be assigned before the background task is queued, because getMachineInfo2
     * posts to whatever machineInfoListener holds when it finishes.
     */
    public void start2(final Bundle bundle) {
        machineInfoListener = new MachineInfoListener() {

            @Override
            public void onMachineInfo(String json) {
                Logger2.info("AuthChecker", "pullRoomInfo(),onGetMachineInfo:" + json);
                queryRoomInfo(json, bundle);
            }

        };
        BackgroundTaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                getMachineInfo2();
            }
        });

    }

}
