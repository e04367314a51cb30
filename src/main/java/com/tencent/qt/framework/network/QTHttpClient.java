/*
 * fetchInternetResource checks the scheme and opens a connection, through the Network's HTTP proxy
 * when one is set. It adds a Range header for partial fetches and waits for the status. On a 2xx
 * status it tells the connection listener, lets the ContentHandler prepare, then feeds 16 KB
 * chunks to handle until the body ends, handle returns false or cancel is seen. The handler's
 * complete and the completion listener then get the same result and status. cancel only sets a
 * flag checked between reads, while stopConn disconnects so a blocked read throws and the loop
 * ends.
 */
package com.tencent.qt.framework.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Streams one HTTP GET at a time into a ContentHandler. fetchInternetResource blocks until the
 * body ends, the fetch fails or cancel() is called, and returns 0 on success, -1 when cancelled,
 * -2 when the connection fails, -3 on an HTTP error status, -4 for a bad URL and -6 when reading
 * fails.
 */
public class QTHttpClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELLED = -1;
    public static final int RESULT_CONNECT_FAILED = -2;
    public static final int RESULT_HTTP_ERROR = -3;
    public static final int RESULT_BAD_URL = -4;
    public static final int RESULT_READ_FAILED = -6;

    public interface OnCompletionListener {
        void onComplete(QTHttpClient client, int code, int extra);
    }

    public interface OnConnectionListener {
        void onSuccess(QTHttpClient client);
        void onFail(QTHttpClient client);
    }

    public interface OnErrorListener {
        void onError(QTHttpClient client, int code, int extra);
    }

    private final Network mNetwork;
    private OnCompletionListener mCompletionListener;
    private OnConnectionListener mConnectionListener;
    private OnErrorListener mErrorListener;
    private ContentHandler mContentHandler;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;
    private volatile String mLatestUrl = "";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    public QTHttpClient(Network network) {
        mNetwork = network;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnConnectionListener(OnConnectionListener l) {
        mConnectionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setContentHandler(ContentHandler handler) {
        mContentHandler = handler;
    }

    public String getLatestUrl() {
        return mLatestUrl;
    }

    /**
     * Fetches url from byte offset; length < 0 means to the end.
     */
    public long fetchInternetResource(String url, long offset, long length) throws InvalidHttpURIException {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new InvalidHttpURIException("invalid http url: " + url);
        }
        // Reset at the start of each fetch, so a cancel() made before this call has no effect.
        mCancelled = false;
        mLatestUrl = url;
        URL u;
        try {
            u = new URL(url);
        } catch (IOException e) {
            throw new InvalidHttpURIException(e.getMessage());
        }
        HttpURLConnection conn;
        int status;
        try {
            java.net.InetSocketAddress proxy = mNetwork == null ? null : mNetwork.getProxy();
            conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(new Proxy(Proxy.Type.HTTP, proxy)));
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            if (offset > 0 || length > 0) {
                // Example: offset 1000 with length 500 sends bytes=1000-1499, and offset 1000 with
                // a negative length sends bytes=1000- for the rest. Offset 0 with length 0 or less
                // sends no header.
                conn.setRequestProperty("Range", "bytes=" + offset + "-" + (length > 0 ? String.valueOf(offset + length - 1) : ""));
            }
            // Published so stopConn on another thread can disconnect it.
            mConnection = conn;
            // Blocks through connect and response headers, bounded by the 10 s connect and 15 s
            // read timeouts.
            status = conn.getResponseCode();
        } catch (IOException e) {
            if (mConnectionListener != null) {
                mConnectionListener.onFail(this);
            }
            // A cancel during connect, such as stopConn making this throw, is reported as
            // cancelled rather than failed. Returning here skips complete and onComplete.
            return mCancelled ? RESULT_CANCELLED : RESULT_CONNECT_FAILED;
        }
        // 206 Partial Content passes; a 416 for an unsatisfiable Range ends here, and the
        // handler's complete is never called.
        if (status < 200 || status >= 300) {
            conn.disconnect();
            if (mErrorListener != null) {
                mErrorListener.onError(this, RESULT_HTTP_ERROR, status);
            }
            return RESULT_HTTP_ERROR;
        }
        if (mConnectionListener != null) {
            mConnectionListener.onSuccess(this);
        }
        ContentHandler handler = mContentHandler;
        boolean stopped = false;
        if (handler != null) {
            // getContentLength is -1 when the length is unknown, and getDate is 0 when the server
            // sent no Date header.
            stopped = !handler.prepare(conn.getContentLength(), conn.getDate());
        }
        long result = RESULT_OK;
        InputStream in = null;
        try {
            if (!stopped) {
                in = conn.getInputStream();
            }
            byte[] buf = new byte[16 * 1024];
            int n;
            // stopped is tested first, so in, which stays null when prepare refused, is never
            // read.
            while (!stopped && !mCancelled && (n = in.read(buf)) >= 0) {
                // Zero-length reads are skipped rather than passed to the handler.
                if (n > 0 && handler != null && !handler.handle(buf, 0, n)) {
                    stopped = true;
                }
            }
            // A handler refusing data is reported as RESULT_CANCELLED, the same as cancel().
            if (mCancelled || stopped) {
                result = RESULT_CANCELLED;
            }
        } catch (IOException e) {
            // An IOException after cancel counts as cancelled; the error listener fires only when
            // no cancel was requested.
            result = mCancelled ? RESULT_CANCELLED : RESULT_READ_FAILED;
            if (!mCancelled && mErrorListener != null) {
                mErrorListener.onError(this, RESULT_READ_FAILED, 0);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing
                }
            }
            conn.disconnect();
            mConnection = null;
        }
        if (handler != null) {
            // The result is narrowed to int; every result code fits.
            handler.complete((int) result, status);
        }
        if (mCompletionListener != null) {
            mCompletionListener.onComplete(this, (int) result, status);
        }
        return result;
    }

    /**
     * Takes effect at the next chunk boundary; pair it with stopConn to break a read that is
     * blocked.
     */
    public void cancel() {
        mCancelled = true;
    }

    /** Closes the current connection so a blocked read returns. */
    public void stopConn() {
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
