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

/**
 * Lazily created singleton that turns monitor data into a ColorLog proxy message and sends it over
 * the channel.
 */
public class UlsReporter
  implements LogReporter
{
  private static volatile UlsReporter instance;
  private static final String TAG = UlsReporter.class.getSimpleName();
  private String clientIp;

  private UlsReporter()
  {
  }

  /**
   * Double-checked locking. The volatile field makes sure other threads see a fully built
   * instance.
   */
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
   * All work runs on a background thread, so paramMap is read after this method returns. Callers
   * must not change it afterwards.
   */
  public void report(final int paramInt1, final int paramInt2, final int paramInt3, final int paramInt4, final Map<String, String> paramMap)
  {
    BackgroundTaskRunner.execute(new Runnable()
    {
      @Override
      public void run()
      {
        // The fixed prefix always ends with '&'. With a null or empty map the log content
        // therefore keeps that trailing '&'.
        String str = "clientType=Android&imei=" + DeviceInfo.getImei() + "&clientVersion=" + BasicUtils.getAppVersionCode() + "&";
        if (paramMap != null)
        {
          int i = 0;
          // Pairs are joined with '&', and only the last pair has none after it. For example
          // {desc=x} gives "...&clientVersion=N&desc=x". Order follows the map's iteration order,
          // and values are not escaped.
          for (Iterator localIterator = paramMap.keySet().iterator(); localIterator.hasNext(); )
          {
            String str2 = (String)localIterator.next();
            i++;
            if (i < paramMap.size())
              str = str + str2 + "=" + (String)paramMap.get(str2) + "&";
            else
              str = str + str2 + "=" + (String)paramMap.get(str2);
          }
        }
        ColorLog.UlsProxyMessage localProxyMessage = new ColorLog.UlsProxyMessage();
        ColorLog.UlsAndMonitorReq localUlsAndMonitorReq = new ColorLog.UlsAndMonitorReq();
        localUlsAndMonitorReq.client_version.set(BasicUtils.getAppVersionCode());
        String str1 = UlsReporter.this.clientIp;
        if (str1 != null)
          localUlsAndMonitorReq.ip.set(str1);
        localUlsAndMonitorReq.cmd.set(paramInt1);
        localUlsAndMonitorReq.sub_cmd.set(paramInt2);
        localUlsAndMonitorReq.error_id.set(paramInt3);
        long l = AppRuntime.getAccount().getUid();
        // A uid of 0 means no logged-in uid, so the sender is taken from the login type instead.
        if (l == 0L)
        {
          // Login type 0 reports the account uin with the plain log content.
          if (AppRuntime.getAccount().getLoginType() == 0)
          {
            long uin = AppRuntime.getAccount().getUin();
            localProxyMessage.uin.set(uin);
            localUlsAndMonitorReq.log_content.set(ByteStringMicro.copyFromUtf8(str));
          }
          else
          {
            // no uin for this login type: report a placeholder uin together with the stored open id
            localProxyMessage.uin.set(9999L);
            String str3 = StorageUtil.getString("login.wx.new.open.id", "");
            localUlsAndMonitorReq.log_content.set(ByteStringMicro.copyFromUtf8("openid=" + str3 + "&" + str));
          }
        }
        else
        {
          // With a uid, the uid itself is sent as the uin.
          localProxyMessage.uin.set(l);
          localUlsAndMonitorReq.log_content.set(ByteStringMicro.copyFromUtf8(str));
        }
        localUlsAndMonitorReq.attr_id.set(paramInt4);
        localUlsAndMonitorReq.count.set(1);
        localProxyMessage.uri.set(104);
        localProxyMessage.uls_monitor_req.set(localUlsAndMonitorReq);
        new SubscribeChannelBuilder().setCmd(28673).setSubCmd(1).setRecvListener(new ChannelRecvListener()
        {
          @Override
          public void onRecv(byte[] paramAnonymousArrayOfByte)
          {
            Logger2.debug(UlsReporter.TAG, "report success");
          }
        }).setErrorListener(new ChannelErrorListener()
        {
          @Override
          public void onError(int paramAnonymousInt, String paramAnonymousString)
          {
            Logger2.info(UlsReporter.TAG, "error, code=" + paramAnonymousInt);
          }
        }).setTimeoutListener(new ChannelTimeoutListener()
        {
          @Override
          public void onTimeout()
          {
            Logger2.info(UlsReporter.TAG, "time_out");
          }
        }).send(localProxyMessage);
      }
    });
  }

  /**
   * Fixed cmd, sub command, error id and attr id, with the text under "desc".
   */
  @Override
  public void reportError(String paramString)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("desc", paramString);
    report(2321, 281, 0, 2231170, localHashMap);
  }

  /**
   * Same as above, but the caller chooses the sub command. CrashReporter passes 68 for stored
   * crashes.
   */
  @Override
  public void reportError(String paramString, int paramInt)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("desc", paramString);
    report(2321, paramInt, 0, 2231170, localHashMap);
  }
}
