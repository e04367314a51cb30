/*
 * Builds an ordered list of server profiles from a customized access address and optional
 * free-flow servers read from configuration, then hands them out in sequence. getServers clears
 * the list and loads the ports. It then adds two profiles for each port of the access address,
 * followed by one matching-operator entry from the optimum list and one from the backup list, and
 * resets the shared cursor. getNextServers moves that same cursor forward one profile per failure,
 * so getServers must run first to fill the list.
 */
package com.tencent.wns.session;

import android.text.TextUtils;

import com.tencent.base.os.info.NetworkState;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.FreeServerInfo;
import com.tencent.wns.config.FreeServerParser;
import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.log.WnsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class ConfigServerSelector extends ServerSelector {
	private ArrayList<ServerProfile> serverProfiles = new ArrayList<ServerProfile>();
	/**
	 * Position of the next profile to hand out; it equals the list size once every profile has
	 * been returned.
	 */
	private int serverIndex = 0;
	private int[] ports = null; // 免流多端口方案使用的端口。
	CustomizeServer customizeServer; // 接入服务器的地址、端口号等信息。

	/**
	 * 免流多端口方案：依次添加
	 * [定制接入服务器地址，可选免流服务器地址，可选备用服务器地址]
	 */
	public ConfigServerSelector(CustomizeServer customizeServer) {
		this.customizeServer = customizeServer;
	}

	/**
	 * Adds two profiles for the same address and port that differ only in the third constructor
	 * argument, 1 then 2, in that order.
	 */
	private void addProfiles(String ip, int port, int apn) {
		ServerProfile cache = new ServerProfile(ip, port, 1, 9);
		ServerProfile direct = new ServerProfile(ip, port, 2, 9);
		if (serverProfiles != null) {
			serverProfiles.add(cache);
			serverProfiles.add(direct);
		}
	}

	/**
	 * 加载多端口信息，如果没有就使用默认的
	 */
	private void loadFreeAccPorts() {
		// The freeAccPort value is a comma-separated port list, e.g. "80,443" gives ports {80,
		// 443}.
		String portSwitch = (String) ConfigManager.getInstance().getConfig().get("freeAccPort", null);
		String[] ports_string = null;
		boolean switch_result = true;
		if (null != portSwitch) {
			try {
				ports_string = portSwitch.split(",");
			} catch (PatternSyntaxException e) {
				switch_result = false;
			}
			if (ports_string != null) {
				ports = new int[ports_string.length];
				int i = 0;
				for (String port : ports_string) {
					try {
						// Any entry that does not parse, including one with a space such as "
						// 443", stops the loop and sends the method to the defaults below, so a
						// configured list is used only if every entry parses; an empty value
						// splits to one empty entry and also falls back.
						ports[i++] = Integer.parseInt(port);
					} catch (NumberFormatException e) {
						switch_result = false;
						break;
					}
				}
			}
		}
		// Falls back to 8080 and 14000 when parsing failed or nothing was loaded; if the key is
		// absent, ports set by an earlier call stay in use.
		if ((ports == null) || ports.length <= 0 || !switch_result) {
			ports = new int[2];
			ports[0] = 8080;
			ports[1] = 14000;
		}
	}

	/**
	 * 通过免流接入IP和端口初始化IP列表
	 */
	private void initOptimumServers() {

		if ((customizeServer == null) || (TextUtils.isEmpty(customizeServer.getAccAddress()))) {
			WnsLogger.error("FreeFlow2ServerManager",
					"initOptimumServerList, mCustomizeServer == null or mCustomizeServer.getAccAddress() is " +
							"empty!!!");
			return;
		}

		String shark = "OptimumFreeIP";
		List<FreeServerInfo> optimumServerList = readFreeServerList(shark);

		if ((optimumServerList == null) || optimumServerList.isEmpty()) {
			WnsLogger.error("FreeFlow2ServerManager", "initOptimumServerList, getFreeServerList is empty.");
			return;
		}

		try {
			// Any exception here, such as from a missing operator, is logged and leaves the list
			// with only the profiles added before it.
			byte ispCode = customizeServer.getOperator().operatorCode();
			for (FreeServerInfo entity : optimumServerList) {
				if (ispCode != entity.operator) {
					continue;
				}

				addProfiles(entity.getIp(), entity.getPort(), ispCode);

				// Only the first entry whose operator matches the access server's operator is
				// added, so this list contributes at most two profiles.
				break;
			}
		} catch (Throwable ex) {
			WnsLogger.error("FreeFlow2ServerManager", "initOptimumServerList, errmsg = " + ex.getMessage());
		}
	}

	/**
	 * 从指定的配置项中获取备用服务器列表
	 */
	private void initBackupServers() {

		if ((customizeServer == null) || (TextUtils.isEmpty(customizeServer.getAccAddress()))) {
			WnsLogger.error("FreeFlow2ServerManager",
					"initBackupServerList, mCustomizeServer == null or mCustomizeServer.getAccAddress() is empty" +
							"!!!");
			return;
		}

		String shark = "BackupFreeServer";
		List<FreeServerInfo> backFreeServerList = readFreeServerList(shark);

		if ((backFreeServerList == null) || backFreeServerList.isEmpty()) {
			WnsLogger.error("FreeFlow2ServerManager", "initBackupServerList, getFreeServerList is empty.");
			return;
		}

		try {
			// Same first-match rule as the optimum list, so at most two backup profiles follow the
			// optimum ones.
			byte ispCode = customizeServer.getOperator().operatorCode();
			for (FreeServerInfo entity : backFreeServerList) {
				if (ispCode != entity.operator) {
					continue;
				}

				addProfiles(entity.getIp(), entity.getPort(), ispCode);

				break;
			}
		} catch (Throwable ex) {
			WnsLogger.error("FreeFlow2ServerManager", "initBackupServerList, errmsg = " + ex.getMessage());
		}
	}

	/**
	 * 从配置项中读取免流服务器列表
	 */
	private List<FreeServerInfo> readFreeServerList(String key) {

		// Returns null for an absent or empty value; the parser's result may still be empty, so
		// callers check for both.
		String value = (String) ConfigManager.getInstance().getConfig().get(key, null);
		if (TextUtils.isEmpty(value)) {
			WnsLogger.debug("FreeFlow2ServerManager", "configKey =" + key + ", value is empty.");
			return null;
		}

		List<FreeServerInfo> serverList = FreeServerParser.parse(value);
		return serverList;
	}

	@Override
	public ServerProfile[] getServers(boolean b) {
		// Profiles are cleared and rebuilt on every call, so repeated calls do not repeat the
		// addresses. The index reset below serves from the front.
		this.serverProfiles.clear();
		this.loadFreeAccPorts();

		for (int i = 0; i < ports.length; i++) {
			// Needs a non-null customizeServer and operator; unlike the init methods, this loop
			// does not check them first.
			addProfiles(customizeServer.getAccAddress(), ports[i], customizeServer.getOperator().operatorCode());
		}

		// [1] 取免流IP列表
		initOptimumServers();

		// [2] 取备用IP列表
		initBackupServers();

		this.serverIndex = 0;

		if (this.serverProfiles == null) {
			return new ServerProfile[0];
		}

		ServerProfile[] servers = null;
		// With the cursor at zero, the first batch is at most two profiles, e.g. the two for the
		// first port; the rest come from getNextServers.
		int size = this.serverProfiles.size() - this.serverIndex;
		if (size > 2) {
			size = 2;
		}
		servers = new ServerProfile[size];
		for (int i = 0; i < size; i++) {
			servers[i] = this.serverProfiles.get(this.serverIndex);
			this.serverIndex++;
		}
		return servers;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public ServerProfile[] getNextServers(ServerProfile ip, int failReason) {
		// failReason is only logged; the next profile is chosen by the cursor alone.
		if (ip == null) {
			WnsLogger.error("FreeFlow2ServerManager", "getNext serverProfile == null!!!");
			return null;
		}
		WnsLogger.info("FreeFlow2ServerManager", "getNext " + "failserver info:" + ip + ",failReason = " + failReason);

		if (!NetworkState.isAvailable()) {
			WnsLogger.error("FreeFlow2ServerManager", "getNext Network is not available!!!");
			return null;
		}

		ServerProfile[] servers = null;
		// With the default ports and no free-flow lists there are four profiles: getServers
		// returns two, two calls here return one each, and the next call gets null.
		if ((this.serverProfiles != null) && (this.serverIndex < this.serverProfiles.size())) {
			servers = new ServerProfile[1];
			servers[0] = this.serverProfiles.get(this.serverIndex);
			this.serverIndex += 1;
		} else {
			WnsLogger.error("FreeFlow2ServerManager", "all server has been return.");
		}
		return servers;
	}

	@Override
	public boolean saveProfile(ServerProfile serverProfile) {
		WnsLogger.debug("FreeFlow2ServerManager", "save");
		// Nothing is stored; the call always reports false.
		return false;
	}
}
