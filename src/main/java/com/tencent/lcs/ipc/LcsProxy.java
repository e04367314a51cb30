/*
 * Client-side proxy that links this process to the LCS core service over a bound binder and relays
 * requests and pushes. Callers pass LcsRequest objects to send; while no service binder exists
 * they wait in sendQueue and startLcs starts and binds the service. onServiceConnected registers
 * this client and posts the send task, which drains the queue one request per posted run. Requests
 * with a listener or callback stay in pendingRequests by sequence number until
 * handleServiceResponse matches a reply or a timeout requeues them and kills the LCS process.
 * Incoming messages reach callbackStub on a binder thread, are re-posted to the background runner
 * and routed by type to the registered listeners.
 */
package com.tencent.lcs.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.lcs.client.LcsGlobals;
import com.tencent.lcs.client.LcsRequest;
import com.tencent.lcs.module.account.AccountData;
import com.tencent.lcs.module.account.Callback2;
import com.tencent.lcs.module.event.MultiProcessEventListener;
import com.tencent.lcs.module.kickout.KickoutListener;
import com.tencent.lcs.module.network.NetworkListener;
import com.tencent.lcs.module.push.PushCallback;
import com.tencent.lcs.module.push.PushListener;
import com.tencent.lcs.service.reqrsp.ClientInfo;
import com.tencent.lcs.service.reqrsp.FromService;
import com.tencent.lcs.service.reqrsp.LcsResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LcsProxy implements LoginPlatform, BackgroundTaskRunner.TaskOwner {

	final String proxyLogTag = "lcs_proxy_log";
	final String sendTaskTag = "SEND_TASK";
	final String timeoutTaskTag = "TIMEOUT_TASK";

	/**
	 * The checker is started first; it keeps calling startLcs every 10 seconds while disconnected,
	 * even if this first launch fails.
	 */
	public void init() {
		startChecker();
		startLcs();
	}

	/**
	 * Does nothing inside the LCS process itself. The launching flag lets only the first caller
	 * start and bind; later calls log and return until a connection callback or the 3-second check
	 * clears it.
	 */
	void startLcs() {
		if (LcsGlobals.isLcsProcess(LcsGlobals.appContext)) {
			return;
		}
		if (launching.get() == false) {
			launching.set(true);
			Logger2.debug(proxyLogTag, "start lcs...");
			startService();
			bindService();

			// If the service has not connected after 3 seconds, kill the LCS process and retry.
			BackgroundTaskRunner.postDelayed(this, new Runnable() {
				@Override
				public void run() {
					// The connection callbacks clear launching, so this branch only acts when
					// neither arrived in time; the retry posts another check, so it repeats every
					// 3 seconds until connected.
					if (launching.get() == true) {
						launching.set(false);
						if (!(lcsReady())) {
							Logger2.error(proxyLogTag, "start lcs fail, kill it!");
							android.os.Process.killProcess(getPid(LcsGlobals.appContext, "com.tencent.gamenow:LCS"));
							startLcs();
						}
					}
				}
			}, 3 * 1000L);
		} else {
			Logger2.debug(proxyLogTag, "lcs arleady in lauching, please wait...");
		}
	}

	/**
	 * Each of these holds one listener, and each setter replaces the previous one; null disables
	 * that notification.
	 */
	PushCallback pushListener;
	KickoutListener kickoutListener;
	MultiProcessEventListener multiProcessListener;
	NetworkListener networkListener;
	Callback2 accountListener;
	LcsWaitCallback waitCallback;

	public void setPushListener(PushCallback listener) {
		pushListener = listener;
	}

	/**
	 * Copy-on-write lets onPush iterate while listeners are added from other threads; addIfAbsent
	 * ignores a listener that is already present.
	 */
	java.util.concurrent.CopyOnWriteArrayList<PushListener> pushListeners = new java.util.concurrent.CopyOnWriteArrayList<PushListener>();

	public void addPushListener(PushListener listener) {
		pushListeners.addIfAbsent(listener);
	}

	public void setNetworkListener(NetworkListener listener) {
		networkListener = listener;
	}

	public void setAccountListener(Callback2 listener) {
		accountListener = listener;
	}

	public void setOnMultiProcessEvent(MultiProcessEventListener listener) {
		multiProcessListener = listener;
	}

	public void setOnKickoutListener(KickoutListener listener) {
		kickoutListener = listener;
	}

	/**
	 * sendQueue holds requests waiting for a connection or put back after a timeout or
	 * RemoteException. pendingRequests maps a request's arg1 sequence to the request; a second
	 * request with the same sequence replaces the first.
	 */
	ConcurrentLinkedQueue<LcsRequest> sendQueue = new ConcurrentLinkedQueue<LcsRequest>();
	ConcurrentHashMap<Integer, LcsRequest> pendingRequests = new ConcurrentHashMap<Integer, LcsRequest>();
	AtomicBoolean launching = new AtomicBoolean(false);

	/**
	 * Binder to the core service; null means not connected. The connection callbacks write it
	 * under this object's lock.
	 */
	com.tencent.lcs.service.reqrsp.LcsRequest service;

	/**
	 * Sends at once when connected; otherwise starts the service and queues the request for the
	 * send task that onServiceConnected posts.
	 */
	public void send(LcsRequest request) {
		if (isServiceConnected()) {
			sendRequest(request);
		} else {
			Logger2.error(proxyLogTag, "core service not ready, start it");
			startLcs();
			sendQueue.offer(request);
		}
	}

	private void sendRequest(final LcsRequest request) {
		Runnable timeoutTask;

		// Unlocked fast path; the check is repeated under the lock because onServiceDisconnected
		// can null the field from another thread.
		if (service == null) {
			return;
		}

		synchronized (this) {
			try {
				if (service == null) {
					return;
				}
				service.dispatch(request.request);

				final int seq = request.request.arg1;
				// Requests with neither a listener nor a callback are fire-and-forget: they are
				// not tracked and get no timeout.
				if (request.responseListener != null || request.callback != null) {
					pendingRequests.put(seq, request);

					// On timeout, requeue this and all pending requests and kill the LCS process.
					timeoutTask = new Runnable() {
						@Override
						public void run() {
							// Acts only if no response removed the entry first; a request holding
							// only a responseListener is dropped here without a retry.
							if (pendingRequests.containsKey(seq)) {
								pendingRequests.remove(seq);


								if (request.callback != null) {
									Logger2.error(proxyLogTag, request.request.type + "/ seq " + seq + " time out");

									BackgroundTaskRunner.post(LcsProxy.this, new Runnable() {
										@Override
										public void run() {
											// Requeues this request and every one still pending,
											// then kills the LCS process; its death triggers
											// onServiceDisconnected, and the next connection
											// drains the queue.
											if (request != null && request.callback != null) {
												Logger2.error(proxyLogTag, "lcs timeout, restart...");
												sendQueue.offer(request);
												for (Map.Entry<Integer, LcsRequest> entry : pendingRequests.entrySet()) {
													Logger2.debug(proxyLogTag, "prepare to resend seq " + entry.getKey());
													sendQueue.offer(entry.getValue());
												}
												pendingRequests.clear();
												android.os.Process.killProcess(LcsProxy.getPid(LcsGlobals.appContext,
														"com.tencent.gamenow:LCS"));
											}
										}
									});
								}
							}
						}
					};
					// arg3 is the timeout in milliseconds; anything under 2000, including 0 or
					// negative, becomes 25000. Example: arg3 500 waits 25 seconds, arg3 5000 waits
					// 5 seconds.
					int timeout = request.request.arg3;
					if (timeout < 2 * 1000) {
						timeout = 25 * 1000;
					}

					BackgroundTaskRunner.postDelayed(timeoutTask, timeout, timeoutTaskTag);
				}
			} catch (RemoteException e) {
				Logger2.error(proxyLogTag, "core service disconnected");
				sendQueue.offer(request);
			}
		}
	}

	public boolean isServiceConnected() {
		return service != null;
	}


	/**
	 * Failures are only logged, so bindService is still attempted.
	 */
	private void startService() {
		try {
			LcsGlobals.startCoreService();
		} catch (Exception e) {
			Logger2.error(proxyLogTag, "start service error " + e.getMessage());
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName component, IBinder binder) {
			// Registering under the same lock as sendRequest means no request is dispatched before
			// this client is registered.
			synchronized (LcsProxy.this) {
				service = com.tencent.lcs.service.reqrsp.LcsRequest.LcsRequestStub.asInterface(binder);
				registerClient();
			}
			Logger2.debug(proxyLogTag, "Congratulation! LCS connected!");
			// Drains requests queued while disconnected; clearing launching makes the pending
			// 3-second check in startLcs do nothing.
			BackgroundTaskRunner.post(sendTaskRunnable, sendTaskTag);
			launching.set(false);
		}

		@Override
		public void onServiceDisconnected(ComponentName component) {
			synchronized (LcsProxy.this) {
				service = null;
			}
			// Pending requests are dropped and the account uin is set to 0. Queued requests (those
			// a timeout put back before killing the LCS process) stay, and are sent on reconnect.
			resetState();
			Logger2.error(proxyLogTag, "LCS disconnected!");
			launching.set(false);
		}
	};

	private void bindService() {
		try {
			LcsGlobals.bindCoreService(serviceConnection);
		} catch (Exception e) {
			Logger2.error(proxyLogTag, "bind service error " + e.getMessage());
		}
	}

	/**
	 * Describes this process to the service using the process name, the pid and the LcsGlobals
	 * flags; the callbackStub binder is what the service calls deliver on. Runs under the lock
	 * with service already set.
	 */
	private void registerClient() {
		ClientInfo info = new ClientInfo();
		info.clientId = LcsGlobals.processName;
		info.wantsType6 = LcsGlobals.flagB;
		info.wantsType5 = LcsGlobals.flagC;
		info.wantsType7 = LcsGlobals.flagD;
		info.clientType = android.os.Process.myPid();
		info.binder = callbackStub.asBinder();

		try {
			service.register(info);
		} catch (RemoteException e) {
			Logger2.error(proxyLogTag, "register to service error " + e.getMessage());
		}
	}

	/**
	 * Sends one request per run and re-posts itself while the queue is non-empty. If the service
	 * drops meanwhile it stops, leaving the rest queued for the next connection.
	 */
	private Runnable sendTaskRunnable = new Runnable() {
		@Override
		public void run() {
			if (isServiceConnected()) {
				Logger2.debug(proxyLogTag, "Execute send task");
				LcsRequest request = sendQueue.poll();
				if (request != null) {
					sendRequest(request);
				}
				if (!sendQueue.isEmpty()) {
					BackgroundTaskRunner.post(this, sendTaskTag);
				}
			}
		}
	};

	private void resetState() {
		accountManager.setUid(0l);
		pendingRequests.clear();
	}

	/**
	 * Updated from type 6 pushes and type 1 responses, and reset to uid 0 on disconnect.
	 */
	public AccountData accountManager = new AccountData();

	/**
	 * deliver runs on a binder thread; re-posting moves handling onto the background runner. Types
	 * 5 to 10 go to their handlers, and any other type, including 1, goes to
	 * handleServiceResponse.
	 */
	private LcsResponse callbackStub = new LcsResponse.LcsResponseStub() {
		@Override
		public void deliver(final FromService message) throws RemoteException {
			BackgroundTaskRunner.post(LcsProxy.this, new Runnable() {
				@Override
				public void run() {
					switch (message.type) {
					case 9:
						onKickout(message.payload);
						break;
					case 6:
						onAccountUpdate(message.payload);
						break;
					case 8:
						onMultiProcessEvent(message.payload);
						break;
					case 7:
						onNetworkState(message.payload);
						break;
					case 5:
						onPush(message.payload);
						break;
					case 10:
						onForegroundChanged(message.payload);
						break;

					default:
						handleServiceResponse(message);

					}
				}
			});
		}
	};

	void onKickout(Bundle data) {

		// The payload is read only when a listener is set.
		if (kickoutListener != null) {
			String msg = data.getString("KEY_KICKOUT_MSG");
			kickoutListener.onKickout(msg);
		}
	}

	void onForegroundChanged(Bundle data) {
		boolean isForeground = data.getBoolean("KEY_IS_FOREGROUND");
		// Only logs the state; nothing else reacts to it.
		Logger2.error(proxyLogTag, "forground? " + isForeground, false);
	}

	void onMultiProcessEvent(Bundle data) {
		if (multiProcessListener != null) {
			String eventName = data.getString("KEY_EVENT");
			// Events with a null or empty name are ignored.
			if (!TextUtils.isEmpty(eventName)) {
				Logger2.error(proxyLogTag, "recv multi process event: " + eventName);
				multiProcessListener.onRecv(eventName, data);
			}
		}
	}

	private void onAccountUpdate(Bundle data) {
		Logger2.debug(proxyLogTag, "收到account更新push");
		// The wait callback fires only when updateFromBundle reports true; accountListener is told
		// on every update.
		if (accountManager.updateFromBundle(data)) {
			notifyWaitCallback();
		}

		if (accountListener != null) {
			accountListener.onDone();
		}
	}

	void onPush(Bundle data) {
		// The single pushListener runs before the listeners in the list.
		if (pushListener != null) {
			pushListener.deliver(data);
		}
		for (PushListener listener : pushListeners) {
			listener.onPush(data);
		}
	}

	private void onNetworkState(Bundle data) {
		if (networkListener != null) {
			int state = data.getInt("KEY_NETWORK_STATE");
			// Values other than 100, 101 and 102 are ignored.
			switch (state) {
			case 100:
				networkListener.onNetworkUnavailable();
				break;

			case 101:
				networkListener.onWifiAvailable();
				break;

			case 102:
				networkListener.onMobileAvailable();
				break;
			}
		}
	}

	void handleServiceResponse(FromService resp) {
		// A type 1 result updates account data before the sequence match below, which runs for
		// every type.
		if (resp.type == 1) {
			Logger2.debug(proxyLogTag, "收到登录结果通知");
			accountManager.updateFromBundle(resp.payload);
			if (accountListener != null) {
				accountListener.onDone();
			}
		}

		// A response whose sequence is not pending, because it timed out or was never tracked, is
		// dropped.
		LcsRequest request = pendingRequests.get(resp.arg1);

		if (request != null) {
			pendingRequests.remove(resp.arg1);
			Bundle data = resp.payload;
			if (data != null) {
				if (request.responseListener != null) {
					request.responseListener.onReceive(data);
				}
			} else {
				// A null payload counts as failure with code 2; a request holding only a
				// responseListener gets no notice.
				if (request.callback != null) {
					request.callback.onFailure(2, "无返回数据");
				}
			}
			request.reset();
		}
	}

	void startChecker() {
		// Re-posts itself every 10 seconds with this proxy as owner, until onDestroy cancels tasks
		// posted under this owner.
		BackgroundTaskRunner.postDelayed(this, new Runnable() {
			@Override
			public void run() {
				LcsProxy instance = LcsProxy.this;
				if (instance.isServiceConnected() == false) {
					Logger2.error(proxyLogTag, "checker found lcs not alive, start it");
					instance.startLcs();
				}
				BackgroundTaskRunner.postDelayed(instance, this, 10 * 1000L);
			}
		}, 10 * 1000L);
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {
		BackgroundTaskRunner.cancelAll(this);
	}

	/**
	 * Asks the service to exit; does nothing when disconnected.
	 */
	public void selfkill() {
		synchronized (this) {
			if (service != null) {
				try {
					service.exit();
				} catch (RemoteException e) {
					Logger2.error(proxyLogTag, "reboot error " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Builds the same client description as registerClient, without the callback binder.
	 */
	public void unregister() {
		synchronized (this) {
			if (service != null) {
				try {
					ClientInfo info = new ClientInfo();
					info.clientId = LcsGlobals.processName;
					info.wantsType6 = LcsGlobals.flagB;
					info.wantsType5 = LcsGlobals.flagC;
					info.wantsType7 = LcsGlobals.flagD;
					info.clientType = android.os.Process.myPid();
					service.unregister(info);
				} catch (RemoteException e) {
					Logger2.error(proxyLogTag, "unreg error " + e.getMessage());
				}
			}
		}
	}

	public boolean lcsReady() {
		return isServiceConnected();
	}

	/**
	 * Only one wait callback is kept, so a later call replaces an earlier one. It gets onReady
	 * after an account update, or onTimeout if the service is still disconnected after 5 seconds;
	 * if the service connects but no update arrives, neither fires.
	 */
	public void waitLcs(LcsWaitCallback callback) {
		startLcs();
		waitCallback = callback;

		BackgroundTaskRunner.postDelayed(this, new Runnable() {
			@Override
			public void run() {
				if (!isServiceConnected() && waitCallback != null) {
					waitCallback.onTimeout();
					waitCallback = null;
				}
			}
		}, 5 * 1000L);
	}

	void notifyWaitCallback() {
		// The field is cleared before posting, so each callback fires at most once.
		if (waitCallback != null) {
			final LcsWaitCallback callback = waitCallback;
			waitCallback = null;
			BackgroundTaskRunner.post(this, new Runnable() {
				@Override
				public void run() {
					callback.onReady();
				}
			});
		}
	}

	// Returns -1 when no running process has the given name.
	public static int getPid(Context context, String processName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			List<ActivityManager.RunningAppProcessInfo> runninglist = manager.getRunningAppProcesses();
			for (int i = 0; i < runninglist.size(); ++i) {
				// The first process with a matching name wins.
				if (runninglist.get(i).processName.equals(processName)) {
					return runninglist.get(i).pid;
				}
			}
		}
		return -1;
	}

}
