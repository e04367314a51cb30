/*
 * Holds its own copy of the first len bytes of an audio buffer, tagged with a sequence number.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.tencent.mediasdk.interfaces.DataBuffer;

public class AudioData implements DataBuffer{
    protected byte[] audioBytes;
    protected int    seqNo;

    public AudioData(byte[] audio,int len, int iSeqno) {
        seqNo = iSeqno;
        // When len is 0 or negative, or audio is shorter than len, nothing is copied and
        // audioBytes stays null.
        if (len>0 && audio.length>=len) {
            audioBytes = new byte[len];
            System.arraycopy(audio, 0, audioBytes, 0, len);
        }
    }

}
