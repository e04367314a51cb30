/*
 * Turns an exception record into a monitor report. Three keys, parsed as integers, set the
 * attribute id, the command and the sub-command. Network, device, IP and SDK fields follow, and
 * then any other entries are added as extra fields. Once parsing has been attempted, the map is
 * emptied whether or not the report goes out.
 */
package com.tencent.gamenow.report;

import android.os.Build;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.qt.framework.network.Network;

import java.util.Map;

public class AvRtrExceptionReporter implements ReportHandler {
	private final String tag = "AVRTRException";
	private final String []sdkTypes = {"NowSDK", "OpenSDK"};
	
	/**
	 * RTRExcepModule: attrid
	 * RTRExcepCMD: cmd
	 * RTRExcepSubCMD: subCmd
	 */
	@Override
	public boolean report(Map<String,String> params)
	{
		if(params == null)
			return false;
		
		params.remove("recordDataName");
		String cmd = params.remove("RTRExcepCMD");
		String subcmd = params.remove("RTRExcepSubCMD");
		String attrid = params.remove("RTRExcepModule");
		
		// All three keys must be present; they have already been removed from the map even when
		// this check fails.
		if(cmd == null || subcmd == null || attrid == null)
			return false;
		
		MonitorBuilder monitor = new MonitorBuilder();
		try {
			// Integer.parseInt throws on non-numeric text, for example a command of "abc". That
			// sends control to the catch, which logs, clears the map and skips the report.
			monitor = monitor.setAttrId(Integer.parseInt(attrid)).setCmd(Integer.parseInt(cmd)).setSubCmd(Integer.parseInt(subcmd))
					.put("net_type", Network.getInstance().getNetworkType())
					.put("brand_module", Build.BRAND + ":" + Build.MODEL)
					.put("user_ip", BasicUtils.getLocalIpAddress())
					.put("sdkType:", "game NOW");
		}catch (Exception e) {
			Logger2.error(tag, e.getMessage());
			params.clear();
			return false;
		}
			
		// Caller entries are put after the fixed fields, so an entry with a key such as net_type
		// is put last.
		for(Map.Entry<String,String> entry:params.entrySet())
			monitor = monitor.put(entry.getKey(), entry.getValue());
		
		monitor.report();
		params.clear();
		return false;
	}

}
