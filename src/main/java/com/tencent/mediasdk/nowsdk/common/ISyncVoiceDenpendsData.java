/*
 * Audio-side timestamps the sync control polls: the first buffered sample and the current play
 * position.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Audio-side timestamps the sync control reads.
 */
public interface ISyncVoiceDenpendsData {
    int GetAudioBufferFirstTime();
    int GetAudioPlayingTime();
}
