/*
 * Process-wide singleton that starts up the LCS service side. init wires the runtime manager,
 * background runner, storage and device info to the given context, logs a startup report and
 * creates the ResponseRouter. The three send methods only delegate to that router, so init must
 * run before any of them because dispatcher stays null until then.
 */
package com.tencent.lcs.core;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.lcs.service.reqrsp.ClientInfo;
import com.tencent.lcs.service.reqrsp.ResponseRouter;
import com.tencent.lcs.service.reqrsp.ToService;

public class LcsRuntime {
	final String logTag = "lcsruntime_log";

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	static LcsRuntime instance = new LcsRuntime();

	private LcsRuntime() {
	}

	public Context context;
	ResponseRouter dispatcher;

	public void init(Context cxt) {
		context = cxt;

		RuntimeManager.init(context);

		BackgroundTaskRunner.init();
		StorageCenter.init(cxt, "lcs");

		DeviceInfo.setContext(context);

		StringBuilder builder = new StringBuilder();

		builder.append("PID:           ").append(android.os.Process.myPid()).append('\n');
		builder.append("version name:  ").append(DeviceInfo.getVersionName()).append('\n');
		builder.append("version code:  ").append(DeviceInfo.getVersionCode()).append('\n');
		builder.append("channel id:     ").append(DeviceInfo.getChannel()).append('\n');

		String report = builder.toString();

		Logger2.info(logTag, "LcsRuntime init. " + report);

		// Each init call replaces any earlier router with a fresh one and clears it before use.
		dispatcher = new ResponseRouter();
		dispatcher.clear();
	}

	public static LcsRuntime getInstance() {
		return instance;
	}

	public <T extends LoginPlatform> T getComponent(Class<? extends T> cls) {
		return RuntimeManager.get(cls);
	}

	public void sendClientInfo(ClientInfo info) {
		dispatcher.addClient(info);
	}

	public void sendToService(ToService ts, Bundle data) {
		dispatcher.routeResponse(ts, data);
	}

	public void sendMessage(String clientName, int messageType, Bundle data) {
		dispatcher.pushToClients(clientName, messageType, data);
	}
}
