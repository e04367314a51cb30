/*
 * Runs one HTTP stream download at a time on a background task, forwarding received bytes to a
 * caller's ContentHandler and connection events to an INetSensor, and raising onTimeout when data
 * stalls. download installs a wrapper handler on the QTHttpClient, posts downloaderRunnable and
 * blocks further downloads until that runnable's finally block reopens them; stop cancels the
 * client mid-fetch. A watchdog task, run every second on TaskScheduler, compares the time since
 * the last bytes against nTimeStamp. The receive time and the state flags are shared between the
 * caller, the client's callbacks, the background fetch and the watchdog.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.network.InvalidHttpURIException;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.network.QTHttpClient;

public class HttpChannel implements QTHttpClient.OnCompletionListener, QTHttpClient.OnConnectionListener, QTHttpClient.OnErrorListener {
    private final String strName = "AVTrace|HttpChannel";
    private final QTHttpClient mHttpClient;
    private INetSensor mNetsenserDeleget = null;
    /**
     * One runnable serves every download; setURL retargets it before each post.
     */
    private HttpChannel.downloaderRunnable mDownloadRunnable = new HttpChannel.downloaderRunnable();
    /**
     * One watchdog task, which reposts itself each second while data keeps arriving.
     */
    private HttpChannel.receiveStreamTimeout mReceiveStreamTimeout = new HttpChannel.receiveStreamTimeout();
    private ContentHandler mStreamContentDeleget = null;
    /**
     * Installed as the client's content handler so every chunk refreshes the receive time before
     * it reaches the caller's handler.
     */
    private HttpChannel.streamContentEvent mHttpchannelStreamDeleget = new HttpChannel.streamContentEvent();
    /**
     * True while no fetch is running: download clears it and the runnable's finally block sets it
     * back.
     */
    private volatile boolean mIsCandownload = true;
    /**
     * True only from a posted download until its runnable ends; stop does nothing outside that
     * window.
     */
    private volatile boolean mIsCanStop = false;
    /**
     * Cleared by stop so a pending watchdog run exits instead of rescheduling.
     */
    private volatile boolean mCheckTimeoutEnable = true;
    /**
     * Starts at 0. Each download() call resets it to the current time, and arriving data refreshes
     * it.
     */
    private long nReceiveByesLastTime = 0L;
    /**
     * Stall limit in milliseconds, changed by setTimeouts.
     */
    private long nTimeStamp = 9000L;
    private String urlCDN = "";
    private boolean mIsDownloading = false;

    public HttpChannel() {
        this.mHttpClient = new QTHttpClient(Network.getInstance());
        this.mHttpClient.setOnConnectionListener(this);
        this.mHttpClient.setOnCompletionListener(this);
        this.mHttpClient.setOnErrorListener(this);
    }

    /**
     * With the default 9000 ms and last bytes at 10000, this becomes true once the clock reaches
     * 19000.
     */
    private boolean isTimeout() {
        return System.currentTimeMillis() - this.nReceiveByesLastTime >= this.nTimeStamp;
    }

    /**
     * Removing before posting keeps at most one pending watchdog run, however often this is
     * called.
     */
    private void startCheckStreamTimeout() {
        if (!this.mCheckTimeoutEnable) {
            this.mCheckTimeoutEnable = true;
        }

        if (this.mCheckTimeoutEnable) {
            TaskScheduler.getInstance().removeTask(this.mReceiveStreamTimeout);
            TaskScheduler.getInstance().postDelayed(this.mReceiveStreamTimeout, 1000L);
        }

    }

    private void stopCheckStreamTimeout() {
        this.mCheckTimeoutEnable = false;
        TaskScheduler.getInstance().removeTask(this.mReceiveStreamTimeout);
    }

    private String getName() {
        return "AVTrace|HttpChannel";
    }

    public boolean IsDownloading() {
        return this.mIsDownloading;
    }

    public boolean isCanDownload() {
        return this.mIsCandownload;
    }

    private synchronized void setCanDownload(boolean bFlag) {
        this.mIsCandownload = bFlag;
    }

    @Override
    public void onComplete(QTHttpClient client, int code, int extra) {
    }

    @Override
    public void onSuccess(QTHttpClient client) {
        if (this.mNetsenserDeleget != null) {
            this.mNetsenserDeleget.onConnected(0L, client.getLatestUrl(), 0L);
        }

    }

    @Override
    public void onFail(QTHttpClient client) {
        if (this.mNetsenserDeleget != null) {
            this.mNetsenserDeleget.onDisconnect(client.getLatestUrl(), 0L, "");
        }

    }

    @Override
    public void onError(QTHttpClient client, int code, int extra) {
        String strDescription = "" + code;
        if (this.mNetsenserDeleget != null) {
            this.mNetsenserDeleget.onDisconnect(client.getLatestUrl(), 0L, strDescription);
        }

    }

    /**
     * The receive time resets and the watchdog restarts even when a fetch is already active; such
     * a call then only logs and starts no second fetch. A listener must be set first, because the
     * runnable calls it without a null check.
     */
    public synchronized void download(String strUrlCDN, ContentHandler objStreamContentDeleget) {
        Logger2.error(this.getName(), "download.start.");
        this.urlCDN = strUrlCDN;
        this.nReceiveByesLastTime = System.currentTimeMillis();
        this.startCheckStreamTimeout();
        if (!this.isCanDownload()) {
            Logger2.error(this.getName(), "download.isCanDownload.false.");
        } else {
            if (this.mHttpClient != null) {
                this.mHttpClient.setContentHandler(this.mHttpchannelStreamDeleget);
                // The wrapper forwards to whatever handler is stored here when data arrives.
                this.mStreamContentDeleget = objStreamContentDeleget;
            }

            if (this.mNetsenserDeleget != null) {
                this.mNetsenserDeleget.onPrepareConnect(0L);
            }

            if (this.mDownloadRunnable != null) {
                this.mDownloadRunnable.setURL(strUrlCDN);
                // The fetch blocks, so it runs on BackgroundTaskRunner rather than on the calling
                // thread.
                BackgroundTaskRunner.post(this.mDownloadRunnable, this.toString());
                this.mIsDownloading = true;
                this.setCanDownload(false);
                this.mIsCanStop = true;
            }

        }
    }

    private boolean isCanstop() {
        return this.mIsCanStop;
    }

    private boolean isStopAndRemoveTimeout() {
        return !this.mCheckTimeoutEnable;
    }

    /**
     * The watchdog is stopped first so no timeout fires during teardown. onStopComplete comes from
     * the runnable's finally block once the cancelled fetch returns, not from here.
     */
    public synchronized void stop() {
        Logger2.info(this.getName(), "stop.start.");

        try {
            this.stopCheckStreamTimeout();
            if (!this.isCanstop()) {
                Logger2.error(this.getName(), "stop.isCanstop.return false.");
            } else {
                if (this.mNetsenserDeleget != null) {
                    this.mNetsenserDeleget.onPrepareDisconnect();
                }

                if (this.mHttpClient != null) {
                    this.mHttpClient.cancel();
                    this.mHttpClient.stopConn();
                }

            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
    }

    public void setOnNetSenserListener(INetSensor deleget) {
        this.mNetsenserDeleget = deleget;
    }

    public void setTimeouts(long nTimeStamp) {
        this.nTimeStamp = nTimeStamp;
    }

    private class receiveStreamTimeout implements Runnable {
        private receiveStreamTimeout() {
        }

        @Override
        public void run() {
            boolean bTimeout;
            // On a stall the task reports and resets the receive time but does not repost, so
            // watching ends until the next download call; without a listener, a stall ends
            // watching the same way, silently.
            if (!HttpChannel.this.isStopAndRemoveTimeout()) {
                bTimeout = HttpChannel.this.isTimeout();
                if (!bTimeout) {
                    HttpChannel.this.startCheckStreamTimeout();
                } else if (HttpChannel.this.mNetsenserDeleget != null) {
                    HttpChannel.this.mNetsenserDeleget.onTimeout("event.channel.timeout", HttpChannel.this.urlCDN);
                    HttpChannel.this.nReceiveByesLastTime = System.currentTimeMillis();
                }
            }

        }
    }

    /**
     * Each callback returns true only when a caller handler is set; the handler's own results are
     * ignored.
     */
    private class streamContentEvent implements ContentHandler {
        private streamContentEvent() {
        }

        @Override
        public boolean prepare(long offset, long length) {
            boolean bRet = false;
            if (HttpChannel.this.mStreamContentDeleget != null) {
                HttpChannel.this.mStreamContentDeleget.prepare(offset, length);
                bRet = true;
            }

            return bRet;
        }

        @Override
        public boolean handle(byte[] data, int offset, int length) {
            boolean bRet = false;
            // Refreshed before the null check, so the watchdog sees traffic even when no caller
            // handler is set.
            HttpChannel.this.nReceiveByesLastTime = System.currentTimeMillis();
            if (HttpChannel.this.mStreamContentDeleget != null) {
                HttpChannel.this.mStreamContentDeleget.handle(data, offset, length);
                bRet = true;
            }

            return bRet;
        }

        @Override
        public void complete(int code, int extra) {
            if (HttpChannel.this.mStreamContentDeleget != null) {
                HttpChannel.this.mStreamContentDeleget.complete(code, extra);
            }

        }
    }

    private class downloaderRunnable implements Runnable {
        private String strUrl = "";
        private long cause = 0L;

        downloaderRunnable() {
        }

        public void setURL(String strUrlCDN) {
            this.strUrl = strUrlCDN;
        }

        @Override
        public void run() {
            try {
                if (HttpChannel.this.mHttpClient != null) {
                    this.cause = HttpChannel.this.mHttpClient.fetchInternetResource(this.strUrl, 0L, -1L);
                    // Only these four result codes are passed to onError, unchanged; other results
                    // are not reported. Exceptions below are reported as -4, and an invalid URL
                    // gets its own message.
                    if (this.cause == -2L || this.cause == -4L || this.cause == -3L || this.cause == -6L) {
                        HttpChannel.this.mNetsenserDeleget.onError((int)this.cause, 0, this.strUrl);
                    }
                }
            } catch (InvalidHttpURIException e) {
                HttpChannel.this.mNetsenserDeleget.onError(-4, 0, "the url(" + this.strUrl + ")is not a valid url");
            } catch (Exception e) {
                HttpChannel.this.mNetsenserDeleget.onError(-4, 0, e.getMessage());
            } finally {
                HttpChannel.this.mIsDownloading = false;
                HttpChannel.this.setCanDownload(true);
                HttpChannel.this.mIsCanStop = false;
                HttpChannel.this.mNetsenserDeleget.onStopComplete();
            }

        }
    }
}
