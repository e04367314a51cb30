/*
 * Turns system-level notifications into live-stream control messages: start() registers one
 * listener for IntPair events on the EventBus and subscribes another to ActivityCode screen
 * events, and stop() releases both. The IntPair handler branches on the pair's first value.
 * Depending on the value, it forwards the case to AVMessageCenter.dispatch, logs it, reports it as
 * a UI exception through ReporterAgent, or posts a toast. The screen handler keeps a flag across
 * calls. After a lock, only the first unlock, or the first code-1 event once the keyguard is gone,
 * sends the (6,1,false) message.
 */
package com.tencent.gamenow.live.avservice;

import android.app.KeyguardManager;
import android.content.Context;

import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamenow.R;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.customwidget.CustomToast;
import com.tencent.hy.common.data.IntPair;
import com.tencent.now.framework.activity.ActivityCode;

public class AVFloatWindowService2 {
	private final static String logTag = "AVFloatWindowService|SystemEventCenter";
	private SystemEventListener2 systemEventListener;
	/**
	 * Handle returned by subscribe, kept so stop() can unsubscribe the screen listener; it stays
	 * null until start() runs.
	 */
	private EventSubscriber screenEvents;
	
	private boolean started = false;
	
	protected boolean isStarted() {
		return started;
	}
	
	public AVFloatWindowService2() {
		
	}
	
	public void start() {
		started = false;
		systemEventListener = new SystemEventListener2();
		
		screenEvents = new EventSubscriber().subscribe(new ScreenEventListener());
		
		EventBus.getInstance().register(IntPair.class, systemEventListener);
	}
	
	public void stop() {
		started = false;
		EventBus.getInstance().unregister(IntPair.class, systemEventListener);
		
		// Guards the case where stop() runs before any subscription was made.
		if(screenEvents!=null) {
			screenEvents.unsubscribe();
		}
	}
	
	class SystemEventListener2 implements NotificationListener<IntPair> {

		@Override
		public void onEvent(IntPair event) {
			Logger2.info(logTag,"onEvent,event.operType,event.liveType:"+event.first+","+event.second);

			// Only the first value selects the branch; the second value is read just in the -8 and
			// -7 branches.
			if (event.first == -104){
				Logger2.info(logTag,"onEvent,VideoBroadcastEvent.CALLOFF_VIDEOSTART:");
				Logger2.info("RoomFlow","Phone CallOff");

				AVMessageCenter.dispatch(6, 3, null);

			}else if (event.first == -103){
				Logger2.info(logTag,"onEvent,VideoBroadcastEvent.CALLIN_VIDEOEND:");
				Logger2.info("RoomFlow","Phone CallIn");
				AVMessageCenter.dispatch(5, 3, null);

			}else if (event.first == -8){
				// Within -8 the second value picks a sub-case: only 1001026 and 1001027 are
				// reported, and values not listed fall through with nothing done.
				if (event.second == 1001014){
					Logger2.info(logTag,"startlive success!");

				} else if (event.second == 1001026){
					Logger2.warn(logTag,"你的网络不稳定!");

					reportUiException("event type:"+event.second,"你的网络不稳定");
				} else if (event.second == 1001027){
					reportUiException("event type:"+event.second,"你的网络已恢复");

				} else if (event.second == 1001031){
					Logger2.info(logTag,"onEvent,VideoserverCommon.EVENT_CAMERA_OPEN_FAILED:");

				}

			} else if (event.first == -7){
				// The default reason is replaced only for 1001025, and the chosen reason goes both
				// into the dispatch as its payload and into the exception report.
				String reason = "开播失败";
				if (1001025 == event.second){
					reason = "2G网络下不能开播";
				}

				Logger2.error(logTag, reason);

				AVMessageCenter.dispatch(3, 0, reason);

				reportUiException("ANCHOR_START_LIVE_FAILE:"+event.second,""+reason);

			}else if (event.first == -2){
				Logger2.error(logTag, "网络断开，无法直播了");
				
			}else if (-9 == event.first) {
				Logger2.info(logTag, "网络连接上，准备重新开播。");

				reportUiException("Common.NEED_RESELECT_INTERFACE_FOR_NETWORK_CHANGE:"+event.first,"网络连接上，准备重新开播。");
				// The toast is handed to BackgroundTaskRunner as a Runnable rather than shown
				// directly inside the event callback.
				BackgroundTaskRunner.post(new Runnable() {

					@Override
					public void run() {
						CustomToast.show(GameApplication.getContext(), "网络连接成功！", R.drawable.toast_bg_green,0);
					}
				});
			}
		}

		/**
		 * Nothing is sent while ReporterAgent is not initialized, and a reporting failure is
		 * logged and swallowed so event handling carries on.
		 */
		private void reportUiException(String errcode,String desc){
			if(ReporterAgent.isInitialized()){
				try {
					ReporterAgent.createEvent(3).
							put("recordDataName", "UIExcep").
							put("RTRExcepModule", 2231218).
							put("RTRExcepCMD", 32767).
							put("RTRExcepSubCMD", 153).
							put("desc", "UI pop except activity").
							put("errCode:", errcode).
							put("msg", desc).send();
				} catch (AVReporterException e) {
					com.tencent.gamelivemedia.common.Logger2.error(logTag, e.getMessage());
				}
			}
		}

	}

	class ScreenEventListener implements EventHandler<ActivityCode> {
		// set when the screen gets locked, cleared once it is unlocked again
		boolean keyguardPending = false;
		
		@Override
		public void onEvent(ActivityCode event) {
			Logger2.info(logTag,"ProcessScreenEvent:"+event.code);

			// While audio is paused every screen event is dropped, so a lock in that time never
			// sets keyguardPending and no later (6,1,false) follows from it.
			if (AVInterPlayer.audioPaused) {
				return ;
			}
			switch (event.code) {
			case 1:
				// A code-1 event dispatches only after an earlier lock and only once the keyguard
				// no longer restricts input; otherwise the flag stays set so a later event can
				// still clear it.
				if (keyguardPending) {
					
					KeyguardManager km = (KeyguardManager)GameApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
					boolean FLAG = km.inKeyguardRestrictedInputMode();
					if (!FLAG) {
						keyguardPending = false;
						AVMessageCenter.dispatch(6, 1, false);
						
					}
					Logger2.info(logTag,"FLAG:"+FLAG);
				}
				
				break;
			case 3:
				// screen unlocked
				Logger2.info(logTag,"进入解锁屏状态");
				
				// Clearing the flag here keeps a following code-1 event from sending the same
				// message a second time.
				if (keyguardPending) {
					keyguardPending = false;
					AVMessageCenter.dispatch(6, 1, false);
				}
				break;
			case 2:
				// screen locked
				Logger2.info(logTag,"进入锁屏状态");
				
				// Each lock dispatches (5,1,false), even when an earlier lock is still pending.
				keyguardPending = true;
				AVMessageCenter.dispatch(5, 1, false);
				break;
			default:
				break;
			}
		}
	}
	
}
