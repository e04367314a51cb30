/*
 * Builds the five audio-side reporters for ping, connection, collected-data, encoding and upload
 * failures, and hands them out through the ReporterGroup getters. The connection reporter gets
 * this group as its listener. A connecting or connect-success callback therefore calls setUrl
 * here, which passes the address to the collect, encode and upload reporters. A join success calls
 * start, which resets their counters. stop reaches only the encode reporter.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * Reporters for the audio stream.
 */
public class AudioReporterGroup implements ReporterGroup{
	private final String tag="Audio";
	PingReporter pingReporter;
	ConnectServerReporter connectReporter;
	CollectDataReporter collectReporter;
	VoiceEncodeMonitor encodeReporter;
	UploadReporter uploadReporter;
	/**
	 * Each reporter gets its own module number and a subCommand from 0x01 to 0x05.
	 * VideoReporterGroup uses the same modules with 0x11 to 0x15, so the subCommand tells audio
	 * reports from video ones.
	 */
	public AudioReporterGroup() {
		int module1=2231213;
		short command1=Short.MAX_VALUE;
		byte subCommand1=0x01;
		pingReporter=new PingReporter(tag,module1,command1,subCommand1);
		
		int module2=2231214;
		short command2=Short.MAX_VALUE;
		byte subCommand2=0x02;
		connectReporter=new ConnectServerReporter(tag,module2,command2,subCommand2);
		
		int module3=2231215;
		short command3=Short.MAX_VALUE;
		byte subCommand3=0x03;
		collectReporter=new CollectDataReporter(tag,module3,command3,subCommand3);
		
		int module4=2231216;
		short command4=Short.MAX_VALUE;
		byte subCommand4=0x04;
		encodeReporter=new VoiceEncodeMonitor(module4,command4,subCommand4);
		
		int module5=2231217;
		short command5=Short.MAX_VALUE;
		byte subCommand5=0x05;
		uploadReporter=new UploadReporter(tag,module5,command5,subCommand5);
		connectReporter.setListener(this);
	}

	@Override
	public void stop() {
		encodeReporter.stop();
	}

	@Override
	public PingListener getPingListener() {
		return pingReporter;
	}

	@Override
	public ConnectionListener getConnectListener() {
		return connectReporter;
	}

	@Override
	public ErrorListener getErrorListener() {
		return collectReporter;
	}

	@Override
	public FrameListener getEncodeListener() {
		return encodeReporter;
	}

	@Override
	public UploadListener getUploadListener() {
		return uploadReporter;
	}
	@Override
	public void setUrl(String url, int port) {
		collectReporter.setUrl(url, port);
		encodeReporter.setStreamInfo(url, port);
		uploadReporter.setUrl(url, port);
	}

	@Override
	public void start() {
		collectReporter.reset();
		encodeReporter.reset();
		uploadReporter.reset();
	}
	
}
