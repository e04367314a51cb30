/*
 * Wraps an Android MediaCodec encoder in a synchronous push model. A subclass builds a MediaFormat
 * and calls initEncoder, and the owner calls start(). Each feedFrame() call then queues one input
 * buffer and drains whatever output is ready, handing it to onEncodedFrame or to a raw buffer
 * listener. stop() releases the codec and sets it to null, so another initEncoder is needed before
 * the next start(). Setup failures are logged, sent through reportError and reported to
 * ReporterHub with code 401 (create or configure) or 402 (start); none are thrown to the caller.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class MediaEncoder

{

	protected String tag;

	protected MediaCodec codec = null;
	protected MediaFormat mediaFormat;
	/**
	 * One BufferInfo is reused for every dequeueOutputBuffer call, so its fields are valid only
	 * until the next dequeue.
	 */
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	protected EncodedDataListener encodedDataListener = null;
	protected OutputBufferListener outputBufferListener = null;
	/**
	 * When true, feedFrame passes the codec's own ByteBuffer to outputBufferListener instead of
	 * copying it; setEncodedDataListener and stop() clear it.
	 */
	private boolean bufferListenerEnabled = false;

	/**
	 * Starts true, so a stop() before a successful start() does nothing; the drain loop in
	 * feedFrame checks it on every pass.
	 */
	private boolean encoderStopped = true;

	protected boolean saveTestOutput = false;
	protected FileOutputStream testOutputStream;

	/**
	 * Creates and configures an encoder for mimeType. Any failure falls back to initBaseEncoder
	 * with a format from makeBaseFormat. The result is true only if one of the two attempts
	 * configured a codec. A null argument returns false at once and leaves codec untouched.
	 */
	protected boolean initEncoder(MediaFormat mediaFormat, String mimeType)
	{
		boolean ret = true;
		if (mediaFormat == null || mimeType == null)
		{
			return false;
		}
		this.mediaFormat = mediaFormat;

		try
		{
			codec = MediaCodec.createEncoderByType(mimeType);
			codec.configure(mediaFormat,
			        null,
			        null,
			        MediaCodec.CONFIGURE_FLAG_ENCODE);

			com.tencent.gamelivemedia.common.Logger2.info(tag, "Encoder inited.");
		}
		catch (IOException e)
		{
			reportError("initEncoder|Created the Encoder failed.", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Created the Encoder failed.");
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			if (!initBaseEncoder(makeBaseFormat(), mimeType))
			{
				ret = false;
			}

		}
		catch (IllegalStateException e)
		{
			reportError("mMediaCodec.configure Encoder failed.", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Set the Encoder failed.");
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			if (!initBaseEncoder(makeBaseFormat(), mimeType))
			{
				ret = false;
			}

		}
		catch (Exception e)
		{
			reportError("mMediaCodec.configure Encoder failed.|Exception", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Set the Encoder failed.|" + e.getMessage());
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			if (!initBaseEncoder(makeBaseFormat(), mimeType))
			{
				ret = false;
			}

		}
		return ret;

	}

	/**
	 * Copies the width, height, color format, bitrate, frame rate and key-frame interval from the
	 * current mediaFormat into a new AVC video format. MediaFormat.getInteger throws when a key is
	 * missing. So for a format lacking any of these keys, such as an audio one, the exception is
	 * logged and null is returned, and initBaseEncoder then returns false.
	 */
	protected MediaFormat makeBaseFormat()
	{
		MediaFormat baseFormat = null;
		try
		{
			baseFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
			        mediaFormat.getInteger(MediaFormat.KEY_WIDTH),
			        mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
			baseFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
			baseFormat.setInteger(MediaFormat.KEY_BIT_RATE, mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE));
			baseFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
			baseFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
		}
		catch (Exception e)
		{
			com.tencent.gamelivemedia.common.Logger2.error(tag, "makeBaseFormat Exception=" + (null == e ? "" : e.getLocalizedMessage()));
			e.printStackTrace();
			baseFormat = null;
		}

		return baseFormat;
	}

	/**
	 * Performs the same create-and-configure steps as initEncoder but has no further fallback. It
	 * also replaces mediaFormat with the format it was given.
	 */
	protected boolean initBaseEncoder(MediaFormat mediaFormat, String mimeType)
	{
		boolean ret = true;
		if (mediaFormat == null || mimeType == null)
		{
			return false;
		}
		this.mediaFormat = mediaFormat;

		try
		{
			codec = MediaCodec.createEncoderByType(mimeType);
			codec.configure(mediaFormat,
			        null,
			        null,
			        MediaCodec.CONFIGURE_FLAG_ENCODE);

			com.tencent.gamelivemedia.common.Logger2.info(tag, "initBaseEncoder inited.");
		}
		catch (IOException e)
		{
			reportError("initBaseEncoder|Created the Encoder failed.", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Created the Encoder failed.");
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			ret = false;
		}
		catch (IllegalStateException e)
		{
			reportError("initBaseEncoder mMediaCodec.configure Encoder failed.", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Set the Encoder failed.");
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			ret = false;
		}
		catch (Exception e)
		{
			reportError("initBaseEncoder mMediaCodec.configure Encoder failed.|Exception", e);

			com.tencent.gamelivemedia.common.Logger2.error(tag, "Set the Encoder failed.|" + e.getMessage());
			com.tencent.gamelivemedia.common.Logger2.logException(tag, e);
			ReporterHub.report(401, tag, 0, null);
			ret = false;
		}
		return ret;
	}

	public void start()
	{
		if (codec != null)
		{
			try
			{
				// Allocated here, so feedFrame depends on start() having run; feedFrame grows the
				// array when an output frame is larger.
				outputBytes = new byte[4096];
				codec.start();
				// Set only after codec.start() succeeds, so a failed start leaves stop() as a
				// no-op.
				encoderStopped = false;
				com.tencent.gamelivemedia.common.Logger2.info(tag, "Started encoder.");
				if (saveTestOutput)
				{
					try
					{
						com.tencent.gamelivemedia.common.Logger2.info(tag, "Start saving mFileTestAVCData");
						testOutputStream = new FileOutputStream(new File("/sdcard/testAVC_gamenow.h264"));
					}
					catch (FileNotFoundException e)
					{
						com.tencent.gamelivemedia.common.Logger2.error(tag, "mFileTestAVCData FileNotFoundException:" + e.getMessage());
					}
				}
			}
			catch (IllegalStateException e)
			{

				reportError(tag + "mMediaCodec.start IllegalState", e);
				com.tencent.gamelivemedia.common.Logger2.error(tag, "the Media Codec start is error!");
				ReporterHub.report(402, tag, 0, null);
			}
		}
		else
		{
			reportError(tag + "mMediaCodec is null", null);
			com.tencent.gamelivemedia.common.Logger2.error(tag, "the Media Codec is error!");
			ReporterHub.report(402, tag, 0, null);
		}

	}

	public void stop()
	{
		com.tencent.gamelivemedia.common.Logger2.info(tag, "stopEncoder begin.");
		// This guard makes repeated stop() calls harmless: only the first call after a start
		// releases the codec.
		if (encoderStopped == false)
		{
			encoderStopped = true;
			if (codec != null)
			{
				try
				{
					codec.stop();
					codec.release();
				}
				catch (IllegalStateException e)
				{
					com.tencent.gamelivemedia.common.Logger2.error(tag, "关闭编码器异常");
				}
			}

			bufferListenerEnabled = false;
			// Cleared even when stop or release threw, so later start() and feedFrame() calls see
			// no codec.
			codec = null;

			com.tencent.gamelivemedia.common.Logger2.info(tag, "stopEncoder completed.");
			if (saveTestOutput)
			{
				if (testOutputStream != null)
				{
					try
					{
						com.tencent.gamelivemedia.common.Logger2.info(tag, "Close saving mFileTestAVCData.");
						testOutputStream.close();
					}
					catch (IOException e)
					{
						com.tencent.gamelivemedia.common.Logger2.error(tag, "mFileTestAVCData closed IOException:" + e.getMessage());
					}
				}
			}
		}

	}

	private byte[] outputBytes;

	/**
	 * Pushes one raw frame, then drains output. dequeueInputBuffer(-1) blocks until an input slot
	 * is free, so this call can wait on the codec. size must fit in the input buffer; otherwise
	 * put throws, and the frame is lost with only a log line. The timestamp goes to
	 * queueInputBuffer unchanged, while output timestamps are divided by 1000 (for example, 40000
	 * becomes 40).
	 */
	public void feedFrame(byte[] data, int size, long presentationTimeMS)
	{
		if (codec != null)
		{

			try
			{
				ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
				ByteBuffer[] encoderInputBuffers = codec.getInputBuffers();
				int inputIndex = codec.dequeueInputBuffer(-1);
				if (inputIndex >= 0)
				{
					ByteBuffer inputBuffer = encoderInputBuffers[inputIndex];

					((Buffer) inputBuffer).clear();
					inputBuffer.put(data, 0, size);

					codec.queueInputBuffer(inputIndex, 0, size, presentationTimeMS, 0);
				}
				else
				{
					com.tencent.gamelivemedia.common.Logger2.error(tag, "no queue in ：" + presentationTimeMS);
				}

				// drain every output buffer that is ready
				for (;;)
				{
					if (encoderStopped)
					{
						return;
					}

					// A timeout of 0 means no waiting. Any negative status, whether no output is
					// ready or a format or buffer change is signalled, ends the loop until the
					// next feedFrame call.
					int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0);

					if (encoderStatus >= 0)
					{

						ByteBuffer outputBuffer = encoderOutputBuffers[encoderStatus];

						if (bufferListenerEnabled)
						{// hand the raw output buffer to the listener
							if (outputBufferListener != null)
							{
								outputBufferListener.onBufferOutput(outputBuffer, bufferInfo);
							}
						}
						else
						{
							// outputBytes only grows: a 6000-byte frame replaces the 4096-byte
							// array, and later smaller frames reuse it. The same array goes to
							// every onEncodedFrame call, so a listener must copy any data it keeps
							// past the call.
							if (outputBytes.length < bufferInfo.size)
							{
								outputBytes = new byte[bufferInfo.size];
							}

							outputBuffer.get(outputBytes, 0, bufferInfo.size);

							// The flag is always 0 on this path.
							onEncodedFrame(outputBytes, bufferInfo.size, 0, bufferInfo.presentationTimeUs / 1000);

						}

						// Released only after the copy or listener call, because the codec may
						// reuse the buffer once it is released.
						codec.releaseOutputBuffer(encoderStatus, false);
					}
					if (encoderStatus < 0)
					{
						break;
					}
				}
			}
			catch (IllegalStateException e)
			{
				// An IllegalStateException is logged and reported; any other exception is only
				// logged.
				reportError("feedFrame|\"Buffer read exception,cause mediacodec stopped!", e);
				com.tencent.gamelivemedia.common.Logger2.error(tag, "Buffer read exception,cause mediacodec stopped!");
			}
			catch (Exception e)
			{
				com.tencent.gamelivemedia.common.Logger2.error(tag, "MediaEncoder.feedFrame exception:" + e.getMessage());
			}

		}

	}

	/**
	 * Called once per drained output buffer, with a shared byte array that is valid only during
	 * the call.
	 */
	abstract void onEncodedFrame(byte[] data, int size, int flag, long presentationTimeMS);

	/**
	 * Sends an error event only when ReporterAgent is initialized. e may be null, in which case
	 * the excep field is null. Reporter failures are logged, not thrown.
	 */
	void reportError(String error, Exception e)
	{
		if (ReporterAgent.isInitialized())
		{
			String errorMessage = null;
			try
			{
				if (e != null)
				{
					errorMessage = e.getMessage();
				}

				ReporterAgent.createEvent(3)
				        .putString("recordDataName", "RtmpUploadEcep")
				        .putInt("RTRExcepModule", 2231216)
				        .putInt("RTRExcepCMD", 32767)
				        .putInt("RTRExcepSubCMD", 100).putString("desc", "RTMP encode error").putString("type",
				                tag).putString("info", error).putString("excep", errorMessage)
				        .send();

			}
			catch (AVReporterException e2)
			{
				com.tencent.gamelivemedia.common.Logger2.error(tag, e2.getMessage());

			}
		}

	}

	/**
	 * Receives copied encoded frames; the subclass chooses eventType.
	 */
	public interface EncodedDataListener
	{
		public abstract void onFrame(byte[] data, int size, int flag, long presentationTimeMS, int eventType);
	}

	public static interface OutputBufferListener
	{
		public abstract void onBufferOutput(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
	}

	/**
	 * Also switches delivery back to the copying path by disabling the raw buffer listener.
	 */
	public void setEncodedDataListener(EncodedDataListener listener)
	{
		com.tencent.gamelivemedia.common.Logger2.info(tag, "setEncodedDataListener:" + listener);
		this.encodedDataListener = listener;
		bufferListenerEnabled = false;
	}

}
