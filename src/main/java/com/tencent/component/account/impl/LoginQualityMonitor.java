/*
 * Measures how long named login steps take and reports them as one event. resetTime sets the
 * starting mark. Each commitTime stores the milliseconds since the previous mark under its step
 * name and then moves the mark forward. complete adds up the stored durations and posts them as a
 * ReportBundle through EventCenter. handleFail always logs a failure, but posts a separate failure
 * event only when the failure comes from WNS.
 */
package com.tencent.component.account.impl;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.module.login.LoginPlatform;

import java.util.concurrent.ConcurrentHashMap;

public class LoginQualityMonitor implements LoginPlatform {

    /**
     * Wall-clock millisecond mark that the next commitTime measures from. It is zero until
     * resetTime or commitTime runs, so a commit made before any reset stores the full epoch time.
     */
    long lastCommitTime;

    /**
     * Maps each step name to its elapsed milliseconds. A repeated step name overwrites its earlier
     * value, and complete does not clear the map, so later rounds still include older steps.
     */
    ConcurrentHashMap<String, Long> timings = new ConcurrentHashMap<String, Long>();

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 重新计数。之后调用commitTime 就是计算执行 resetTime 之后的经过的时间
     */
    public void resetTime() {
        lastCommitTime = System.currentTimeMillis();
    }

    /**
     * 性能统计。计算经过的时耗时
     *
     * @param step 执行经过的步骤
     */
    public void commitTime(String step) {
        long now = System.currentTimeMillis();

        // Example: a reset at 1000 followed by commits at 1300 for "a" and 1800 for "b" stores
        // a=300 and b=500.
        long delta = now - lastCommitTime;

        timings.put(step, delta);
        lastCommitTime = now;
    }

    /**
     * 一次统计结束；内部上报统计
     */
    public void complete() {
        Bundle bundle = new Bundle();

        long total = 0;
        // Each value is also stored as a string under its step name, and total becomes their sum,
        // so a=300 and b=500 give timetotal 800. The fixed keys put below overwrite any step that
        // has the same name.
        for (String k : timings.keySet()) {
            Logger2.verbose("LoginQualityMonitor", k + ": " + timings.get(k));
            bundle.putString(k, String.valueOf(timings.get(k)));
            total += timings.get(k);
        }

        Logger2.verbose("LoginQualityMonitor", "total: " + total);

        bundle.putString("tid", "personal_live_login_quality");
        bundle.putString("module", "login_monitor");
        bundle.putString("action", "time");
        bundle.putString("timetotal", String.valueOf(total));

        EventCenter.post(new ReportBundle(bundle));
    }

    public void handleFail(boolean isWns, int code, int ssoCode, int stCode) {
        Logger2.verbose("LoginQualityMonitor", "login fail, " + code + ": " + ssoCode + "/" + stCode);

        // A failure that does not come from WNS is only logged.
        if (isWns) {
            Bundle bundle = new Bundle();

            bundle.putString("tid", "personal_live_login_quality");
            bundle.putString("module", "login_monitor");
            bundle.putString("action", "fail_code");
            bundle.putString("failcode", String.valueOf(code));
            bundle.putString("reserved1", String.valueOf(ssoCode));
            bundle.putString("reserved2", String.valueOf(stCode));

            EventCenter.post(new ReportBundle(bundle));
        }
    }
}
