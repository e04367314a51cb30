/*
 * A mutable statistics record: public counters that are written elsewhere, plus nine histogram
 * buckets read through getters that each return one fixed index.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Audio/video sync statistics filled by the native sync algorithm: wait and buffer counters, and
 * a histogram of the audio-minus-video gap in ms.
 */
public class avinterData {
    public int _videowatingcount;
    public int _audiowatingcount;
    public int _start_Sync_buffLenth;
    public int _audio_buf_count;
    public int _buff_count;
    public int _reduce_count;
    public int _nReduceLever;
    public int _nBuffingLever;
    public int avgSyncBuffLenth;
    public int avgMaxBuffLenth;
    public int _avoutdiffcount;
    public int _audiosamoleerrorcount;
    public int _audiofrmetotalcount;
    public int _audioengineerrorcount;
    public int _audioframetickdiff;

    /** Gap histogram, buckets: <-2000, -2000..-1000, -1000..-600, -600..-300, -300..300, 300..600, 600..1000, 1000..2000, >2000. */
    public int[] avinter = new int[9];

    /**
     * The getters map one-to-one onto indices 0 to 8 in bucket order, so adding a bucket means
     * changing the array size and these indices together.
     */
    public int get_avinterless_n2000() {
        return avinter[0];
    }

    public int get_avinter_n2000_n1000() {
        return avinter[1];
    }

    public int get_avinter_n1000_n600() {
        return avinter[2];
    }

    public int get_avinter_n600_n300() {
        return avinter[3];
    }

    public int get_avinter_n300_300() {
        return avinter[4];
    }

    public int get_avinter_300_600() {
        return avinter[5];
    }

    public int get_avinter_600_1000() {
        return avinter[6];
    }

    public int get_avinter_1000_2000() {
        return avinter[7];
    }

    /**
     * Index 8 is the last slot; an array shorter than nine would make this getter throw
     * ArrayIndexOutOfBoundsException.
     */
    public int get_avintermore_2000() {
        return avinter[8];
    }
}
