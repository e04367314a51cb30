/*
 * Base class for login helpers: each subclass implements authenticate, and this class supplies a
 * uin derived from an account string and a sampled login-failure report.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.service.report.LogReporter;

import java.util.Random;

/**
 * 
 * 账号系统类，主要处理登录
 * 
 */
public abstract class AuthHelper {

    /**
     * Derives a non-negative uin from the string hash and lifts small values past 20000; for
     * example, a hash of -150 becomes 150 and then 20150, and a null account gives 0 and then
     * 20000. Math.abs leaves Integer.MIN_VALUE negative, so that hash yields Integer.MIN_VALUE +
     * 20000.
     */
    public static long toUin(String account) {
        int hashCode = 0;
        if (account != null) {
            hashCode = account.hashCode();
        }
        
        int result = Math.abs(hashCode);
        if (result < 20000) {
            return result + 20000;
        }
        
        return result;
    }

    /**
     * Seeded from the clock at construction; shared by every call to reportLoginFail on this
     * helper.
     */
    private Random random = new Random(System.currentTimeMillis());

    public abstract int authenticate(BundleBean.AuthArgs a, final IpcCallback cb) throws RemoteException;

    protected void reportLoginFail(long uin) {
        // 按采样率上报登录失败日志
        if (random.nextInt(100000) == 0) {
            long date = System.currentTimeMillis();
            // The flow id is the current time minus 86400000 ms, that is, one day earlier.
            long flowid = System.currentTimeMillis() - 86400000;
            // The log server host comes from the "ReportLogServer" config value, with a built-in
            // default, and is always reached over plain HTTP on port 80.
            String url = "http://" + (String) ConfigManager.getInstance().getConfig().getString("ReportLogServer", "203.0.113.10") + ":80";
            LogReporter.report(uin, url, null, date, flowid, 0, "", "", 0, "wns-login-fail", 0L, "", null);
        }
    }
}
