/*
 * Watches whether video frames keep arriving and reports loss and recovery to a SessionListener.
 * Once start() runs, a Handler on the main looper checks every 2 seconds. Each check compares the
 * frames counted by addReciveFrame() in that window with an expected count. When enough short
 * windows pile up, measured against a threshold read from SystemDictionary, it fires event (2,0)
 * when watching live or (2,2) otherwise; later good windows can fire the recovery event (2,1) or
 * (2,3). stop() cancels the pending check.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.nowsdk.tools.ParamKeys;

import java.util.ArrayList;

public class VideoDataMonitor
{
    private static final String AVTAG = "AVTRACE";
    private static VideoDataMonitor mThis = null;

    /**
     * Length of one check window in milliseconds. It is both the delay before the next check and
     * the multiplier that turns counts of short windows into elapsed time.
     */
    private static final int TIME_INTERVAL = 2 * 1000;
    private static final int MSG_VIDEO_DATA_RECIEVE_CHECK_POINT = 10001;
    
    private long nVideoDiffCnt = 0;
    /**
     * Frames received in the current window. It is reset to 0 after every check and by start(),
     * stop() and cleanup().
     */
    private long nVideoFrameCnt = 0;
    
    /**
     * The capture, encode and send counters are only zeroed after a valid check, so each covers
     * the time since the last valid window.
     */
    private long nCaptureVideoFrame = 0;
    private long nEncodeVideoFrame = 0;
    private long nSendVideoFrame = 0;

    private long nLastVideoFrameCnt = 0;
    
    private long hasThrowException = 0;//帧数不足的检查次数
    /**
     * Recovery steps since the last loss event. It is zeroed when a window is judged invalid; the
     * recovery event fires once this count times 2000 ms reaches the threshold.
     */
    private long nRestoreNetworkStatus = 0;
    
    private SessionListener mAVEventCallback;

    /**
     * Picks the expected frame count and the event codes: watching live expects 20 frames per
     * window and uses codes 0 and 1, otherwise 166 and codes 2 and 3.
     */
    private boolean mWatchLive = false;
    
    public void setAVEventCallback(SessionListener cb)
    {
        mAVEventCallback = cb;
    }

    public static VideoDataMonitor getInstance()
    {
        if (mThis != null)
        {
            return mThis;
        }

        mThis = new VideoDataMonitor();
        return mThis;
    }

    private VideoDataMonitor()
    {
    }
    
    /**
     * Cancels any pending check, then queues a new one 2 s out. It resets the window count, the
     * short-window count and the history list, but not nRestoreNetworkStatus.
     */
    public void start(boolean isWatchLive)
    {
        if (mMessage != null)
        {
        	mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
            mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
            nVideoFrameCnt = 0;
            hasThrowException = 0;
            mStroageList.clear();
            mWatchLive = isWatchLive;
        }
    }
    
    /**
     * Removing the pending message ends the loop, because only a running check queues the next
     * one.
     */
    public void stop()
    {
        if (mMessage != null)
        {
        	mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
            nVideoFrameCnt = 0;
            mWatchLive = false;
        }
    }
    
    public void addReciveFrame()
    {
        nVideoFrameCnt++;
    }
    
    public void addCaptureVideoFrame()
    {
        nCaptureVideoFrame++;
    }
    
    public void addEncodeVideoFrame()
    {
        nEncodeVideoFrame++;
    }
    
    public void addSendVideoFrame()
    {
        nSendVideoFrame++;
    }

    
    //////////////////////////////////////////////////////////////////////////
    //  把统计信息存储起来以进入观察
    private class StaticSubItem
    {
        private long nVideoFrameRate = 0;
        
        StaticSubItem(long nVideoFrameRate)
        {
            this.nVideoFrameRate = nVideoFrameRate;
        }
    }
    
    /**
     * Per-window frame counts, appended by addStaticFrameRate() at each check and cleared by
     * start() and cleanup().
     */
    public ArrayList<StaticSubItem> mStroageList = new ArrayList<StaticSubItem>();        

    private boolean isHasThrowExceptionEvent()
    {
        return hasThrowException>=3;
    }

    //////////////////////////////////////////////////////////////////////////
    //  收屏状态处理事件
    private boolean IsValidStatus()
    {
        // Returns false only when this window is short and the accumulated short windows times
        // 2000 ms reach the threshold. With the default 15 s, the 7th short window gives 14000 <
        // 15000 and stays valid, while the 8th gives 16000 and is invalid. A valid window does not
        // clear a short-window count below 3, so short windows need not be consecutive.
        boolean IsVaild = true;
        
        if (nVideoFrameCnt >= 0)
        {
            long nCalcAvgFrameRate = CalcAvgFrameRate();
            nVideoDiffCnt = nVideoFrameCnt - nCalcAvgFrameRate;
                        
            if (nVideoDiffCnt < 0)
            {
                hasThrowException++;

                if (hasThrowException*TIME_INTERVAL >= getParamframeLostThreashold())
                {
                    // 视频链接断开了，通知UI层进行状态切换，同时清除视频显示，
                    IsVaild = false;
                    nRestoreNetworkStatus = 0;
                }
            }
        }
        
        return IsVaild;
    }
    
    /**
     * hasThrowException is left as is, so one more short window right after a loss reports loss
     * again.
     */
    private void cleanup()
    {
        mStroageList.clear();
        nVideoDiffCnt = 0;
        nVideoFrameCnt = 0;
        nLastVideoFrameCnt = 0;
    }
    
    /**
     * Reads the threshold as seconds and returns milliseconds; 0 or less falls back to 15, giving
     * 15000. Long.parseLong throws NumberFormatException for text that is not a whole number.
     */
    private long getParamframeLostThreashold()
    {
    	long th = Long.parseLong(SystemDictionary.instance().load(ParamKeys.FRAME_LOST_THRESHOLD));
        if(th <= 0)
        {
        	th = 15;
        }
    	return th * 1000;
    }
    
    private void throwEvent(int err_type, int err_num)
    {
        if (mAVEventCallback != null)
        {
            mAVEventCallback.onAVEvent(err_type, err_num);
        }
    }

    private long CalcAvgFrameRate()
    {
        if(mWatchLive)
        {
            return 20;
        }
        else
        {
            return 166;
        }
    } 

    
    /**
     * Appends while the list holds 10 or fewer items, so it grows to 11. After that each call
     * removes the oldest entry without adding, and the size alternates between 10 and 11.
     */
    private void addStaticFrameRate(long nVideoFrameRate)
    {
        if (mStroageList.size() <= 10)
        {
            mStroageList.add(new StaticSubItem(nVideoFrameRate));
        }
        else
        {
            if (!mStroageList.isEmpty())
            {
                mStroageList.remove(0);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    private WorkTaskLoop mMessage = new WorkTaskLoop(Looper.getMainLooper());
    private class WorkTaskLoop extends Handler
    {
        WorkTaskLoop(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_VIDEO_DATA_RECIEVE_CHECK_POINT:
                {
                    addStaticFrameRate(nVideoFrameCnt);

                    if (!IsValidStatus())
                    {
                    	//视频断开
                    	if(mWatchLive)
                    		throwEvent(2, 0);
                    	else
                    	{
                    		throwEvent(2, 2); 
                    	}
                        
                        cleanup();
                    }
                    else
                    {
                        //恢复事件
                        if (isHasThrowExceptionEvent())
                        {// 如果存在异常状态，做恢复处理
                        	// With at least 3 short windows behind it, a good window clears that
                        	// count and adds a recovery step. Under the 15 s default, the event
                        	// needs 8 steps, since 8 × 2000 = 16000 ≥ 15000 while 7 × 2000 = 14000
                        	// falls short.
                        	hasThrowException = 0;
                        	nRestoreNetworkStatus++;
                        	if(nRestoreNetworkStatus * 2000 >= getParamframeLostThreashold())
                        	{
                                if(mWatchLive)
                                	throwEvent(2, 1);
                                else
                                {
                                	throwEvent(2, 3); 
                                }
                        	}
                        }
                        
                        nLastVideoFrameCnt = nVideoFrameCnt;
                        
                        nCaptureVideoFrame = 0;
                        nSendVideoFrame = 0;
                        nEncodeVideoFrame = 0;
                    }
                    // The window count is reset after either branch, so the next check sees only
                    // the following 2 s.
                    nVideoFrameCnt = 0;
                    mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
                }
                break;
                
                default:
                    break;
            }
        }
    }
}
