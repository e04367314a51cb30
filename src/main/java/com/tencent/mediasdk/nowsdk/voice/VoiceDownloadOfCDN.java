/*
 * Downloads an audio stream over HTTP from a CDN URL and feeds the bytes through a
 * StreamFrameExtractor, passing each extracted frame to the voice frame listener. Configure()
 * stores a CDNDownloaderParameter that has a non-empty voiceUrl. download() then hands that URL
 * and mContentEvent to the HttpChannel. Received bytes go from mContentEvent into the extractor,
 * and its frames come back through mFrameExratorEvent, which is set as its delegate. Network
 * events from the channel are forwarded to the net sensor listener and reset a packet counter that
 * raises onStreamReceive once per connection after enough packets arrive.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.CDNDownloaderParameter;
import com.tencent.mediasdk.nowsdk.common.FrameExtractorDelegate;
import com.tencent.mediasdk.nowsdk.common.HttpChannel;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.IvoiceDownloader;
import com.tencent.mediasdk.nowsdk.common.RequestParameter;
import com.tencent.mediasdk.nowsdk.common.StreamFrameExtractor;
import com.tencent.mediasdk.nowsdk.common.StreamHandler;
import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;
import com.tencent.qt.framework.network.ContentHandler;

public class VoiceDownloadOfCDN implements IvoiceDownloader {

    private HttpChannel voiceChannel = new HttpChannel();
    private StreamFrameExtractor mStreamFrameExtractor = new StreamFrameExtractor();
    private StreamHandler mStreamHandler = null;
    private CDNDownloaderParameter mCdnParam= null;
    private ContentHandler mContentEvent = null;
    private FrameExtractorDelegate mFrameExratorEvent = null;
    private INetSensor mNetsenserDeleget = null;
    private IAudioInterface mVoiceFrameDeleget = null;
    private IMediaStreamStatus mMediaStreamStatusDeleget = null;
    private String strName = "AVTrace|VoiceDownloadOfCDN";
    private StreamErrorListener mParseStreamReport = null;
    private CdnUrlListener mConfigureParamReport = null;
    /**
     * Instance initializer blocks run before the constructor body wherever they sit in the class,
     * so mFrameExratorEvent and mContentEvent are already built here. mStreamHandler is the same
     * extractor object, used through its StreamHandler view.
     */
    public VoiceDownloadOfCDN(){
        mStreamHandler = mStreamFrameExtractor;
        mStreamFrameExtractor.setFrameExtratorDelegate(mFrameExratorEvent);

        voiceChannel.setOnNetSenserListener(new INetSensor() {
            @Override
            public void onPrepareConnect(long timestamp) {
                // The counter is reset on connect preparation, disconnect preparation, disconnect,
                // timeout and error, and in download(), so onStreamReceive can fire again for each
                // new connection. onConnected and onStopComplete leave the counter as it is.
                receivePacketNumbers = 0;
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onPrepareConnect(timestamp);
                }
            }

            @Override
            public void onConnected(long timeuse, String srcIP, long timestamp) {
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onConnected(timeuse,srcIP,timestamp);
                }
            }

            @Override
            public void onPrepareDisconnect() {
                receivePacketNumbers = 0;
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onPrepareDisconnect();
                }
            }

            @Override
            public void onDisconnect(String code, long timeuse, String srcDomain) {
                receivePacketNumbers = 0;
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onDisconnect(code,timeuse,srcDomain);
                }
            }

            @Override
            public void onTimeout(String srcDomain, String style) {
                receivePacketNumbers = 0;
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onTimeout(srcDomain,style);
                }

                // A timeout also reports onNothingReceive with the domain to the stream status
                // listener.
                if (mMediaStreamStatusDeleget != null){
                    mMediaStreamStatusDeleget.onNothingReceive(srcDomain);
                }
            }

            @Override
            public void onError(int message, int subcode, String detail) {
                receivePacketNumbers = 0;
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onError(message,subcode,detail);
                }
            }

            @Override
            public void onStopComplete() {
                if(mNetsenserDeleget != null){
                    mNetsenserDeleget.onStopComplete();
                }
            }
        });
    }

    @Override
    public void setParseErrorListener(StreamErrorListener listener){
        this.mParseStreamReport = listener;
    }

    @Override
    public void setConfigureParamListener(CdnUrlListener listener){
        this.mConfigureParamReport = listener;
    }

    private  String getName(){
        return  this.strName;
    }
    /**
     * The parameter must be a CDNDownloaderParameter, or the cast throws ClassCastException, and
     * setConfigureParamListener must have been called first. onCDNUrlInvalid runs on every check,
     * valid or not, before the URL is tested. A null or empty voiceUrl yields false and an error
     * log.
     */
    private boolean isVaildParameter(RequestParameter parameter){
        boolean isVaild = false;
        CDNDownloaderParameter Vaildparameter = (CDNDownloaderParameter)parameter;
        this.mConfigureParamReport.onCDNUrlInvalid("Audio",Vaildparameter.voiceUrl,Vaildparameter.anchoruin);
        if(Vaildparameter.voiceUrl!= null && !Vaildparameter.voiceUrl.isEmpty()){
            isVaild = true;
        }else{
            Logger2.error(getName(),"the audio's url is empty");
        }

        return isVaild;
    }

    @Override
    public boolean Configure(RequestParameter parameter) {
        // Only a parameter that passes the check replaces mCdnParam; a failed call keeps the
        // previous one.
        boolean result = false;
        if(isVaildParameter(parameter)){
            mCdnParam = (CDNDownloaderParameter)parameter;
            result = true;
        }

        return result;
    }

    @Override
    public void download() {
        // Needs a successful Configure first, since mCdnParam is null until then.
        receivePacketNumbers = 0;
        voiceChannel.download(mCdnParam.voiceUrl,mContentEvent);
    }

    public boolean start() {
        // Does nothing and always returns true; the transfer itself begins in download().
        return true;
    }

    public void stop() {
        voiceChannel.stop();
    }

    public void pause() {

    }

    @Override
    public void setOnMediaStreamStatusListener(IMediaStreamStatus listener){
        mMediaStreamStatusDeleget = listener;
    }

    @Override
    public void setNetSenserListener(INetSensor listener) {
        mNetsenserDeleget = listener;
    }


    @Override
    public void setOnVoiceFrameListener(IAudioInterface listener) {
        mVoiceFrameDeleget = listener;
    }

    @Override
    public boolean IsRunning() {
        return this.voiceChannel != null ? this.voiceChannel.IsDownloading():false;
    }
    @Override
    public boolean canDownload() {
        return this.voiceChannel.isCanDownload();
    }
    /**
     * Counts handle() calls since the last reset.
     */
    private int receivePacketNumbers = 0;
    private final int RECEDATATIMETHROLD = 30;

    {
        mContentEvent = new ContentHandler() {
            @Override
            public boolean prepare(long contentLength, long timestamp) {
                // Ignores the content length and timestamp and returns the extractor's
                // onPrepared(0).
                return mStreamHandler.onPrepared(0);
            }

            @Override
            public boolean handle(byte[] data, int offset, int length) {
                // The post-increment compares the old value. The first call compares 0, so
                // onStreamReceive fires on the 31st packet after a reset and not again until the
                // next reset.
                if(receivePacketNumbers++ == RECEDATATIMETHROLD){
                    if(mMediaStreamStatusDeleget != null){
                        mMediaStreamStatusDeleget.onStreamReceive();
                    }
                }
                boolean result = false;
                // mStreamHandler is set in the constructor, so after construction this returns
                // true.
                if(mStreamHandler != null){
                    mStreamHandler.onReceive(data,offset,length);
                    result = true;
                }
                return result;
            }

            @Override
            public void complete(int code, int extra) {
                // extra is dropped; only code reaches the extractor.
                if(mStreamHandler != null){
                    mStreamHandler.onCompleted(code);
                }
            }
        };
    }

    {
        mFrameExratorEvent = new FrameExtractorDelegate() {
            @Override
            public boolean onMetaExtracted(VideoMetaData metaData) {
                // Metadata is ignored and false is returned.
                return false;
            }

            @Override
            public void onFrameExtracted(VideoFrame frame) {
                if(mVoiceFrameDeleget != null){
                    // The cast to short keeps only the low 16 bits of seq, so 70000 becomes 4464.
                    // The anchoruin comes from the configured parameter, and the last argument is
                    // always 0.
                    mVoiceFrameDeleget.onFrame(frame.content,frame.contentLength,(short)frame.seq,((CDNDownloaderParameter)mCdnParam).anchoruin, 0);
                }

                if(mParseStreamReport != null){
                    mParseStreamReport.onExtraFrameCalled(frame.content,frame.contentLength);
                }
            }

            @Override
            public void onParseError(boolean isVideo, int code) {
                if(mParseStreamReport != null){
                    mParseStreamReport.onParseStreamError(isVideo,code);
                }
            }

            @Override
            public void onStat() {
            }

            @Override
            public void flush() {

            }
        };
    }


}
