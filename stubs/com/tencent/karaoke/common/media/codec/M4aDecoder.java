// Stand-in for the karaoke library's native dual-track M4A decoder (com.tencent.karaoke). It
// decodes the original and the dub file side by side, handing each on to the Android-backed
// decoder of the audio library stand-in.
package com.tencent.karaoke.common.media.codec;

import com.tencent.karaoke.common.media.M4AInformation;
import com.tencent.mediaplayer.AudioInformation;
import com.tencent.mediaplayer.ffmpeg.FfmpegPlayer;

public class M4aDecoder {
    private final FfmpegPlayer origin = new FfmpegPlayer();
    private final FfmpegPlayer dub = new FfmpegPlayer();
    private M4AInformation info;

    /** Opens both files; returns 0 when both could be opened. */
    public int init(String originFile, String dubFile) {
        info = null;
        if (origin.init(originFile, false) != 0 || dub.init(dubFile, false) != 0) {
            return -1;
        }
        AudioInformation a = origin.getAudioInformation();
        info = new M4AInformation(a.getSampleRate(), a.getChannels(), (int) a.getDuration());
        return 0;
    }

    public M4AInformation getAudioInformation() {
        return info;
    }

    /**
     * Decodes up to originSize bytes of the original and dubSize bytes of the dub; returns the
     * original's byte count, padding a dub that ends early with silence.
     */
    public int decode(int originSize, byte[] originOut, int dubSize, byte[] dubOut) {
        int a = origin.decodeBytes(originOut, Math.min(originSize, originOut.length));
        int b = dub.decodeBytes(dubOut, Math.min(dubSize, dubOut.length));
        if (b < a) {
            java.util.Arrays.fill(dubOut, b, a, (byte) 0);
        }
        return a;
    }

    public int getCurrentTime() {
        return (int) origin.getCurrentTime();
    }

    public void seekTo(int ms) {
        origin.seekTo(ms);
        dub.seekTo(ms);
    }
}
