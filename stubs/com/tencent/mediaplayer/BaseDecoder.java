// Stand-in for the audio decoder library's decoder base (com.tencent.mediaplayer, native ffmpeg).
package com.tencent.mediaplayer;

public abstract class BaseDecoder {
    /** Opens a file; returns 0 on success. */
    public abstract int init(String path, boolean isEncrypted);

    /** null until init succeeded. */
    public abstract AudioInformation getAudioInformation();

    /** Decodes up to bufferSize bytes of 16-bit PCM into out; returns the bytes written, 0 at end. */
    public abstract int decodeData(int bufferSize, short[] out);

    /** Position in ms. */
    public abstract long getCurrentTime();

    public abstract int seekTo(int ms);
}
