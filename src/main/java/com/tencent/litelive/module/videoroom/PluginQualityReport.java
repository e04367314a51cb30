/*
 * Collects timestamps for entering a live room and reports them when the first video frame
 * arrives, or reports the error if the entry protocol fails first. onCreate decides whether
 * reporting is on and subscribes to frame-rate events. While reportEnabled is false, every submit
 * method records and sends nothing, so onCreate must run before any timing is taken. enterTime
 * doubles as a one-shot flag that either the first-frame report or the error report clears, so
 * only one of them fires per entry. Each report goes both to the CGI reporter and through
 * ReportBuilder.
 */
package com.tencent.litelive.module.videoroom;

import android.content.Context;

import com.tencent.component.av.IntHolder;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.framework.cgireporter.CgiReporter;
import com.tencent.now.framework.cgireporter.DefaultCgiReporter;
import com.tencent.now.framework.report.ReportBuilder;

import java.util.HashMap;
import java.util.Map;

public class PluginQualityReport implements LoginPlatform {

    long roomId;
    long enterTime;
    /**
     * Begin and end of the topic request; their difference is sent as int4, and it is 0 when
     * neither was set.
     */
    long reqTopicBeginTime;
    long reqTopicEndTime;
    int errorCode;
    String errorMsg;
    /**
     * The duration passed to submitProtocolTimeConsumed, sent as int5.
     */
    long protoTimeConsumed;
    long loadVideoUrlTime;
    long firstFrameTime;
    /**
     * Wall-clock time taken when submitEnterTime ran, whereas enterTime is supplied by the caller;
     * str5 is measured from this value.
     */
    long enterStartTime;
    /**
     * Taken from the isBackPressed argument and sent as int3 only in the CGI report.
     */
    boolean enterFlag;
    String logTag = "PluginQualityReport_log";
    CgiReporter cgiReporter = new DefaultCgiReporter();
    /**
     * Stays false until onCreate runs.
     */
    boolean reportEnabled = false;
    /**
     * Delivers IntHolder events to submitFps once onCreate has subscribed.
     */
    EventSubscriber fpsHolder;

    public PluginQualityReport() {
        fpsHolder = new EventSubscriber();
    }

    @Override
    public void onCreate(Context context) {
        reportEnabled = BasicUtils.isNowRoomEnabled();
        Logger2.error(logTag, "must report? " + reportEnabled);
        fpsHolder.subscribe(new EventHandler<IntHolder>() {
            @Override
            public void onEvent(IntHolder intHolder) {
                submitFps(intHolder.value);
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    public void submitRoomId(long roomId) {
        if (reportEnabled) {
            Logger2.error(logTag, "submit rid " + roomId);
            this.roomId = roomId;
        }
    }

    /**
     * enterTime must be nonzero, because hasEnterTime treats 0 as meaning no entry is pending.
     */
    public void submitEnterTime(long enterTime, boolean isBackPressed) {
        Logger2.error(logTag, "enter? " + enterTime);
        if (reportEnabled) {
            Logger2.error(logTag, "submit enter time " + enterTime);
            this.enterTime = enterTime;
            this.enterFlag = isBackPressed;
            enterStartTime = System.currentTimeMillis();
        }
    }

    public void submitFirstFrameTime() {
        if (reportEnabled) {
            firstFrameTime = System.currentTimeMillis();
            Logger2.error(logTag, "submit first frame time " + firstFrameTime);
            // With no pending enter time, the frame time is stored and nothing is sent. Example:
            // enterTime 1000, enterStartTime 1050, loadVideoUrlTime 1500 and firstFrameTime 2300
            // give timeconsume 1300, str5 1250 and str1 800.
            if (hasEnterTime()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "enter_room");
                map.put("roomid", String.valueOf(roomId));
                map.put("int1", "0");
                map.put("int2", "0");
                map.put("int3", String.valueOf((enterFlag ? 1 : 0)));
                map.put("int4", String.valueOf((reqTopicEndTime - reqTopicBeginTime)));
                map.put("int5", String.valueOf(protoTimeConsumed));
                map.put("str1", String.valueOf(firstFrameTime - loadVideoUrlTime));
                map.put("str5", String.valueOf((firstFrameTime - enterStartTime)));
                map.put("timeconsume", String.valueOf(firstFrameTime - enterTime));
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Logger2.error(logTag, entry.getKey() + ", " + entry.getValue());
                }
                cgiReporter.report(map);
                new ReportBuilder().setTid("personal_live_login_quality").setModule("now_sdk_perf")
                        .setAction("enter_room").put("channelid", AppConfig.getAppId())
                        .put("int1", "0").put("int2", "0")
                        .put("int4", String.valueOf((reqTopicEndTime - reqTopicBeginTime)))
                        .put("int5", String.valueOf(protoTimeConsumed))
                        .put("str1", String.valueOf((firstFrameTime - loadVideoUrlTime)))
                        .put("str5", String.valueOf((firstFrameTime - enterStartTime)))
                        .put("timeconsume", String.valueOf(firstFrameTime - enterTime))
                        .send();
                // Later frames in the same entry skip the report until submitEnterTime runs again.
                clearEnterTime();
            }
        }
    }

    public void submitProtocolTimeConsumed(int errorCode, String errorMsg, long timeConsumed) {
        if (reportEnabled) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            protoTimeConsumed = timeConsumed;
            Logger2.error(logTag, "submit proto time consumed " + timeConsumed);
            //如果有错码上报
            if (this.errorCode != 0 && hasEnterTime()) {
                Logger2.error(logTag, "enter room error: " + this.errorCode + "/" + errorMsg);
                Map<String, String> map = new HashMap<String, String>();
                map.put("channelid", String.valueOf(AppConfig.getSdkId()));
                map.put("module", "now_sdk_perf");
                map.put("action", "enter_room");
                map.put("roomid", String.valueOf(roomId));
                map.put("int1", String.valueOf(this.errorCode));
                map.put("int2", String.valueOf(errorMsg));
                cgiReporter.report(map);
                new ReportBuilder().setTid("personal_live_login_quality").setModule("now_sdk_perf")
                        .setAction("enter_room").put("channelid", AppConfig.getAppId())
                        .put("roomid", String.valueOf(roomId))
                        .put("int1", String.valueOf(this.errorCode))
                        .put("int2", String.valueOf(errorMsg))
                        .send();
                clearEnterTime();
            }
        }
    }

    public void submitLoadVideoUrlTime() {
        if (reportEnabled) {
            loadVideoUrlTime = System.currentTimeMillis();
        }
    }

    public void submitReqTopicBeginTime() {
        if (reportEnabled) {
            reqTopicBeginTime = System.currentTimeMillis();
        }
    }

    public void submitReqTopicEndTime() {
        if (reportEnabled) {
            reqTopicEndTime = System.currentTimeMillis();
        }
    }

    void clearEnterTime() {
        enterTime = 0L;
    }

    boolean hasEnterTime() {
        return enterTime != 0L;
    }

    /**
     * Sent for every event while reporting is enabled, whether or not an entry is pending.
     */
    public void submitFps(int fps) {
        if (reportEnabled) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "fps_event");
            map.put("roomid", String.valueOf(roomId));
            map.put("int1", String.valueOf(fps));
            cgiReporter.report(map);
            new ReportBuilder().setTid("personal_live_login_quality").setModule("now_sdk_perf")
                    .setAction("fps_event").put("channelid", AppConfig.getAppId())
                    .put("int1", String.valueOf(fps))
                    .send();
        }
    }

}
