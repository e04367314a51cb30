/*
 * Keeps a periodic heartbeat going for one account: start sends the first request at once, and
 * each of the three send callbacks posts the same task to send the next one, so the beats form a
 * chain. The server's reply sets the wait before the next beat, and 60 seconds is used when it
 * sends zero or when sending or parsing fails. stop changes only the running flag; a task already
 * posted still runs but sends nothing, which ends the chain.
 */
package com.tencent.account_customized.impl;

import com.tencent.account_customized.impl.protocol.HeartBeatProtocol;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HeartbeatManager {
	final String logTag = "hearbeat_log";
	final String heartbeatTag = "heartbeat";
	
	/**
	 * Seconds to wait before the next beat, as last set from a server reply; starts at 60.
	 */
	AtomicLong nextIntervalSeconds = new AtomicLong(60);
	AccountData account;
	ChannelService sender;
	/**
	 * Counts up from 0, one per request sent, and is not reset by stop, so a restarted heartbeat
	 * carries on the numbering.
	 */
	AtomicInteger sequence = new AtomicInteger(0);
	/**
	 * Checked at the start of every send, which is how stop ends the chain without cancelling
	 * anything.
	 */
	AtomicBoolean running = new AtomicBoolean(false);
	
	/**
	 * One shared Runnable, so every scheduled beat reuses the same task object.
	 */
	Runnable sendTask = new Runnable(){
		@Override
		public void run() {
			sendHeartbeat();
		}
	};
	
	public HeartbeatManager(AccountData account, ChannelService sender){
		this.account = account;
		this.sender = sender;
	}
	
	public void start(){
		Logger2.error(logTag, "hear beat start");
		running.set(true);
		sendHeartbeat();
	}
	
	public void stop(){
		Logger2.error(logTag, "hear beat stop");
		running.set(false);
	}
	
	void sendHeartbeat(){
		if(running.get()){
			HeartBeatProtocol.HeartbeatReq req = new HeartBeatProtocol.HeartbeatReq();
			req.uid.set(account.uid);
			req.client_type.set(AppConfig.getSdkId());
			req.client_version.set(AppConfig.getVersionCode());
			req.heartbeat_seq.set(sequence.getAndIncrement());
			sender.send(20739, 1, req.toByteArray(), new ChannelService.SendCallback(){

				@Override
				public void onSendData(byte[] data) {
					try {
						HeartBeatProtocol.HeartbeatRsp rsp = new HeartBeatProtocol.HeartbeatRsp();
						rsp.mergeFrom(data);
						nextIntervalSeconds.set(rsp.next_time.get());
						Logger2.info(logTag, "heart beat rsp, next send time " + nextIntervalSeconds.get() + "s");
						// a zero interval from the server falls back to the default
						if(nextIntervalSeconds.get() == 0){
							nextIntervalSeconds.set(60);
						}
						// The cast applies before the multiply, so a 30 second interval gives a
						// delay of 30 * 1000 = 30000 ms.
						BackgroundTaskRunner.postDelayed(sendTask, (int)nextIntervalSeconds.get()*1000, heartbeatTag);
					} catch (Exception e) {
						Logger2.error(logTag, "heart beat rsp parse error, next send time 60s");
						BackgroundTaskRunner.postDelayed(sendTask, 60*1000, heartbeatTag);
					}
				}

				@Override
				public void onSendError(int errorCode, String errorMsg) {
					Logger2.error(logTag, "heart beat error, next send time 60s");
					BackgroundTaskRunner.postDelayed(sendTask, 60*1000, heartbeatTag);
				}

				@Override
				public void onSendTimeout() {
					Logger2.error(logTag, "heart beat timeout, next send time 60s");
					BackgroundTaskRunner.postDelayed(sendTask, 60*1000, heartbeatTag);
				}});
		
		}
	}
	
}
