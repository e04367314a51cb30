/*
 * Routes log calls to a delegate logger when one is set and otherwise to android.util.Log. It also
 * holds small timing helpers. The rate limiters grant at most one pass per interval and count
 * attempts to give a frame rate. The timed variant also averages how long each attempt lasts.
 * TimeStats adds up the time between start and stop calls.
 */
package com.tencent.mediasdk.common;

import android.util.Log;

public class Logger2 {
    private static com.tencent.mediasdk.nowsdk.tools.Logger2 logger = null;

    /**
     * With no delegate, the format string is logged as is, the args are dropped, and -1 is
     * returned. The other level methods below do the same.
     */
    public static int verbose(String tag, String format, Object... args) {
        if (logger != null) {
            return logger.logVerbose(tag, format, args);
        } else {
            Log.v(tag, format);
        }
        return -1;
    }

    public static int debug(String tag, String format, Object... args) {
        if (logger != null) {
            return logger.logDebug(tag, format, args);
        } else {
            Log.d(tag, format);
        }
        return -1;
    }

    public static int info(String tag, String format, Object... args) {
        if (logger != null) {
            return logger.logInfo(tag, format, args);
        } else {
            Log.i(tag, format);
        }
        return -1;
    }

    public static int warn(String tag, String format, Object... args) {
        if (logger != null) {
            return logger.logWarn(tag, format, args);
        } else {
            Log.w(tag, format);
        }
        return -1;
    }

    public static int error(String tag, String format, Object... args) {
        if (logger != null) {
            return logger.logError(tag, format, args);
        } else {
            Log.e(tag, format);
        }
        return -1;
    }

    public static int logThrowable(Throwable throwable) {
        if (logger != null) {
            return logger.logThrowable(throwable);
        } else if (throwable != null) {
            error("AVTrace", throwable.getStackTrace().toString());
        }
        return -1;
    }

    public static int logThrowableWithTag(String tag, Throwable throwable) {
        if (logger != null) {
            return logger.logThrowable(throwable);
        } else if (throwable != null) {
            // When the delegate is present, the tag is not passed on. Only the throwable reaches
            // it.
            error(tag, throwable.getMessage());
            error(tag, throwable.getStackTrace().toString());
        }
        return -1;
    }

    /**
     * False whenever no delegate is set, whatever the Android log settings are.
     */
    public static boolean isReady() {
        return logger != null ? logger.isLogEnabled() : false;
    }

    /**
     * Grants a pass only when more than intervalMs has gone by since the last granted pass. Denied
     * calls leave lastTime alone.
     */
    public static class RateLimiter {
        public RateLimiter(int time) {
            intervalMs = time;
            // Backdates lastTime by intervalMs + 1 so the first call passes. With interval 1000
            // built at t=5000, lastTime is 3999, and 4999 < 5000 is true.
            lastTime = System.currentTimeMillis() - intervalMs - 1;
        }

        public boolean tryAcquire() {
            boolean ret = false;
            // The test is strict. After a grant at t=10000 with interval 1000, a call at 11000 is
            // refused and one at 11001 passes.
            if (lastTime + intervalMs < System.currentTimeMillis()) {
                ret = true;
                lastTime = System.currentTimeMillis();
            }

            return ret;
        }

        public long lastTime = 0;
        protected long intervalMs = 0;
    }

    /**
     * Counts every attempt, granted or not, so the count can be turned into a per-second rate.
     */
    public static class CountingRateLimiter extends RateLimiter {

        public CountingRateLimiter(int time) {
            super(time);
        }

        @Override
        public boolean tryAcquire() {
            count++;
            return super.tryAcquire();
        }

        public int fpsAndReset() {
            // Assumes it is called once per interval. With interval 2000 and 50 attempts, this
            // gives 50*1000/2000 = 25. An interval of 0 returns the raw count.
            int fps = intervalMs != 0 ? (count * 1000) / (int) intervalMs : count;
            count = 0;
            return fps;
        }

        public int count = 0;
    }

    /**
     * Each attempt increments both count2 and the inherited count. recordEnd adds the time since
     * the latest tryAcquire, so each attempt should be paired with one recordEnd.
     */
    public static class TimedRateLimiter extends CountingRateLimiter {

        public TimedRateLimiter(int time) {
            super(time);
        }

        @Override
        public boolean tryAcquire() {
            count2++;
            startTime = System.currentTimeMillis();
            return super.tryAcquire();
        }

        /**
         * Adds the time since the most recent tryAcquire, even when that attempt was refused.
         */
        public void recordEnd() {
            totalTime += System.currentTimeMillis() - startTime;
        }

        public int averageTime() {
            return count2 == 0 ? 0 : (int) (totalTime / count2);
        }

        @Override
        public int fpsAndReset() {
            // Uses count2 in the same way as the parent uses count. It resets count2 and totalTime
            // but leaves the inherited count as is.
            int fps = intervalMs != 0 ? (count2 * 1000) / (int) intervalMs : count2;
            count2 = 0;
            totalTime = 0;
            return fps;
        }

        public int count2 = 0;
        private long totalTime = 0;
        private long startTime = 0;
    }

    /**
     * Adds up the time spent between start and stop pairs. It counts starts and remembers when the
     * very first start happened.
     */
    public static class TimeStats {
        public void start() {
            // firstMs is set only on the first start ever, and reset does not clear it.
            if (firstMs == 0) {
                firstMs = System.currentTimeMillis();
            }
            count++;
            startMs = System.currentTimeMillis();
        }

        public void stop() {
            if (startMs != 0) {
                totalMs += System.currentTimeMillis() - startMs;
            }
        }

        /**
         * After reset, a stop with no new start adds nothing, because startMs is 0.
         */
        public void reset() {
            totalMs = 0;
            startMs = 0;
            count = 0;
        }

        public int count = 0;
        public long totalMs = 0;
        public long firstMs = 0;
        private long startMs = 0;
    }
}
