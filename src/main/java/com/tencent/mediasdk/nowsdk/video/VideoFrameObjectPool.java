/*
 * Reuses VideoFrame buffers in a stack of free frames. The constructor preallocates capacity
 * frames of frameCapacity each. getObject pops the most recently freed frame, or allocates a new
 * one and records it when none is free, so the pool grows on demand. freeObject pushes a frame
 * back. getObject locks the pool, while freeObject relies only on Vector's own synchronization.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.qt.base.video.VideoFrame;

import java.util.Vector;

public class VideoFrameObjectPool {
    private static final int DEFAULT_FRAME_CAPACITY =   400*1024;
    private class FrameObject{
        public VideoFrame mFrame = null;
        public boolean mbUsed = false;
        public FrameObject(int capacity, boolean fUsed){
            mFrame = new VideoFrame(capacity);
            mbUsed = fUsed;
        }
    }
    private FrameObject[] mVector = null;
    /**
     * Despite its name, this holds the frames currently free to hand out.
     */
    private Vector<VideoFrame> mUsedVector = null;
    /**
     * Every frame this pool has created, free or handed out.
     */
    private Vector<VideoFrame> mTotalVector = null;
    private int mCapacity = 0;
    private int mFrameCapacity = 0;

    public VideoFrameObjectPool(int capacity, int frameCapacity){
        mCapacity = capacity;
        mFrameCapacity = frameCapacity;
        initVectors();
    }

    private void initVectors(){
        mTotalVector = new Vector<VideoFrame>();
        mUsedVector  = new Vector<VideoFrame>();
        for(int i = 0; i < mCapacity; ++ i){
            VideoFrame frame = new VideoFrame(mFrameCapacity);
            mTotalVector.add(frame);
            mUsedVector.add(frame);
        }
    }
    private VideoFrame getVideoFrame(){
        if(mUsedVector == null){
            initVectors();
        }
        VideoFrame result;
        if(mUsedVector.size() > 0){
            // Taking from the tail avoids shifting the Vector and reuses the most recently freed
            // frame first.
            result = mUsedVector.remove( (mUsedVector.size() - 1) );
        }else{
            result = new VideoFrame(mFrameCapacity);
            mTotalVector.add(result);
        }
        return result;
    }
    /**
     * Nothing checks where the frame came from or whether it is already free; freeing the same
     * frame twice lets getObject return it twice.
     */
    private void releaseVideoFrame(VideoFrame frame){
        mUsedVector.add(frame);
    }
    private FrameObject[] getObjectVector(){
        return mVector;
    }
    private void expandVector(){

    }

    public VideoFrame getObject(){
        VideoFrame result = null;
        synchronized (this){
            result = getVideoFrame();
        }
        return result;
    }
    public void freeObject(VideoFrame obj){
        releaseVideoFrame(obj);
    }
}
