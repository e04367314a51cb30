package com.tencent.mediasdk.interfaces;

/**
 * Defines a number of options which tell session how to do.
 */
public interface Options {

    /**
     * Encoder settings all start at zero until a caller sets them.
     */
    class DefaultOptions implements Options {

	public int bitrate, frameRate, gopSize;

    }
}
