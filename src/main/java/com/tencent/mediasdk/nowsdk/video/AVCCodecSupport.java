/*
 * Scans the regular codec list on every call for an AVC codec of the requested direction, skipping
 * names that look like software codecs; callers cache the answer.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Whether the device has an H.264 decoder or encoder that is not a software codec.
 */
final class AVCCodecSupport {
    private AVCCodecSupport() {
    }

    static boolean hasHardwareCodec(boolean encoder) {
        // MediaCodecList(int) and getCodecInfos need API 21, so older devices report no hardware
        // codec.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                String name = info.getName().toLowerCase();
                // The name is lower-cased first, so the Google and Android software prefixes, or
                // any name containing "sw", are treated as software whatever their case.
                if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains("sw")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying codecs counts as unsupported.
            return false;
        }
        return false;
    }
}
