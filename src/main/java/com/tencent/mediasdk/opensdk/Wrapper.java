/*
 * Bundles the opensdk implementations of the media interfaces behind one MediaComponents object.
 * The constructor builds each capture, render, recorder, dub, receiver and sender object once, and
 * the getters return those same instances. The inner receiver and sender classes turn interface
 * calls into calls on the AVRoomManager singleton. getQualityTips and getQualityParam read live
 * statistics from the room of the AVContext kept by ContextModel, and fall back to empty results
 * when there is no context or room.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.av.sdk.AVQualityStats;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.common.recorder.MovieRecorder;
import com.tencent.mediasdk.interfaces.AudioSession;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.ContextProvider;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.Extension;
import com.tencent.mediasdk.interfaces.IRecorder;
import com.tencent.mediasdk.interfaces.Lifecycle;
import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.interfaces.Microphone;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.PausableSession;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.Speaker;
import com.tencent.mediasdk.interfaces.StreamController;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.RequestKey;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;
import com.tencent.mediasdk.opensdk.camera.CameraCapture2;
import com.tencent.mediasdk.opensdk.musicdub.MusicDub2;

public class Wrapper implements MediaComponents, QualityReporter, MediaSender {
    static final String TAG = "Wrapper|XXXXXXXX";

    private AudioCapture audioCapture;
    private AudioRender audioRender;
    private VideoCapture videoCapture;
    private VideoRenderer videoRender;
    private IRecorder thisRecorder;
    private Extension thisDub;
    private AudioReceiver audioReceiver;
    private VideoReceiver videoReceiver;
    private AudioSender audioSender;
    private VideoSender videoSender;
    private BeautyRender2 beautyRender;
    private RenderCallbackBase thisUploadMic = null;

    /**
     * Every Wrapper gets its own component objects except the beauty renderer. That is the
     * BeautyRender2 singleton, which is also handed to the CameraCapture2 singleton, so the camera
     * and getBeautyRender share one renderer.
     */
    public Wrapper() {
        audioCapture = new AudioCapture();
        audioRender = new AudioRender();
        videoCapture = new VideoCapture();
        videoRender = new VideoRenderer();

        thisRecorder = new MovieRecorder();
        thisDub = new MusicDub2();
        audioReceiver = new AudioReceiver();
        videoReceiver = new VideoReceiver();
        audioSender =  new AudioSender();
        videoSender = new VideoSender();
        beautyRender = BeautyRender2.getInstance();
        CameraCapture2.getInstance().setBeautyRenderer(beautyRender);
    }

    public StreamController getAudioReceiver() {
        return audioReceiver;
    }

    @Override
    public com.tencent.mediasdk.interfaces.VideoReceiver getVideoReceiver() {
        return videoReceiver;
    }

    @Override
    public String getQualityTips() {
        // Stays empty when there is no context or no room. Otherwise it gets two header lines from
        // MediaFoundation and VideoConfigLoader, followed by the room's own quality tips text.
        String tips = "";
        if(ContextModel.getInstance().getAVContext()!=null && ContextModel.getInstance().getAVContext().getRoom()!=null){
            AVQualityStats avQualityStats = ContextModel.getInstance().getAVContext().getRoom().getAVQualityStats();
            tips = tips+"美颜:"+MediaFoundation.openSdkType+" 美白:"+MediaFoundation.nowType+" \n";
            tips += "P图美颜:"+VideoConfigLoader.isPtuRetouchEnabled()+" \n";
            String room =  ContextModel.getInstance().getAVContext().getRoom().getQualityTips();
            tips+=""+room;
        }
        return tips;
    }

    @Override
    public QualityParam getQualityParam() {
        QualityParam qualityParam;
        // There are three outcomes: fixed values, live statistics, or an empty default. A new
        // object is built on every call.
        if(ContextModel.getInstance().getAVContext()!=null && ContextModel.getInstance().getAVContext().getRoom()!=null){
            AVQualityStats avQualityStats = ContextModel.getInstance().getAVContext().getRoom().getAVQualityStats();
            // The VideoCaptureSwitch entry must parse as an integer, since Integer.valueOf throws
            // NumberFormatException otherwise. A value above 0 while Logger2 is ready returns the
            // fixed values below instead of live statistics.
            if(Integer.valueOf(SystemDictionary.instance().load("VideoCaptureSwitch"))>0 && Logger2.isReady()){
                qualityParam = new QualityParam();

                qualityParam.audioSampleRate=44000;
                qualityParam.audioBitrate=44000;
                qualityParam.videoFps=25;
                qualityParam.encodeFps=25;
                qualityParam.interfaceIp="8.8.8.8";
                qualityParam.lossRate=0;
            }else{
                if(avQualityStats!=null){
                    qualityParam = new QualityParam();
                    qualityParam.audioSampleRate=avQualityStats.audioCaptureSampleRate;
                    // audioSendBR is scaled by 1000, so 64 becomes 64000.
                    qualityParam.audioBitrate=avQualityStats.audioSendBR*1000;

                    // The capture rate is divided by 10, so 250 gives 25.
                    qualityParam.videoFps=avQualityStats.captureFps/10;

                    //这里的encodeFps就只取videoEncodeInfo的第一个，记得要判断size()
                    if(avQualityStats.videoEncodeInfo.size()>0){
                        qualityParam.encodeFps= avQualityStats.videoEncodeInfo.get(0).encFPS/10;
                    }

                    qualityParam.interfaceIp=avQualityStats.interfaceIp;
                    // Divided by 100, so a wLossRateSend of 500 gives 5.
                    qualityParam.lossRate= avQualityStats.wLossRateSend/100;
                }else{
                    // Stats can be missing even when a room exists; a default QualityParam is then
                    // returned rather than null.
                    qualityParam = new QualityParam();
                }
            }
        }else{
            qualityParam = new QualityParam();
        }
        return qualityParam;
    }

    public void stop() {
    }

    public void setOnAVReconnectEvent(Lifecycle l) {
    }

    public PausableSession getAudioSender() {
        return audioSender;
    }

    @Override
    public AudioSession getVideoSender() {
        return videoSender;
    }

    @Override
    public Microphone getMicrophone() {
        return audioCapture;
    }

    @Override
    public Speaker getSpeaker() {
        return audioRender;
    }

    @Override
    public com.tencent.mediasdk.interfaces.VideoCapture getCapture() {
        return videoCapture;
    }

    @Override
    public Render getRender() {
        return videoRender;
    }

    @Override
    public BeautyProcessor getBeautyRender() {
        return beautyRender;
    }

    public Extension getMusicDub() {
        return thisDub;
    }

    public String getAVSdkVer() {
        // Without a context, the fixed text opensdk_ver_Unknown is returned instead of a version.
        if(ContextModel.getInstance().getAVContext()!=null) {
            return ContextModel.getInstance().getAVContext().getVersion();
        }else{
            return "opensdk_ver_Unknown";
        }
    }

    public ContextProvider getLinkManager() {
        // Each call only logs the room manager and its anchor flag, then returns a new
        // RendererHolder; nothing is cached between calls.
        com.tencent.component.core.log.Logger2.info(TAG,"getUploadMic  :  AVRoomManager.getInstance()="+AVRoomManager.getInstance()+" getIsAnchor="+AVRoomManager.getInstance().isAnchor());
        return (new RendererHolder());
    }

    @Override
    public void loadAVConfig() {
        AVRoomManager.getInstance().initSdk();
    }

    public IRecorder getRecorder() {
        return thisRecorder;
    }

    /**
     * start unmutes and stop mutes the speaker held by AVRoomManager; pause and resume change
     * nothing.
     */
    public class AudioReceiver implements StreamController {
        @Override
        public void start(com.tencent.mediasdk.interfaces.Parameters parameters, SessionListener listener) {
            AVRoomManager.getInstance().unmuteSpeaker();
        }

        @Override
        public void stop() {
            AVRoomManager.getInstance().muteSpeaker();
        }

        @Override
        public void resume(com.tencent.mediasdk.interfaces.Parameters parameters, SessionListener listener) {
        }

        @Override
        public void pause() {
        }

        @Override
        public void setOnReceiveListener(DataListener dataListener) {
        }
    }

    public class VideoReceiver implements com.tencent.mediasdk.interfaces.VideoReceiver {
        @Override
        public void start(Parameters params, SessionListener listener) {
            // params must be a RequestKey; any other Parameters type throws ClassCastException
            // here.
            RequestKey req = (RequestKey)params;
            // The long room id is narrowed to int, which keeps only its low 32 bits. The session
            // listener goes to the room manager together with the room info before enterRoom2
            // runs.
            AVRoomManager.getInstance().setRoomInfo(req.getSelfUin(), req.getUin(), (int)req.getRoomId(),
                0, req.getRoomSig(),req.getFreeFlowSig(),req.isFreeFlow(), false, listener);
            AVRoomManager.getInstance().enterRoom2();
        }

        @Override
        public void stop() {
            // Stopping leaves the room, while pause below only turns receiving off and stays in
            // the room.
            AVRoomManager.getInstance().exitRoom2();
        }

        @Override
        public void resume(com.tencent.mediasdk.interfaces.Parameters parameters, SessionListener listener) {
            AVRoomManager.getInstance().setReceiveEnabled(true);
        }

        @Override
        public void pause() {
            AVRoomManager.getInstance().setReceiveEnabled(false);
        }

        @Override
        public void setOnReceiveListener(DataListener dataListener) {
            // The listener is passed straight to the room manager; this class keeps no reference
            // to it.
            AVRoomManager.getInstance().setVideoReceiveListener(dataListener);
        }
    }

    public class AudioSender implements PausableSession {
        @Override
        public void resume(com.tencent.mediasdk.interfaces.Parameters parameters, SessionListener listener) {
        }

        @Override
        public void pause() {
        }
    }

    /**
     * resume and pause turn the room manager's preview on and off. pause first calls
     * reportRetouchProfile on the shared beauty renderer, then disables preview.
     */
    public class VideoSender implements AudioSession {
        @Override
        public void resume(com.tencent.mediasdk.interfaces.Parameters parameters, SessionListener l) {
            AVRoomManager.getInstance().setPreviewEnabled(true);
        }

        @Override
        public void pause() {
            beautyRender.reportRetouchProfile();
            AVRoomManager.getInstance().setPreviewEnabled(false);
        }
    }
}
