/*
 * Downloads a CDN video stream over an HttpChannel and turns it into frames for a caller.
 * Configure() stores the parameter holding the video URL. download() then feeds each received byte
 * chunk through a ContentHandler into a StreamFrameExtractor, whose callbacks pass metadata,
 * frames, parse errors and stats on to the listeners set through the setters. Channel events are
 * forwarded to the INetSensor listener, and timeouts and packet counts also drive the stream
 * status calls.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.CDNVideoDownloaderParameter;
import com.tencent.mediasdk.nowsdk.common.FrameExtractorDelegate;
import com.tencent.mediasdk.nowsdk.common.HttpChannel;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.IVideoDownloader;
import com.tencent.mediasdk.nowsdk.common.RequestParameter;
import com.tencent.mediasdk.nowsdk.common.StreamFrameExtractor;
import com.tencent.mediasdk.nowsdk.common.StreamHandler;
import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.mediasdk.nowsdk.tools.TaskExecutor;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;
import com.tencent.qt.framework.network.ContentHandler;

public class VideoDownloadOfCDN  implements IVideoDownloader
{
	private String TAG = "AVTrace|VideoDownloadOfCDN";
	private CDNVideoDownloaderParameter mCdnParam;
	/**
	 * HTTP channel that fetches mCdnParam.videoUrl and reports connection events to the INetSensor
	 * installed in the constructor.
	 */
	private HttpChannel voiceChannel = new HttpChannel();
	private StreamFrameExtractor mStreamFrameExtractor = new StreamFrameExtractor();
	/**
	 * The constructor points this at mStreamFrameExtractor, so the content callbacks feed the
	 * extractor.
	 */
	private StreamHandler mStreamHandler = null;
	private ContentHandler mContentEvent = null;
	private FrameExtractorDelegate mFrameExtractorEvent = null;
	private INetSensor mNetSensorDelegate = null;
	private IMediaStreamStatus mMediaStreamStatusDelegate = null;
	private FrameExtractorDelegate mVideoFrameDeleget;
	private StreamErrorListener mParseStreamReport = null;
	private CdnUrlListener mConfigureParamReport = null;
	
	@Override
	public void setParseErrorListener(StreamErrorListener rpt)
	{
		mParseStreamReport = rpt;
	}
	
	@Override
	public void setConfigureParamListener(CdnUrlListener rpt)
	{
		mConfigureParamReport = rpt;
	}
	
	public VideoDownloadOfCDN()
	{
		mContentEvent = new ContentHandler()
		{

			@Override
			public boolean prepare(long contentLength, long date)
			{
				// Passes 0 to onPrepared and ignores the content length and date.
				return mStreamHandler.onPrepared(0);
			}
			
			@Override
			public  boolean handle(byte[] data ,int position, int length)
			{
			    // Because of the post-increment, this matches only when the counter was exactly
			    // 30, that is, on the 31st chunk since the last reset; later chunks pass it by. A
			    // match clears the timeout count and queues the stream-receive callback.
			    if( receivePacketNumbers++ == RECEDATATIMETHROLD )
				{
					mTimeoutCount = 0;
					if(mMediaStreamStatusDelegate != null)
					{
						TaskExecutor.getInstance().post(mAsyncOnStreamReceiveSink);
					}
					
				
				}
				
			    // Returns true only when a stream handler took the chunk.
			    if (mStreamHandler != null)
				{
			    	mStreamHandler.onReceive(data, position, length);
					return true;
				}
				
				return false;
			}
			
			@Override
			public void complete(int type, int fsType)
			{
			    if (mStreamHandler != null)
				{
			    	mStreamHandler.onCompleted(type);
				}
			}
		};
		
		// Bridges extractor callbacks to the caller's frame listener. With no listener set,
		// metadata is accepted by returning true and the other frame-listener events are dropped.
		mFrameExtractorEvent = new FrameExtractorDelegate() {
			
			@Override
			public boolean onMetaExtracted(VideoMetaData metaData)
			{
				if(mVideoFrameDeleget != null)
				{
					return mVideoFrameDeleget.onMetaExtracted(metaData);
				}else
					return true;
			}
			
			@Override
			public void onFrameExtracted(VideoFrame f)
			{
				if(mVideoFrameDeleget != null)
				{
					mVideoFrameDeleget.onFrameExtracted(f);
				}
				
				// Each frame's content and length also go to the parse report listener, after the
				// frame listener has seen the frame.
				if(mParseStreamReport != null)
				{
					mParseStreamReport.onExtraFrameCalled(f.content, f.contentLength);
				}
			}
			
			@Override
			public void onParseError(boolean firstFrame, int errCount)
			{
				if (mParseStreamReport != null)
					mParseStreamReport.onParseStreamError(firstFrame, errCount);
			}

			@Override
			public void onStat()
			{
				if (mVideoFrameDeleget != null)
					mVideoFrameDeleget.onStat();
			}

			
			@Override
			public void flush()
			{
				if (mVideoFrameDeleget != null)
					mVideoFrameDeleget.flush();
			}
		};

		// Wires the chain: channel bytes go to the extractor, and the extractor reports to
		// mFrameExtractorEvent.
		mStreamHandler = mStreamFrameExtractor;
		mStreamFrameExtractor.setFrameExtratorDelegate(mFrameExtractorEvent);
	
		voiceChannel.setOnNetSenserListener(new INetSensor()
		{
			@Override
			public void onTimeout(String errMsg, String stream) 
			{
				receivePacketNumbers = 0;
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onTimeout(errMsg, stream);
				}
				
				// The first two timeouts report onNothingReceive. From the third on they report
				// onStreamInterrupt, until the 31st chunk after a reset sets the count back to 0.
				mTimeoutCount += 1;
				if(mTimeoutCount >= Tips_Count)
				{
					if(mMediaStreamStatusDelegate != null)
					{
						mMediaStreamStatusDelegate.onStreamInterrupt();
					}
				}
				else
				{
					if(mMediaStreamStatusDelegate != null)
					{
						mMediaStreamStatusDelegate.onNothingReceive(stream);
					}
				}
			}
			
			@Override
			public void onStopComplete() 
			{
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onStopComplete();
				}
			}
			
			@Override
			public void onPrepareDisconnect() 
			{
				receivePacketNumbers = 0;
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onPrepareDisconnect();
				}
			}
			
			@Override
			public void onPrepareConnect(long sesid) 
			{
				receivePacketNumbers = 0;
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onPrepareConnect(sesid);
				}
			}

			@Override
			public void onError(int grp, int err, String text)
			{
				receivePacketNumbers = 0;
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onError(grp, err, text);
				}
			}

			@Override
			public void onDisconnect(String text, long sesid, String param) 
			{
				receivePacketNumbers = 0;
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onDisconnect(text, sesid, param);
				}
			}

			@Override
			public void onConnected(long sesid, String text, long param) 
			{
				// Unlike the other channel events except stop-complete, a connection does not
				// reset the packet counter.
				if(mNetSensorDelegate != null)
				{
					mNetSensorDelegate.onConnected(sesid, text, param);
				}
			}
		});
	}
	
	private String getName(){
		return TAG;
	}
	
	/**
	 * 视频流合法性校验
	 */
	private boolean isVaildParameter(CDNVideoDownloaderParameter param){
		// Valid means a non-null, non-empty videoUrl. The URL listener is notified with the URL
		// and room id before the check runs.
		boolean IsVaild = false;
		
		if (mConfigureParamReport != null)
		{
			mConfigureParamReport.onCDNUrlInvalid("Video", param.videoUrl, param.mRoomId);
		}
		
		if(param.videoUrl != null && !param.videoUrl.isEmpty())
		{
			IsVaild = true;
		}
		else
		{
			Logger2.error(getName(), "the audio's url is empty");
		}
		 
		return IsVaild;
	}
	
	@Override
	public boolean Configure(RequestParameter req)
	{
		// Returns true only for a CDNVideoDownloaderParameter with a non-empty URL. mCdnParam is
		// stored before validation, so a rejected parameter of that type still replaces the
		// previous one; a null or other-type request leaves it unchanged.
		boolean IsVaild = false;
		
		if(req == null)
		{
			Logger2.error(getName(), "RequestParameter is null error");
			return false;
		}
		
		//校验数据是否合法
		if(req instanceof CDNVideoDownloaderParameter)
		{
		
			mCdnParam = (CDNVideoDownloaderParameter)req;
			if(isVaildParameter(mCdnParam) == false)
			{
				Logger2.error(getName(), "RequestParameter is Invalidate error");
				return false;
			}
			else
			{
				IsVaild = true;
			}
		}
		else
		{
			Logger2.error(getName(), "RequestParameter error");
			IsVaild = false;
		}
		
		return IsVaild;
	}

	@Override
	public boolean start()
	{

		// Returns true without starting anything; the transfer begins in download().
		return true;
	}
	
	@Override
	public void stop()
	{
		voiceChannel.stop();
	}

	@Override
	public void pause()
	{

	}

	@Override
	public boolean canDownload()
	{
		return voiceChannel.isCanDownload();
	}

	@Override
	public void download()
	{
		// Requires a successful Configure() first, since mCdnParam is read here; the packet
		// counter restarts for the new transfer.
		receivePacketNumbers = 0;
		voiceChannel.download(mCdnParam.videoUrl, mContentEvent);
	}

	@Override
	public void setOnMediaStreamStatusListener(IMediaStreamStatus mediaStatusListener)
	{
		mMediaStreamStatusDelegate = mediaStatusListener;
	}
	
	@Override
	public void setNetSenserListener(INetSensor l)
	{
		mNetSensorDelegate = l;
	}
	
	@Override
	public void setOnVideoFrameListener(FrameExtractorDelegate l)
	{
		mVideoFrameDeleget = l;
	}

	/**
	 * Chunks since the last reset. It is reset by download() and by every channel event except
	 * connect and stop-complete.
	 */
	private int receivePacketNumbers = 0;
	private final int RECEDATATIMETHROLD = 30;
	/**
	 * Posted through TaskExecutor, so onStreamReceive is called outside handle(); the listener is
	 * checked again when it runs.
	 */
	private class AsyncOnStreamReceiveSink implements Runnable
	{
		@Override
		public void run()
		{
			if(mMediaStreamStatusDelegate != null)
			{
				mMediaStreamStatusDelegate.onStreamReceive();
			}
		}
	}
	
	/**
	 * Timeouts since the 31st chunk last cleared it, compared against Tips_Count.
	 */
	private int mTimeoutCount = 0;
	private final int Tips_Count = 3;
	private AsyncOnStreamReceiveSink mAsyncOnStreamReceiveSink =  new AsyncOnStreamReceiveSink();
}
