/*
 * Downloads the file at a URL to a local path with OkHttp, resuming from the length of any
 * existing file through a Range request. `start` posts `resume` to `BackgroundTaskRunner` after
 * 100 ms. `resume` measures the file and `enqueueDownload` builds and enqueues the call.
 * `writeResponse` then streams the body to disk on the OkHttp callback thread. Before writing each
 * chunk it checks `cancelled` under the object lock. Progress and the final result reach the
 * listener through runnables posted 100 ms later. `cancel` sets the flag at once and cancels the
 * stored call later.
 */
package com.tencent.litelive.module.ApkDownload;

import android.content.Context;

import com.tencent.component.core.thread.BackgroundTaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 支持断点续传的apk下载器
 */
public class ApkDownloader {
    // 下载进度回调
    public interface DownloadListener {
        /**
         *
         * @param totalBytesRead 已经下载长度
         * @param totalBytesToBeRead 总长度
         */
        public void onProgress(long totalBytesRead, long totalBytesToBeRead);

        /**
         *
         * @param success 是否成功
         * @param errCode 错误码
         * @param errMsg 错误信息
         */
        public void onResult(boolean success, int errCode, final String errMsg);
    }

    /**
     * One client per downloader, built with OkHttp defaults in the constructor and used for every
     * request this instance makes.
     */
    protected OkHttpClient httpClient;

    // 下载参数
    protected String url;
    protected String filePath;

    protected Context context;
    /**
     * Written by `start` and `cancel` under the object lock. It is read once per chunk inside the
     * `synchronized` block in `writeResponse`, so a cancel takes effect at the next chunk.
     */
    private boolean cancelled = false;
    protected DownloadListener listener;
    /**
     * Holds the most recent call and is replaced on every `enqueueDownload`. `cancelCall` only
     * reaches this latest one.
     */
    protected Call downloadCall;

    public ApkDownloader(Context context, String apkUrl, String destPath, final DownloadListener listener) {
        this.context = context;
        this.url = apkUrl;
        this.filePath = destPath;
        this.listener = listener;
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Clears the flag immediately but defers the request by 100 ms, so `start` returns at once.
     * Each call enqueues a fresh request from the current file length.
     */
    public synchronized void start() {
        cancelled = false;
        BackgroundTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                resume();
            }
        }, 100);
    }

    /**
     * The flag stops the write loop at its next chunk. The HTTP call itself is cancelled 100 ms
     * later, and then `onFailure` may report code -2.
     */
    public synchronized void cancel() {
        cancelled = true;
        BackgroundTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelCall();
            }
        }, 100);
    }

    // 恢复下载
    private synchronized void resume() {
        // Example: a 5000-byte partial file gives offset 5000 and a `bytes=5000-` range. A missing
        // file gives 0, and the whole file is requested.
        long downloadedLen = 0;
        final File file = new File(this.filePath);
        if (file.exists()) {
            downloadedLen = file.length();
        }
        enqueueDownload(downloadedLen);
    }

    //调用此方法取消下载
    private synchronized void cancelCall() {
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    // 构建下载请求，已有部分时从断点处继续
    private synchronized Call buildCall(long downloaded) {
        Request.Builder builder  = new Request.Builder();
        builder.url(this.url);
        if (downloaded != 0) {
            // Asks for an unencoded body, so the bytes counted against the offset are the same
            // bytes appended to the file.
            builder.addHeader("Accept-Encoding", "identity");
            builder.addHeader("RANGE", "bytes=" + downloaded + "-");
        }

        Request request = builder.build();
        Call call = httpClient.newCall(request);
        return call;
    }

    // 加入下载任务
    private synchronized void enqueueDownload(final long offset) {
        final Call call = buildCall(offset);
        // Stored before enqueueing so that a later `cancelCall` can find it.
        downloadCall = call;
        call.enqueue(new Callback() {
            // 请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure and a non-2xx status both report code -2.
                notifyResult(false, -2, "http 返回错误");
            }
            // 收到响应
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread, so the whole write loop stays off the caller's
                // thread.
                writeResponse(response, offset);
            }
        });
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void writeResponse(Response response, long offset) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            ResponseBody body = response.body();
            // The stream is opened before the status check, so the `finally` block closes it on
            // the error path too.
            inputStream = body.byteStream();
            if (!response.isSuccessful()) {
                notifyResult(false, -2, "http 返回错误");
                return;
            }
            // A server that ignores the range sends the whole file, which replaces the partial one.
            boolean append = offset != 0 && response.code() == 206;
            // Example: offset 5000 with a 206 reply appends. A 200 reply resets offset to 0 and
            // the stream truncates the file.
            if (!append) {
                offset = 0;
            }

            // `contentLength` is the length of this response only, so the partial bytes are added
            // back. If the length is unknown (-1), the total can never equal `offset`, and success
            // then rests on the second test below.
            long totalBytes = offset + body.contentLength();
            File dest = new File(this.filePath);
            // The first download creates the parent directories and the empty file before opening
            // the stream.
            if (!dest.exists()) {
                dest.getParentFile().mkdirs();
                dest.createNewFile();
            }
            outputStream = new FileOutputStream(dest, append);

            int remaining = 0;
            byte[] bytes = new byte[1024];
            while ((remaining = inputStream.read(bytes)) != -1) {
                // 读取时不持锁，只在检查取消标志时短暂加锁
                synchronized (this) {
                    // `wait(1L)` releases the monitor for up to 1 ms per chunk, which lets the
                    // synchronized `start` and `cancel` get in. An interrupt here lands in the
                    // `InterruptedException` handler.
                    wait(1L);
                    if (cancelled) {
                        // Leaving here keeps `offset` below the total and `remaining` above -1, so
                        // neither success test passes and a cancelled download reports no result.
                        break;
                    }
                }
                outputStream.write(bytes, 0, remaining);
                offset += remaining;
                notifyProgress(offset, totalBytes);
            }
            // finish before cancel
            if (offset == totalBytes || (body.contentLength() < 0 && remaining == -1)) {
                // Example: total 10000 succeeds once offset reaches 10000. With an unknown length,
                // success means the stream ended normally.
                notifyResult(true, 0, "");
            }
        } catch (IOException e) {
            // File and stream errors report code -1, distinct from the HTTP code -2.
            notifyResult(false, -1, "保存文件异常");
            e.printStackTrace();
        } catch (InterruptedException e) {
            notifyResult(false, -1, "保存文件异常");
            e.printStackTrace();
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(inputStream);
            org.apache.commons.io.IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * The listener is called from a runnable posted 100 ms later rather than on the calling
     * thread. The null check runs at that later time.
     */
    private synchronized void notifyResult(final boolean success, final int errCode, final String errMsg) {

        BackgroundTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(success, errCode, errMsg);
                }
            }
        },100L);

    }

    /**
     * One runnable is posted per chunk read of at most 1024 bytes. A 1 MiB body therefore posts at
     * least 1024 progress updates, and each carries its own snapshot of the counts.
     */
    private synchronized void notifyProgress(long totalBytesRead, long totalBytesToBeRead) {
        final long read = totalBytesRead;
        final long toBeread = totalBytesToBeRead;
        BackgroundTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(read, toBeread);
                }
            }
        },100L);

    }
}
