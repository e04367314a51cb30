/*
 * Decodes music into byte buffers for a caller that pulls fixed-size chunks. When a dub file is
 * given, open picks the dual-track M4aDecoder; for a single file it picks the FfmpegPlayer, and
 * m_hasdub records which one later calls use. In dub mode, get keeps a 4096-byte staging block per
 * track and refills it from the decoder as it drains. In single mode, it decodes straight into
 * 16-bit samples and packs them as bytes. The length, time, rate, channel and seek methods ask
 * whichever decoder open chose.
 */
package com.qq.qtx;

import com.tencent.karaoke.common.media.M4AInformation;
import com.tencent.karaoke.common.media.codec.M4aDecoder;
import com.tencent.mediaplayer.AudioInformation;
import com.tencent.mediaplayer.BaseDecoder;
import com.tencent.mediaplayer.ffmpeg.FfmpegPlayer;
import com.tencent.mediasdk.common.Logger2;

public class MusicDecoder {
	private String TAG = "MusicDecoder";
	final int SIZE = 4096;
	/**
	 * dataSize is the count of valid bytes in the staging blocks and index is the next unread one;
	 * both stay at 0 until the first refill.
	 */
	int dataSize = 0;
	int index = 0;
	byte[] origByteTemp = new byte[SIZE];
	byte[] dubByteTemp = new byte[SIZE];

	private M4aDecoder m_decoder = new M4aDecoder();
	private boolean m_hasdub = false;
	private M4AInformation m_info = null;

	private BaseDecoder m_baseDecoder = new FfmpegPlayer();
	private AudioInformation m_baseInfo = null;

	public MusicDecoder() {
	}

	public int open(String originFile, String dubFile) {
		// Stays 1 unless the chosen decoder yields audio information, so 0 means success.
		int ret = 1;

		Logger2.warn(TAG, "MusicDecoder open call");
		if (dubFile != null) {
			m_decoder.init(originFile, dubFile);
			m_hasdub = true;
			m_info = m_decoder.getAudioInformation();
			if (m_info != null)
				ret = 0;
		} else {
			m_baseDecoder.init(originFile, false);
			m_hasdub = false;
			m_baseInfo = m_baseDecoder.getAudioInformation();
			if (m_baseInfo != null)
				ret = 0;
		}

		return ret;
	}

	public int get(byte[] origByte, byte[] dubByte, int len) {
		if (m_hasdub) {

			// Worked case: dataSize 4096, index 4000 and len 200 leave 96 bytes. Those are copied,
			// a new block is decoded, min(4096, 104) = 104 more bytes are appended, index becomes
			// 104 and 200 is returned.
			if (dataSize - index >= len) {
				System.arraycopy(origByteTemp, index, origByte, 0, len);
				System.arraycopy(dubByteTemp, index, dubByte, 0, len);
				index += len;
			} else {
				int left = dataSize - index;
				if (left > 0) {
					System.arraycopy(origByteTemp, index, origByte, 0, left);
					System.arraycopy(dubByteTemp, index, dubByte, 0, left);
				}
				dataSize = m_decoder.decode(SIZE, origByteTemp, SIZE,
						dubByteTemp);
				int endSize = Math.min(dataSize, len - left);
				System.arraycopy(origByteTemp, 0, origByte, left, endSize);
				System.arraycopy(dubByteTemp, 0, dubByte, left, endSize);
				index = endSize;

				// Can be less than requested when the fresh block holds fewer bytes than are still
				// needed.
				len = left + endSize;
			}
		} else {
			final int samplesTotal = len / 2;
			final int segmentBytes = len / 2;

			short[] samples = new short[samplesTotal];
			// The short array holds len/2 samples, which is len bytes of 16-bit data.
			int out = m_baseDecoder.decodeData(len, samples);

			// each stereo frame is two 16-bit samples written as 4 little-endian bytes
			int frameCount = out / 4;
			for (int i = 0; i < frameCount; ++i) {
				origByte[i * 4] = (byte) (samples[i * 2] & 0xff);
				origByte[i * 4 + 1] = (byte) ((samples[i * 2] & 0xff00) >> 8);

				origByte[i * 4 + 2] = (byte) (samples[i * 2 + 1] & 0xff);
				origByte[i * 4 + 3] = (byte) ((samples[i * 2 + 1] & 0xff00) >> 8);
			}

			len = out;
		}

		return len;
	}

	public int getLength() {
		// Uses the dub decoder's information only when open took the dub path and got information
		// back; otherwise it uses the base decoder's.
		return m_hasdub && m_info != null ? m_info.getDuration() : (int) m_baseInfo
				.getDuration();
	}

	public int getTimestamp() {
		return m_hasdub && m_info != null ? m_decoder.getCurrentTime()
				: (int) m_baseDecoder.getCurrentTime();
	}

	public long getSampleRate() {

		return m_hasdub && m_info != null ? m_info.getSampleRate() : m_baseInfo
				.getSampleRate();
	}

	public int getChannels() {

		return m_hasdub && m_info != null ? m_info.getChannels() : m_baseInfo
				.getChannels();
	}

	public void seekTo(int pos) {
		if (m_hasdub && m_info != null) {
			m_decoder.seekTo(pos);
		} else {
			m_baseDecoder.seekTo(pos);
		}

	}
}
