/*
 * Parses a JSON list of server entries into Wi-Fi and mobile profile lists and serves them in
 * order. The constructor routes each entry by its apn code. getServers picks the list for the
 * current network, resets the cursor and returns up to two profiles, and getNextServers returns
 * one more per call from that same list until it runs out.
 */
package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkState;
import com.tencent.wns.config.Operator;
import com.tencent.wns.log.WnsLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServerSelector extends ServerSelector {
	private ArrayList<ServerProfile> wifiProfiles = new ArrayList<ServerProfile>();
	private ArrayList<ServerProfile> mobileProfiles = new ArrayList<ServerProfile>();
	private ArrayList<ServerProfile> activeProfiles = null;
	private int index = 0;

	public JsonServerSelector(String ipString) {
		try {
			if (ipString != null) {
				// Expects an object whose "ips" array holds items with ip, port and apn fields; a
				// null string leaves both lists empty.
				JSONArray array = new JSONObject(ipString).getJSONArray("ips");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = array.getJSONObject(i);
					String ip = item.getString("ip");
					int port = item.getInt("port");
					int apn = item.getInt("apn");
					addProfile(ip, port, apn);
				}
			}
		} catch (JSONException e) {
			// A JSON error also drops entries already parsed, so getServers then returns an empty
			// array; other exceptions keep what was added.
			wifiProfiles = null;
			mobileProfiles = null;
			WnsLogger.info("FreeFlowServerManager", "free flow IP Format Error : ", e);
		} catch (Exception e) {
			WnsLogger.info("FreeFlowServerManager", "free flow IP Format Error : ", e);
		}
	}

	private void addProfile(String ip, int port, int apn) {
		ArrayList<ServerProfile> profiles = null;
		if ((apn == Operator.Unicom.operatorCode()) || (apn == Operator.CMCC.operatorCode())
				|| (apn == Operator.CMCT.operatorCode())) {
			profiles = mobileProfiles;
		} else if (apn == Operator.WIFI.operatorCode()) {
			profiles = wifiProfiles;
		} else {
			// Entries with any other apn are logged and not added to either list.
			WnsLogger.error("FreeFlowServerManager", "error ip info : ip:" + ip + ", port:" + port + ", apn:" + apn);
		}
		ServerProfile cache = new ServerProfile(ip, port, 1, 9);
		ServerProfile direct = new ServerProfile(ip, port, 2, 9);
		if (profiles != null) {
			profiles.add(cache);
			profiles.add(direct);
		}
	}

	@Override
	public ServerProfile[] getServers(boolean b) {
		index = 0;
		activeProfiles = null;

		// The network type is checked on each call, so a switch between Wi-Fi and mobile takes
		// effect at the next getServers.
		if (NetworkState.isWifi()) {
			activeProfiles = wifiProfiles;
		} else {
			activeProfiles = mobileProfiles;
		}

		if (activeProfiles == null) {
			return new ServerProfile[0];
		}

		ServerProfile[] servers = null;
		int size = activeProfiles.size() - index;
		if (size > 2) {
			size = 2;
		}
		servers = new ServerProfile[size];
		for (int i = 0; i < size; i++) {
			servers[i] = activeProfiles.get(index);
			index += 1;
		}
		return servers;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public ServerProfile[] getNextServers(ServerProfile ip, int failReason) {
		if (ip == null) {
			WnsLogger.error("FreeFlowServerManager", "getNext serverProfile == null!!!");
			return null;
		}
		WnsLogger.info("FreeFlowServerManager", "getNext " + "failserver info:" + ip + ",failReason = " + failReason);

		if (!NetworkState.isAvailable()) {
			WnsLogger.error("FreeFlowServerManager", "getNext Network is not available!!!");
			return null;
		}

		ServerProfile[] servers = null;
		// Keeps reading the list chosen by the last getServers; before any getServers call
		// activeProfiles is null, so this returns null.
		if ((activeProfiles != null) && (index < activeProfiles.size())) {
			servers = new ServerProfile[1];
			servers[0] = activeProfiles.get(index);
			index += 1;
		} else {
			WnsLogger.error("FreeFlowServerManager", "all server has been return.");
		}
		return servers;
	}

	@Override
	public boolean saveProfile(ServerProfile serverProfile) {
		WnsLogger.debug("FreeFlowServerManager", "save");
		return false;
	}
}
