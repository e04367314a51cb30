/*
 * Eagerly created singleton that reports whether the network is reachable, using
 * NetworkStatusHelper.
 */
package com.tencent.hy.kernel.net;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkStatusHelper;

import java.util.LinkedList;

public class NetManager implements BackgroundTaskRunner.TaskOwner {

	public static final NetManager INSTANCE = new NetManager();
	private final int maxRetries = 5;
	private int lastStatus = -1;
	private int lastSubStatus = -1;
	private boolean isAppActivity = false;

	private LinkedList<Object> pendingRequests = new LinkedList<Object>();
	private boolean connecting = false;
	private int retryCount = 0;
	private boolean reconnecting = false;
	private int lastErrorCode = -1;
	private String lastHost = "";

	private int lastPort = 0;

	private NetManager(){
	}

	public static NetManager getInstance(){
		return INSTANCE;
	}

	/**
	 * Every status other than NotReachable counts as available, whatever the connection type.
	 */
	public boolean isNetworkAvailable()
	{
		NetworkStatus status = NetworkStatusHelper.getNetworkStatus();
		return status != NetworkStatus.NotReachable;
	}
}
