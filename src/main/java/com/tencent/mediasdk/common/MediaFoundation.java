/*
 * Acts as a factory and common base for the media backends. getFoundation records the requested
 * type and returns a cached backend, creating it on first use. Subclasses override the config hook
 * and the receiver, sender and device getters, which return null here by default. setConfig stores
 * the shared JSON config, reloads the video settings and tells the backends already built.
 */
package com.tencent.mediasdk.common;

import com.tencent.component.utils.AppConfig;
import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.interfaces.MediaParams.FlagParams;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;

import org.json.JSONObject;

public class MediaFoundation {

    /**
     * One cached instance per backend slot. Each is created on first request and never replaced.
     */
    private static MediaFoundation nowFoundation = null;
    private static MediaFoundation openSdkFoundation = null;
    private static MediaFoundation rtmpSdkFoundation = null;
    private static MediaFoundation rtmpFoundation = null;
    public static JSONObject config = null;

    public static FlagParams foundationConfig = new FlagParams();
    public static int openSdkType = 1;
    public static int nowType = 3;


    public static int foundationType;
    public final static String AV_FOUNDATION_TAG = "AVMediaFoundation";

    public static MediaFoundation getFoundation(int foundationType) {
        MediaFoundation retFoundation = null;

        // Stored even for unknown values, which fall through to the Now backend below.
        MediaFoundation.foundationType = foundationType;

        // Type 1 gives an RTMP backend when login is enabled and the reflection-based open SDK
        // backend otherwise. Type 2 gives its own RTMP backend. Any other value, including 3 or 0,
        // gives the Now backend.
        if(foundationType == 1) {
            Logger2.debug(AV_FOUNDATION_TAG, "AVMediaFoundation---instance---mFoundationForOpenSdk---");

            if(AppConfig.isLoginEnabled()){
                // This instance is separate from rtmpSdkFoundation, even though both are built
                // with room service off.
                if (MediaFoundation.rtmpFoundation == null) {
                    MediaFoundation.rtmpFoundation = new FoundationForRtmp(false);
                }

                retFoundation = MediaFoundation.rtmpFoundation;

            }else {
                if (MediaFoundation.openSdkFoundation == null) {
                    MediaFoundation.openSdkFoundation = new FoundationForOpenSdk();
                }

                retFoundation = MediaFoundation.openSdkFoundation;
            }

        } else if(foundationType == 2) {
            Logger2.debug(AV_FOUNDATION_TAG, "AVMediaFoundation---instance---mOpenSdkRtmpType ---");
            if (MediaFoundation.rtmpSdkFoundation == null) {
                MediaFoundation.rtmpSdkFoundation = new FoundationForRtmp(false);
            }

            retFoundation = MediaFoundation.rtmpSdkFoundation;

        }else {
            Logger2.debug(AV_FOUNDATION_TAG, "AVMediaFoundation---instance---mFoundationForNow---");
            if (MediaFoundation.nowFoundation == null) {
                MediaFoundation.nowFoundation = new FoundationForNow();
            }

            retFoundation = MediaFoundation.nowFoundation;
        }

        return retFoundation;
    }


    /**
     * configObj must be a JSONObject, or the cast throws, while null passes through. The config is
     * stored before the loader and hooks run, because the Now backend's hook reads
     * MediaFoundation.config. That backend therefore loads the video config twice.
     */
    public static void setConfig(Object configObj) {
        MediaFoundation.config = (JSONObject) configObj;
        VideoConfigLoader.loadConfig(MediaFoundation.config);
        // Only the open SDK and Now backends are notified. The RTMP instances are not called, and
        // their hook is empty anyway.
        if (MediaFoundation.openSdkFoundation != null) {
            MediaFoundation.openSdkFoundation.onConfigChanged();
        }
        if (MediaFoundation.nowFoundation != null) {
            MediaFoundation.nowFoundation.onConfigChanged();
        }

    }

    /**
     * Default no-op hook and null getters for subclasses to override.
     */
    protected void onConfigChanged() {}
    public QualityReporter getReceiver() { return null; }
    public MediaSender getSender() { return null; }
    public MediaComponents getDevice() { return null; }
}
