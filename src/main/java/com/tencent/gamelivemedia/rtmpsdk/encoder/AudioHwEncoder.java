/*
 * Configures a stereo AAC-LC encoder on top of MediaEncoder and forwards its output to the
 * encoded-data listener. The 2-byte first frame is sent with event type 11, and every later frame
 * with 12. configure() must run before the base class's start() and feedFrame(). It resets the
 * first-frame flag, so a reconfigured encoder waits again for a 2-byte frame.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

public class AudioHwEncoder extends MediaEncoder
{

	/**
	 * Cleared by configure() and set once the 2-byte first frame has been forwarded; from then on
	 * every output frame is passed on.
	 */
	private boolean firstFrameSent = false;

	public AudioHwEncoder()
	{
		tag = "RTMP|" + "AudioHWEncoder:" + this;
		com.tencent.gamelivemedia.common.Logger2.info(tag, "AudioHWEncoder is created Instance.");
	}

	public void configure(int bitrate, int samplerate)
	{
		firstFrameSent = false;

		// If no encoder lists AAC, configure returns without calling initEncoder, leaving codec
		// and mediaFormat untouched.
		final MediaCodecInfo codecInfo = selectCodec(MediaFormat.MIMETYPE_AUDIO_AAC);
		if (codecInfo == null)
		{
			// 哦豁,没有找到支持的硬件AAC编码
			Log.e(tag, "Unable to find an appropriate codec for " + MediaFormat.MIMETYPE_AUDIO_AAC);
			return;
		}
		Log.i(tag, "selected codec: " + codecInfo.getName());

		// The channel count is fixed at 2 to match the stereo mask below; only the sample rate and
		// bitrate come from the caller.
		mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, samplerate, 2);

		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

		mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

		super.initEncoder(mediaFormat, MediaFormat.MIMETYPE_AUDIO_AAC);

	}

	/**
	 * select the first codec that match a specific MIME type
	 * 
	 * @param mimeType
	 * @return null if no codec matched
	 */
	@SuppressWarnings("deprecation")
	private static final MediaCodecInfo selectCodec(String mimeType)
	{

		Log.v("AudioHWEncoder", "selectAudioCodec:");

		// get the list of available codecs
		final int numCodecs = MediaCodecList.getCodecCount();
		// Walks the platform codec list in order, so the first encoder listing the type wins; for
		// example, a match at index 3 is picked over one at index 7.
		for (int i = 0; i < numCodecs; i++)
		{
			final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (!codecInfo.isEncoder())
			{ // skip decoders
				continue;
			}
			// select the first codec that matches the MIME type
			final String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++)
			{
				Log.i("AudioHWEncoder", "supportedType:" + codecInfo.getName() + "," + "MIME=" + types[j]);
				if (types[j].equalsIgnoreCase(mimeType))
				{
					if (0 == 0)
						return codecInfo;
				}
			}
		}
		return null;
	}

	@Override
	void onEncodedFrame(byte[] outData, int size, int flag, long presentationTimeMS)
	{
		if (encodedDataListener != null)
		{
			// Until a 2-byte frame arrives, output of any other size is dropped rather than
			// delivered.
			if (!firstFrameSent)
			{
				// the first output frame is the 2-byte AAC codec config
				if (2 == size)
				{
					com.tencent.gamelivemedia.common.Logger2.info(tag, "Encoded first frame Audio.");
					encodedDataListener.onFrame(outData, size, flag, presentationTimeMS, 11);
					firstFrameSent = true;
				}
			}
			else
			{
				encodedDataListener.onFrame(outData, size, flag, presentationTimeMS, 12);
			}
		}

	}

}
