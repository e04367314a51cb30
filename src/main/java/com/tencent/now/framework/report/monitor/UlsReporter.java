/*
 * Sends monitor and error records to the server. report works on a background thread: it builds a
 * query-string log text from device info and the extras, puts it with the command ids, error id,
 * attribute id and a count of 1 into a protobuf request, picks the reporting uin from the account,
 * and sends it over a subscribe channel. The outcome is only logged, and nothing is retried.
 * reportError implements LogReporter by putting the message under "desc" and reporting with fixed
 * ids.
 */
package com.tencent.now.framework.report.monitor;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.hy.common.storage.StorageUtil;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.crashlog.LogReporter;
import com.tencent.pb.ColorLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UlsReporter
  implements LogReporter
{
  /**
   * volatile is required for the double-checked locking in getInstance, so another thread never
   * sees a partly constructed instance.
   */
  private static volatile UlsReporter instance;
  private static final String TAG = UlsReporter.class.getSimpleName();
  /**
   * The ip field is set in the request only when this is non-null.
   */
  private String clientIp;

  private UlsReporter()
  {
  }

  public static UlsReporter getInstance()
  {
    if (instance == null)
    {
      synchronized (UlsReporter.class)
      {
        if (instance == null)
          instance = new UlsReporter();
      }
    }
    return instance;
  }

  /**
   * All work runs on a background thread, so extras is read after this method returns. Callers
   * must not change it afterwards.
   */
  public void report(final int cmd, final int subCmd, final int errorId, final int attrId, final Map<String, String> extras)
  {
    BackgroundTaskRunner.execute(new Runnable()
    {
      @Override
      public void run()
      {
        // The prefix ends with "&" so the extras can follow directly.
        String logContent = "clientType=Android&imei=" + DeviceInfo.getImei() + "&clientVersion=" + BasicUtils.getAppVersionCode() + "&";
        if (extras != null)
        {
          // i counts the entries so that only the last one is written without a trailing "&":
          // {desc=x} ends the text with "&desc=x". A null or empty map leaves the text ending in
          // "&". HashMap gives no fixed key order.
          int i = 0;
          for (Iterator iterator = extras.keySet().iterator(); iterator.hasNext(); )
          {
            String key = (String)iterator.next();
            i++;
            if (i < extras.size())
              logContent = logContent + key + "=" + extras.get(key) + "&";
            else
              logContent = logContent + key + "=" + extras.get(key);
          }
        }
        ColorLog.UlsProxyMessage proxyMessage = new ColorLog.UlsProxyMessage();
        ColorLog.UlsAndMonitorReq monitorReq = new ColorLog.UlsAndMonitorReq();
        monitorReq.client_version.set(BasicUtils.getAppVersionCode());
        String ip = UlsReporter.this.clientIp;
        if (ip != null)
          monitorReq.ip.set(ip);
        monitorReq.cmd.set(cmd);
        monitorReq.sub_cmd.set(subCmd);
        monitorReq.error_id.set(errorId);
        // A non-zero uid is reported as the uin; with uid 0, login type 0 uses the account uin,
        // and any other type takes the branch below.
        long uid = AppRuntime.getAccount().getUid();
        if (uid == 0L)
        {
          if (AppRuntime.getAccount().getLoginType() == 0)
          {
            long uin = AppRuntime.getAccount().getUin();
            proxyMessage.uin.set(uin);
            monitorReq.log_content.set(ByteStringMicro.copyFromUtf8(logContent));
          }
          else
          {
            // no uin for this login type: report a placeholder uin together with the stored open id
            proxyMessage.uin.set(9999L);
            String openId = StorageUtil.getString("login.wx.new.open.id", "");
            monitorReq.log_content.set(ByteStringMicro.copyFromUtf8("openid=" + openId + "&" + logContent));
          }
        }
        else
        {
          proxyMessage.uin.set(uid);
          monitorReq.log_content.set(ByteStringMicro.copyFromUtf8(logContent));
        }
        monitorReq.attr_id.set(attrId);
        monitorReq.count.set(1);
        proxyMessage.uri.set(104);
        proxyMessage.uls_monitor_req.set(monitorReq);
        // The error and timeout listeners only log, so a failed report is lost.
        new SubscribeChannelBuilder().setCmd(28673).setSubCmd(1).setRecvListener(new ChannelRecvListener()
        {
          @Override
          public void onRecv(byte[] data)
          {
            Logger2.debug(UlsReporter.TAG, "report success");
          }
        }).setErrorListener(new ChannelErrorListener()
        {
          @Override
          public void onError(int errorCode, String errorMessage)
          {
            Logger2.info(UlsReporter.TAG, "error, code=" + errorCode);
          }
        }).setTimeoutListener(new ChannelTimeoutListener()
        {
          @Override
          public void onTimeout()
          {
            Logger2.info(UlsReporter.TAG, "time_out");
          }
        }).send(proxyMessage);
      }
    });
  }

  @Override
  public void reportError(String message)
  {
    HashMap extras = new HashMap();
    extras.put("desc", message);
    // Error id 0 with fixed command, sub command and attribute id; the message is sent under the
    // "desc" key.
    report(2321, 281, 0, 2231170, extras);
  }

  @Override
  public void reportError(String message, int subCmd)
  {
    HashMap extras = new HashMap();
    extras.put("desc", message);
    // Same as the overload above, but with the caller's sub command; CrashReporter uses 68 for a
    // replayed crash text.
    report(2321, subCmd, 0, 2231170, extras);
  }
}
