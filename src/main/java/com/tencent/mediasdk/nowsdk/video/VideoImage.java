/*
 * Keeps a static bounded queue of preallocated I420 buffers: obtainSafely takes one and clears its
 * frame fields, and recycle offers it back. The pool reference is read and replaced under the
 * class lock, while poll and offer run outside it and rely on the queue's own locking. The inPool
 * flag stops an image from being queued twice, and the size recorded with the pool turns away
 * images of another size.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.interfaces.DataBuffer;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One decoded picture in I420 layout (width * height * 3 / 2 bytes), with the sequence number
 * and timestamp of the frame it came from. Images come from a process-wide pool sized by
 * createImagePool and go back to it with recycle().
 */
public class VideoImage {
    private static final int POOL_SIZE = 16;
    private static ArrayBlockingQueue<VideoImage> sPool;
    private static int sWidth;
    private static int sHeight;

    public int width;
    public int height;
    public byte[] data;
    public int seq;
    public long timestamp;
    public int type;
    public boolean deleteFlag = false;
    private boolean inPool = false;

    private VideoImage(int width, int height) {
        this.width = width;
        this.height = height;
        // For 640x480 this is 307200 luma bytes plus two 76800-byte chroma planes, 460800 in all.
        this.data = new byte[width * height * 3 / 2];
    }

    /** Replaces the pool with POOL_SIZE images of the given size. */
    public static synchronized void createImagePool(int width, int height) {
        sWidth = width;
        sHeight = height;
        sPool = new ArrayBlockingQueue<VideoImage>(POOL_SIZE);
        for (int i = 0; i < POOL_SIZE; i++) {
            VideoImage img = new VideoImage(width, height);
            img.inPool = true;
            sPool.offer(img);
        }
    }

    public static synchronized void releasePool() {
        sPool = null;
    }

    /** An image from the pool, or null when there is no pool or it is used up. */
    public static VideoImage obtainSafely() {
        ArrayBlockingQueue<VideoImage> pool;
        synchronized (VideoImage.class) {
            pool = sPool;
        }
        if (pool == null) {
            return null;
        }
        // poll does not wait. Once all POOL_SIZE images are out, it returns null instead of
        // blocking.
        VideoImage img = pool.poll();
        if (img != null) {
            img.inPool = false;
            img.seq = 0;
            img.timestamp = 0;
            img.type = 0;
            img.deleteFlag = false;
        }
        return img;
    }

    /** Returns the image to the pool it came from; images of a replaced pool are dropped. */
    public void recycle() {
        ArrayBlockingQueue<VideoImage> pool;
        synchronized (VideoImage.class) {
            pool = sPool;
            // An image that is already queued is not offered again. An image whose size differs
            // from the current pool's is not offered either, so the queue holds only buffers of
            // its own size.
            if (pool == null || inPool || width != sWidth || height != sHeight) {
                return;
            }
            inPool = true;
        }
        // The flag was set under the lock, so a second recycle of this image returns early even
        // before this offer completes.
        pool.offer(this);
    }

    /** The picture as a frame for a renderer: data, with width and height in offset and length. */
    public DataBuffer toImageData() {
        return new FrameData(1, data, width, height, false);
    }
}
