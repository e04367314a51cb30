/*
 * Declares how a session obtains server profiles in priority order, asks for replacements after
 * failures, and saves a profile.
 */
package com.tencent.wns.session;

public abstract class ServerSelector {
	/**
	 * 返回1个或多个转发服务器，按优先级从高到低排列
	 */
	public abstract ServerProfile[] getServers(boolean enableAccIP);

	public abstract boolean isAvailable();

	// 连接失败的时候返回新的地址
	public abstract ServerProfile[] getNextServers(ServerProfile serverProfile, int failReason);

	public abstract boolean saveProfile(ServerProfile serverProfile);
}
