/*
 * Feeds PCM audio into the base voice recorder's queue from a source chosen by the recorder type.
 * Upload uses capture callbacks and Download uses render callbacks from VoiceDataDelegate. OffLine
 * configures and starts its own AudioEngine and takes its capture data. Each callback takes a
 * pooled buffer, cancels the base class timer, copies the samples in as bytes and offers the
 * buffer to mAudioDataQueue under its lock. stop() sets mQuit first so late callbacks are dropped,
 * detaches both callbacks, shuts down the engine in OffLine mode, then runs the base stop.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;

import com.qq.qtx.AudioEngine;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.IRecorder;

@TargetApi(21)
public class QTVoiceRecorder extends VoiceRecorderBase implements
		VoiceDataDelegate.CaptureCallback, VoiceDataDelegate.RenderCallback{

	private AudioEngine mAudioEngine = AudioEngine.GetInstance();
	
	public QTVoiceRecorder(MediaMuxerDeleget mediaMuxerDeleget, IRecorder.RecorderType type) {
		super(mediaMuxerDeleget, type);

	}

	@Override
	protected void startAudioEngine() {
		switch (mRecorderType) {
		case Upload:
			VoiceDataDelegate.getInstance().setCaptureCallback(this);
			break;
		case Download:
			VoiceDataDelegate.getInstance().setRenderCallback(this);
			break;
		case OffLine:
			// OffLine uses 48 kHz stereo with noise suppression and gain control on and echo
			// cancellation, VAD and loop render off, and registers for capture data before the
			// engine starts.
			mAudioEngine.Initial(null, 0, 0);
			mAudioEngine.SetAudioFormat(48000, 2);
			mAudioEngine.EnableLoopRender(false);
			mAudioEngine.EnableAEC(false);
			mAudioEngine.EnableNS(true);
			mAudioEngine.EnableVAD(false);
			mAudioEngine.EnableAGC(true);		
			VoiceDataDelegate.getInstance().setCaptureCallback(this);
			mAudioEngine.Start();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void stop(){
		mQuit.set(true);
		if(mAudioEngine != null){
			switch (mRecorderType) {
			case Upload:
			case Download:
				VoiceDataDelegate.getInstance().setRenderCallback(null);
				VoiceDataDelegate.getInstance().setCaptureCallback(null);
				break;
			case OffLine:
				mAudioEngine.Stop();
				VoiceDataDelegate.getInstance().setRenderCallback(null);
				VoiceDataDelegate.getInstance().setCaptureCallback(null);	
				mAudioEngine.Uninitial();
				// Nulled after Uninitial, so a second stop() skips the engine shutdown entirely.
				mAudioEngine = null;
				break;
			default:
				break;
			}
		}
		super.stop();
	}

	@Override
	public void onRenderCallback(short[] data, int nLength) {
		if(!mQuit.get()){
			BytePool.Data inputData = mAudioDataBytePool.getData();
			// Each 16-bit sample becomes two bytes, so 1024 samples need a 2048-byte buffer; a
			// smaller pooled buffer is replaced with a larger one.
			if(inputData.mData.length < nLength * 2){
				inputData.mData = new byte[nLength * 2];
			}
			// The first data to arrive cancels the base class timer.
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
			shortArrayToByteArray(data, inputData.mData);
			inputData.mUsedLength = nLength * 2;
			synchronized(mAudioDataQueue){
				mAudioDataQueue.offer(inputData);
			}
			Logger2.info("MediaRecorder|VoiceRecorder", "onRenderCallback:: offer data to queue, dataSize: " + inputData.mUsedLength);
		}else{
			Logger2.error("MediaRecorder|VoiceRecorder", "onRenderCallback::voice record is quit!");
		}
		
	}

	@Override
	public void onCaptureCallback(short[] data, int nLength) {
		if(!mQuit.get()){
			BytePool.Data inputData = mAudioDataBytePool.getData();
			if(inputData.mData.length < nLength * 2){
				inputData.mData = new byte[nLength * 2];
			}
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
			shortArrayToByteArray(data, inputData.mData);
			inputData.mUsedLength = nLength * 2;
			synchronized(mAudioDataQueue){
				mAudioDataQueue.offer(inputData);
			}
			Logger2.info("MediaRecorder|VoiceRecorder", "onCaptureCallback:: offer data to queue, dataSize: " + inputData.mUsedLength);
		}else{
			Logger2.error("MediaRecorder|VoiceRecorder", "onCaptureCallback::voice record is quit!");
		}
	}

	@Override
	public void onJavaCaptureCallback(byte[] data, int nLength) {
		// Byte variant: nLength is already in bytes, so no doubling or conversion happens.
		if(!mQuit.get()){
			BytePool.Data inputData = mAudioDataBytePool.getData();
			if(inputData.mData.length < nLength){
				inputData.mData = new byte[nLength];
			}
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
			inputData.mData = data;
			inputData.mUsedLength = nLength;
			synchronized(mAudioDataQueue){
				mAudioDataQueue.offer(inputData);
			}
			Logger2.info("MediaRecorder|VoiceRecorder", "onCaptureCallback:: offer data to queue, dataSize: " + inputData.mUsedLength);
		}else{
			Logger2.error("MediaRecorder|VoiceRecorder", "onCaptureCallback::voice record is quit!");
		}
	}

}
