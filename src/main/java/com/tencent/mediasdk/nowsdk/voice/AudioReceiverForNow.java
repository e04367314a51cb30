/*
 * Wraps an IvoiceDownloader as a StreamController that pulls one audio stream from a CDN URL and
 * passes its frames and network events on to listeners the caller sets. The constructor runs init,
 * which sets the native scene through DeviceMgr, starts the downloader and, only if that start
 * succeeds, installs adapter callbacks that forward to mVoiceDeleget and mNetSenserDeleget. start
 * stores the CDN parameter and begins downloading, and stop clears it, so reselectStreamServer
 * only works between the two. When a reselect finds the downloader unable to download yet, a flag
 * defers the download until the downloader's stop-complete callback fires.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.StreamController;
import com.tencent.mediasdk.nowsdk.common.CDNDownloaderParameter;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.IvoiceDownloader;
import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;

public class AudioReceiverForNow implements StreamController
{
    private final String TAG = "AVTrace|AudioReceiver|Audio2";
    private IAudioInterface mVoiceDeleget = null;
    private INetSensor mNetSenserDeleget = null;
    private IvoiceDownloader mDownloader = null;
    private CDNDownloaderParameter mParameter = null;
    private long mVoiceDownloaderReconnectInterval = 0;
    /**
     * Set from the parameter in start and reset to 0 in stop; the net callbacks pass it to
     * onPrepareConnect and onConnected instead of the downloader's timestamp.
     */
    private long mAnchoruin = 0;
    private SessionListener mAudioEventCallback;
    private StreamErrorListener mIParseStreamReport = null;
    private CdnUrlListener mIConfigureParamReport = null;
    /**
     * Set by reselectStreamServer when canDownload is false, and cleared by onStopComplete, which
     * then starts the deferred download.
     */
    private boolean mDelayRetryDownload = false;

    /**
     * The downloader is used at once by init; an exception there is only printed, and then no
     * frame or net callbacks are installed.
     */
    public AudioReceiverForNow(IvoiceDownloader downloader)
    {
        mDownloader = downloader;
        init();
    }

    public void reselectStreamServer(String voiceUrl) {
		Logger2.info(TAG,"reselectStreamServer audioCdnUrl=%s", voiceUrl);
		// Stops the current session before the new URL goes in; mParameter must be non-null, so
		// start must have succeeded and stop not run since.
		mDownloader.stop();
        mParameter.voiceUrl = voiceUrl;
        mDownloader.Configure(mParameter);
        // If the downloader is still shutting down, the download waits for onStopComplete instead
        // of starting now.
        if (mDownloader.canDownload()){
            mDownloader.download();
        }
        else {
            Logger2.info(TAG,"reselectStreamServer can't download soon,  mDelayRetryDownload = true");
            mDelayRetryDownload = true;
        }
    }

    public void setMediaStreamStatus(IMediaStreamStatus callback)
	{
		mDownloader.setOnMediaStreamStatusListener(callback);
	}

    public void setParseStreamReport(StreamErrorListener listener)
    {
        mIParseStreamReport = listener;
        // The listener is kept here and also handed to the downloader, which does the reporting.
        mDownloader.setParseErrorListener(mIParseStreamReport);
    }

    public void setConfigureParamReport(CdnUrlListener listener)
    {
        mIConfigureParamReport = listener;
        mDownloader.setConfigureParamListener(mIConfigureParamReport);
    }

    private void init()
    {
        try
        {
            // Sets the native scene to the fixed deviceConfigure values (both 3) before the
            // downloader starts.
            DeviceMgr.instance().setEnv(CommonProfile.deviceConfigure.Senser, CommonProfile.deviceConfigure.Nettype);
            // 音频数据回调
            if (mDownloader.start())
            {
                // These callbacks are installed only when start returned true; otherwise no frames
                // or net events ever reach the listeners.
                mDownloader.setOnVoiceFrameListener(new IAudioInterface()
                {
                    @Override
                    public void onFrame(byte[] Data, long frameIndex, short method, long framePts, long SampleCount)
                    {
                        try
                        {
                            // Until setReceiveListener is called the delegate is null; the
                            // NullPointerException is caught and printed, so that frame is
                            // dropped.
                            mVoiceDeleget.onFrame(Data, frameIndex, method, framePts, SampleCount);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                });
                // 网络事件回调
                mDownloader.setNetSenserListener(new INetSensor()
                {

                    @Override
                    public void onPrepareConnect(long timestamp)
                    {
                        try
                        {
                            // The anchor uin stored by start is passed here, not the timestamp
                            // argument.
                            mNetSenserDeleget.onPrepareConnect(mAnchoruin);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnected(long timestamp, String szAddrIP, long Port)
                    {
                        try
                        {
                            mNetSenserDeleget.onConnected(mAnchoruin, szAddrIP, Port);
                        }
                        catch (Exception e)
                        {
                            Logger2.error(TAG,"onConnected error=" + e.getMessage());
                        }
                    }

                    @Override
                    public void onPrepareDisconnect()
                    {
                        try
                        {
                            // Only this callback and onTimeout check for null; the others rely on
                            // the catch when no net listener is set.
                            if (mNetSenserDeleget != null)
                            {
                                mNetSenserDeleget.onPrepareDisconnect();
                            }
                        }
                        catch (Exception e)
                        {
                            Logger2.error(TAG," onPrepareDisconnect error=" + e.getMessage());
                        }
                    }

                    @Override
                    public void onDisconnect(String szAddrIP, long Port, String szMsg)
                    {
                        try
                        {
                            mNetSenserDeleget.onDisconnect(szAddrIP, Port, szMsg);
                        }
                        catch (Exception e)
                        {
                            Logger2.error(TAG,"onDisconnect error=" + e.getMessage());
                        }
                    }

                    @Override // 超时回调
                    public void onTimeout(String szAddrIP, String szMsg)
                    {
                        try
                        {
                            if (mNetSenserDeleget != null)
                            {
                                mNetSenserDeleget.onTimeout(szAddrIP, szMsg);
                            }
                            // Reports the timeout to the session callback with code 1002021 even
                            // when no net listener is set; here this is the anonymous INetSensor,
                            // not the receiver, and a missing session callback ends in the catch.
                            mAudioEventCallback.onData(this, 1002021);
                        }
                        catch (Exception e)
                        {
                            Logger2.error(TAG,"onTimeout error=" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int errTypeId, int subErrTypeId, String szMsg)
                    {
                        try
                        {
                            mNetSenserDeleget.onError(errTypeId, subErrTypeId, szMsg);
                        }
                        catch (Exception e)
                        {
                            Logger2.error(TAG,"onError error=" + e.getMessage());
                        }
                    }
                    @Override
                    public void onStopComplete() {
                        // The flag is cleared before download is called, so a single deferred
                        // reselect leads to one download.
                        if (mDelayRetryDownload){
                            mDelayRetryDownload = false;
                            Logger2.info(TAG,"reselectStreamServer download,  mDelayRetryDownload = false");
                            mDownloader.download();
                        }
                    }

                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void setOnReceiveListener(DataListener listener)
    {
    }

    @Override
    public void start(Parameters parameter, final SessionListener callback)
    {
        // Stored before the null check, so the callback is kept even when the method returns
        // early.
        mAudioEventCallback = callback;
        if (mDownloader == null)
        {
            Logger2.error(TAG,"listen but mDownloader == null!");
            return;
        }

        // Only a CDNDownloaderParameter is accepted; any other type clears the callback and
        // returns without downloading.
        if (parameter instanceof CDNDownloaderParameter)
        {
            mParameter = (CDNDownloaderParameter) parameter;
            mAnchoruin = mParameter.anchoruin;
            // The speaker gets the anchor uin, while the native user id is set to the Anonymous
            // constant (700), which stop resets to 0.
            DeviceMgr.instance().getSpeaker().setUID(mParameter.anchoruin);
            DeviceMgr.instance().setOwner(CommonProfile.deviceConfigure.Anonymous);
            // Publishes the anchor uin under "player_anchor_uin" for code that reads
            // SystemDictionary.
            SystemDictionary.instance().set("player_anchor_uin", mAnchoruin);

            // On failure mParameter and the callback stay set, but no download begins.
            if (!mDownloader.Configure(mParameter))
            {
                Logger2.error(TAG,"listen but mDownloader.Configure failed!");
                return;
            }
            mDownloader.download();
            Logger2.info(TAG,"Configure succeeded.");
        } else
        {
            mAudioEventCallback = null;
            Logger2.error(TAG,"Configure failed. parameter instanceof RequestParameter");
        }
    }

    @Override
    public void stop()
    {
        if(this.mDownloader != null){
            Logger2.info(TAG,"mDownloader stop.");
            mDownloader.stop();
        }
        // Clearing mParameter here means a later reselectStreamServer fails until start runs
        // again.
        mAnchoruin = 0;
        mParameter = null;
        DeviceMgr.instance().setOwner(0);

        Logger2.info(TAG,"stop.");
        if (null != mAudioEventCallback)
        {
            mAudioEventCallback = null;
        }
    }

    @Override
    public void resume(Parameters parameter, SessionListener callback)
    {
        // pause fully stops, so resume needs the parameter and callback again and rebuilds the
        // session through start.
        start(parameter, callback);
    }

    @Override
    public void pause()
    {
        stop();
    }

    public void setReceiveListener(IAudioInterface listener)
    {
        // Read on every frame, so the listener can be set or swapped at any time.
        mVoiceDeleget = listener;
    }

    public void setOnNetSenserListener(INetSensor listener)
    {
        mNetSenserDeleget = listener;
    }

}
