/*
 * Receives a live video stream for playback by driving an IVideoDownloader. start takes a
 * RequestKey, records the room, anchor and own uin in SystemDictionary, and configures the
 * downloader with a CDNVideoDownloaderParameter. It then either downloads at once or, if the
 * downloader is not ready, defers the download until the downloader reports its stop is complete.
 * Network, stream-status and frame callbacks from the downloader are relayed to optional
 * delegates, while session events go to the SessionListener and are mostly posted to the main
 * looper. stop tears the request down and, on the main thread, ends the session only if no new
 * start has happened since.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.render.RenderWrapper;
import com.tencent.mediasdk.interfaces.Options;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.VideoReceiver;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.mediasdk.nowsdk.common.CDNVideoDownloaderParameter;
import com.tencent.mediasdk.nowsdk.common.FrameExtractorDelegate;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.IVideoDownloader;
import com.tencent.mediasdk.nowsdk.common.VideoDelegate;
import com.tencent.qt.R;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

import java.lang.ref.WeakReference;

public class VideoReceiverForNow implements VideoReceiver, FrameExtractorDelegate{

	private final String TAG = "AVTrace|VideoReceiver|Video2";
	private IVideoDownloader mDownloader;
	private INetSensor mNetSensorDelegate = null;
	private IMediaStreamStatus mVideoMediaStreamStatusDelegate = null;
	/**
	 * Url and anchor uin of the current request. stop resets them to empty and 0, and that zero
	 * uin is what stop's posted task checks before ending the session.
	 */
	private String mCurrentRequestUrl = "";
	private long mAnchoruin = 0;
	/**
	 * Set by start and cleared by stop. reselectStreamServer reads room and uin from it, so it
	 * needs a prior start, and onStopComplete retries only while it is non-null.
	 */
	private RequestKey mRequestKey;
	private VideoDelegate mEvent;
	private Surface mSurface;
	private View mRenderParentView;
	private StreamErrorListener mParseStreamReport = null;

	/**
	 * Held weakly so this receiver does not keep the data listener alive; stop drops the reference
	 * entirely.
	 */
	private WeakReference<DataListener> mVideoStreamCallback;

	private CdnUrlListener mConfigureParamReport = null;

	private SessionListener mVideoEventCallback;
	/**
	 * Bound to the main looper in init, so every posted session event runs on the main thread.
	 */
	private Handler mMainLoopHandler;
	/**
	 * Set when the downloader reports it cannot download yet after Configure. The next
	 * onStopComplete with a live request clears it and starts the download.
	 */
	private boolean mDelayRetryDownload = false;

	/**
	 * init runs here, so the downloader's listeners are wired before any start or reselect call.
	 */
	public VideoReceiverForNow(IVideoDownloader downloader) {
		mDownloader = downloader;
		init();
	}

	public void setParseStreamReport(StreamErrorListener mParseStreamReport) {
		this.mParseStreamReport = mParseStreamReport;
	}

	public void setConfigureParamReport(CdnUrlListener mConfigureParamReport) {
		this.mConfigureParamReport = mConfigureParamReport;
	}

	@Override
	public void setOnReceiveListener(DataListener cb) {
		mVideoStreamCallback = new WeakReference<DataListener>(cb);
	}
	
	/**
	 * Switches to another CDN url for the same room and anchor. The downloader is stopped and
	 * reconfigured, then either downloads now or sets mDelayRetryDownload so that onStopComplete
	 * starts it once the stop finishes.
	 */
	public void reselectStreamServer(String url) {
		Logger2.info(TAG, "reselectStreamServer videoCdnUrl=%s", url);
		mDownloader.stop();
		CDNVideoDownloaderParameter videoDownloaderParam = new CDNVideoDownloaderParameter(url, mRequestKey.getRoomId(), mRequestKey.getUin());
		mDownloader.Configure(videoDownloaderParam);
		
		if (mDownloader.canDownload()) {
			mDownloader.download();
		} else {
			Logger2.info(TAG,"reselectStreamServer can't download soon,  mDelayRetryDownload = true");					
			mDelayRetryDownload = true;
		}
	}
	
	/**
	 * Installs three listeners on the downloader: an INetSensor forwarding to mNetSensorDelegate,
	 * an IMediaStreamStatus forwarding to mVideoMediaStreamStatusDelegate that also raises session
	 * events, and this object as the frame listener. Delegates are read at callback time, so their
	 * setters may be called before or after init.
	 */
	private void init() {		
		final Looper id = Looper.getMainLooper();
		mMainLoopHandler = new Handler(id);
		mDownloader.setNetSenserListener(new INetSensor() {

            @Override
            public void onConnected(final long anchorUin, final String remoteIp,
                    final long connctTime) {
                if (mNetSensorDelegate != null) {
                    // Passes the anchor uin stored by start rather than the value the downloader
                    // supplies; onPrepareConnect does the same.
                    mNetSensorDelegate.onConnected(mAnchoruin, remoteIp, connctTime);
                }
            }

            @Override
            public void onDisconnect(final String reason, final long anchorUin, final String remoteIp) {
                if (mNetSensorDelegate != null) {
                    mNetSensorDelegate.onDisconnect(reason, anchorUin, remoteIp);
                }
            }

            @Override
            public void onError(final int nForWhat, final int errorCode, final String reason) {
                if (mNetSensorDelegate != null) {
                    mNetSensorDelegate.onError(nForWhat, errorCode, reason);
                }
            }

			@Override
			public void onPrepareConnect(final long anchorUin) {
                if (mNetSensorDelegate != null) {
                    mNetSensorDelegate.onPrepareConnect(mAnchoruin);
                }				
			}

			@Override
			public void onPrepareDisconnect() {
                if (mNetSensorDelegate != null) {
                    mNetSensorDelegate.onPrepareDisconnect();
                }
			}

			@Override
			public void onTimeout(final String reason, final String detail) {
                if (mNetSensorDelegate != null) {
                    mNetSensorDelegate.onTimeout(reason, detail);
                }

                // A timeout is also reported to the session as data code 1002014. Unlike the
                // stream-status events, this call is made directly on the calling thread, not
                // posted.
                if (mVideoEventCallback != null) {
                    mVideoEventCallback.onData(this, 1002014);
                }

			}

			@Override
			public void onStopComplete() {
				// Completes a deferred download. This happens only when a start or reselect found
				// the downloader unable to download and no stop has cleared the request since.
				if (mDelayRetryDownload && mRequestKey != null) {
					mDelayRetryDownload = false;					
					Logger2.info(TAG,"retry download in onStopComplete,  mDelayRetryDownload = false");					
					mDownloader.download();		
				}				
			}

        });

		mDownloader.setOnMediaStreamStatusListener(new IMediaStreamStatus() {

			@Override
			public void onNothingReceive(final String url) {

				// Session event 1002015 is posted only when a status delegate is set; without one,
				// nothing is reported.
				if (mVideoMediaStreamStatusDelegate != null) {
					Logger2.warn(TAG,"onNothingReceive");
					mVideoMediaStreamStatusDelegate.onNothingReceive(url);
					postUIThreadTask(new Runnable() {
						@Override
						public void run() {
                            if (mVideoEventCallback != null) {
                                Logger2.warn(TAG, "onAVEvent %d",
                                        1002015);
                                mVideoEventCallback.onAVEvent(1,
                                        1002015);
                            }
                        }
					});
				}
			}

			@Override
			public void onStreamReceive() {
				// Same gating as onNothingReceive, with event 1002016 for a stream that has
				// started arriving.
				if (mVideoMediaStreamStatusDelegate != null) {
					Logger2.info(TAG, "onStreamReceive");
					mVideoMediaStreamStatusDelegate.onStreamReceive();
					
					postUIThreadTask(new Runnable() {
						@Override
						public void run() {
                            if (mVideoEventCallback != null) {
                                Logger2.info(TAG, "onAVEvent %d",
                                        1002016);
                                mVideoEventCallback.onAVEvent(1,
                                        1002016);
                            }
                        }
                    });
                }
            }

			@Override
			public void onStreamInterrupt() {
				if (mVideoMediaStreamStatusDelegate != null) 
				{
					mVideoMediaStreamStatusDelegate.onStreamInterrupt();
				}
				
				// Unlike the two cases above, interrupt event 1002017 depends only on a session
				// listener, not on the status delegate. The listener is checked again inside the
				// task because stop's posted task may clear it first.
				if(mVideoEventCallback != null) {
					Logger2.warn(TAG,"onStreamInterrupt");
					postUIThreadTask(new Runnable() {
						@Override
						public void run() {
							if(mVideoEventCallback != null) {
								Logger2.warn(TAG, "onAVEvent %d",1002017);
								mVideoEventCallback.onAVEvent(1, 1002017);
							}
						}
					});
				}
			}

        });



		mDownloader.setOnVideoFrameListener(this);
	}
	
	@Override
	public void start(Parameters watchParam, final SessionListener cb) {
		// Only a RequestKey is accepted; any other Parameters type is logged and ignored, leaving
		// the previous request in place.
		if (!(watchParam instanceof RequestKey)) {
			Logger2.error(TAG, "watchParam is not instanceof RequestKey!");
			return;
		}

		this.mRequestKey = (RequestKey)watchParam;
		if (this.mRequestKey == null) {
			Logger2.error(TAG, "RequestKey =null error");
			return;
		}

		if (mConfigureParamReport != null) {
			mConfigureParamReport.onCDNUrlInvalid("Video",this.mRequestKey.getUrl(), this.mRequestKey.getRoomId());
		}
		
		try {
			this.mVideoEventCallback = cb;
			// The session listener is shared with VideoDataMonitor; stop's posted task clears
			// both.
			VideoDataMonitor.getInstance().setAVEventCallback(mVideoEventCallback);

			this.mCurrentRequestUrl = this.mRequestKey.getUrl();
			this.mAnchoruin = this.mRequestKey.getUin();
			this.mRenderParentView=mRequestKey.getRenderParentView();
			// Records room id, anchor uin and own uin under global SystemDictionary keys,
			// overwritten on each start.
			SystemDictionary.instance().set("player_main_room_id",this.mRequestKey.getRoomId());
			SystemDictionary.instance().set("player_anchor_uin",this.mAnchoruin);
			SystemDictionary.instance().set("uin",this.mRequestKey.getSelfUin());
			CDNVideoDownloaderParameter videoDownloaderParam = new CDNVideoDownloaderParameter(this.mRequestKey.getUrl(), mRequestKey.getRoomId(), mRequestKey.getUin());		
			if (mRequestKey != null && mConfigureParamReport != null) {
				mConfigureParamReport.onCDNUrlInvalid("Video",this.mRequestKey.getUrl(), this.mRequestKey.getRoomId());
			}
			mDownloader.Configure(videoDownloaderParam);
			
			// If the downloader cannot accept a download now, the flag defers it to
			// onStopComplete.
			if (mDownloader.canDownload()) {
				mDownloader.download();
			} else {
				Logger2.info(TAG,"int start can't download soon,  mDelayRetryDownload = true");					
				mDelayRetryDownload = true;
			}

			Logger2.info(TAG,"watch url:" + mCurrentRequestUrl + "port" + mAnchoruin);
			// onStart reaches the listener on the main thread after the download has been started
			// or deferred.
			postUIThreadTask(new Runnable() {
				@Override
				public void run() {
					if (mVideoEventCallback != null) {
						mVideoEventCallback.onStart();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG,"error.watch url" + mCurrentRequestUrl + "port" + mAnchoruin);
		}

	}

	@Override
	public void stop() {
		// The downloader is stopped first. The fields are then reset, so a later getSurface,
		// reselect or deferred retry sees no request.
		mDownloader.stop();
		this.mVideoStreamCallback = null;
		mCurrentRequestUrl = "";
		mAnchoruin = 0;
		mSurface=null;
		mRenderParentView=null;
		this.mRequestKey = null;

		Logger2.info(TAG, "stop");
		
		if (mVideoEventCallback!= null) {
			postUIThreadTask(new Runnable() {
				@Override
				public void run() {
					// mAnchoruin is still zero only if no start with a nonzero uin ran between
					// this stop and the task; otherwise onStop is skipped and the new session's
					// listener is kept. Example: stop, then start with uin 123 before the main
					// looper runs the task, leaves mAnchoruin at 123, so the task does nothing.
					if (mAnchoruin == 0) {
						if (mVideoEventCallback != null) {
							mVideoEventCallback.onStop();
							mVideoEventCallback = null;
							VideoDataMonitor.getInstance().setAVEventCallback(null);
						}
					}
				}
			});

		}
	}

	/**
	 * Resume and pause are a full start and stop; no downloader state is kept across a pause.
	 */
	@Override
	public void resume(Parameters param, SessionListener callback) {
		start(param, callback);
	}

	@Override
	public void pause() {
		stop();
	}
	
	/**
	 * Returns the weakly held data listener, which is null once it has been collected.
	 */
	public DataListener getHolder()
	{
		return mVideoStreamCallback.get();
	}

	void setReceiveListener(VideoDelegate cb) {
		mEvent = cb;
	}

	public void setOnMediaStreamStatusListener(IMediaStreamStatus listener) {
		mVideoMediaStreamStatusDelegate = listener;
	}

	void setVideoDownloaderListener(INetSensor cb) {
		Logger2.info(TAG,"setVideoDownloaderListener callback=%s", cb);
		this.mNetSensorDelegate = cb;
	}

	@Override
	public boolean onMetaExtracted(VideoMetaData metaData) {
		Logger2.info(TAG,"onMetaExtracted");
		// A width of 0 is treated as unknown metadata and replaced by 1280x720 before it is passed
		// on.
		if(metaData.width == 0 ){
			metaData.width=1280;
			metaData.height=720;
		}
		// The dimensions go into a DefaultOptions, with height in frameRate and width in bitrate,
		// and reach the session on the main thread. The frame delegate receives the possibly
		// patched metaData directly.
		final Options.DefaultOptions videoInfo = new Options.DefaultOptions();
		videoInfo.frameRate = metaData.height;
		videoInfo.bitrate = metaData.width;
		postUIThreadTask(new Runnable() {
			@Override
			public void run() {
				if (mVideoEventCallback != null) {
					mVideoEventCallback.setOptions(videoInfo);
				}
			}
		});

		if(mEvent != null){
			mEvent.onMetaExtracted(metaData);
		}
		// Always reports the metadata as accepted.
		return true;
	
	}

	@Override
	public void onFrameExtracted(VideoFrame frame) {
		if (mEvent != null) {
			mEvent.onFrameExracted(frame);
		}
		if (mParseStreamReport != null) {
			mParseStreamReport.onExtraFrameCalled(frame.content, frame.contentLength);
		}	
		
	}

	@Override
	public void onParseError(boolean fatal, int errorCode) {
		Logger2.warn(TAG, "onParseError");
		if (mParseStreamReport != null) {
			mParseStreamReport.onParseStreamError(fatal, errorCode);
		}
	}

	@Override
	public void onStat() {
	}

	@Override
	public void flush() {
	}

	/**
	 * Finds the RenderWrapper by R.id.render_view under the parent view from the request, the id
	 * that VideoRender.create gives its wrapper, and caches its surface until stop clears it.
	 * Returns null while there is no parent view or wrapper, and tries again on the next call.
	 */
	public Surface getSurface() {
		if (mSurface == null) {

			if(mRenderParentView!=null)
			{
				RenderWrapper glSurfaceViewWrapper = (RenderWrapper)mRenderParentView.findViewById(R.id.render_view);
				if(glSurfaceViewWrapper!= null)
				mSurface = glSurfaceViewWrapper.getSurface();
			}
		}		
		return mSurface;
	}

	/**
	 * Same lookup as getSurface but without caching; null when no request has supplied a parent
	 * view.
	 */
	public RenderWrapper getGLSurfaceViewWrapper() {
		if(mRenderParentView!=null)
		{			
			RenderWrapper glSurfaceViewWrapper = (RenderWrapper)mRenderParentView.findViewById(R.id.render_view);
			return glSurfaceViewWrapper;
		}
		return null;
	}

	/**
	 * Session events other than onTimeout's go through here to reach the main thread.
	 */
	private void postUIThreadTask(Runnable task){
		this.mMainLoopHandler.post(task);
	}

}
