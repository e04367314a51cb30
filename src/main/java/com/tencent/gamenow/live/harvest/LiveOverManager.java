/*
 * Queries end-of-broadcast harvest results for a room and delivers them through a single
 * OverCallback. queryOverAt sends the request, and the reply, error and timeout paths each send a
 * show_end report tagged with the room and anchor flag. The callback receives the parsed response
 * only when its retcode is 0, and null on error, timeout or a nonzero retcode; a reply that fails
 * to parse is logged and reported with no callback. The callback field is read when the outcome
 * arrives, so setCallback may run after queryOver but before the reply.
 */
package com.tencent.gamenow.live.harvest;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.pb.ProtocalLiveHarvest;

public class LiveOverManager
{
  /**
   * Only one callback is held; setCallback replaces it.
   */
  private OverCallback callback;

  public interface OverCallback
  {
    void onResult(ProtocalLiveHarvest.iLive_Harvest_Rsp paramiLive_Harvest_Rsp);
  }

  public void queryOver(long roomId, boolean isAnchor)
  {
    // Same query without location.
    queryOverAt(roomId, isAnchor, null, null);
  }

  public void queryOverAt(final long roomId, final boolean isAnchor, String latitude, String longitude)
  {
    ProtocalLiveHarvest.iLive_Harvest_Req req = new ProtocalLiveHarvest.iLive_Harvest_Req();
    // The request field is an int, so the long room id is narrowed with a cast.
    req.roomid.set((int)roomId);
    req.subcmd.set(1);
    req.need_anchor_info.set(0);
    // The anchor flag is sent as 1 or 0, and the same mapping fills obj1 in every report.
    req.is_anchor.set(isAnchor ? 1 : 0);
    new SubscribeChannelBuilder().setCmd(16389).setSubCmd(5).setRecvListener(new ChannelRecvListener()
    {
      public void onRecv(byte[] data)
      {
        ProtocalLiveHarvest.iLive_Harvest_Rsp rsp;
        try
        {
          rsp = new ProtocalLiveHarvest.iLive_Harvest_Rsp();
          rsp.mergeFrom(data);
        }
        catch (Exception e)
        {
          Logger2.printException(e);
          Logger2.warn("LiveOverManager", "ProtocalLiveHarvest ParseFrom failed!");
          // A parse failure reports obj2 as -800000; the error and timeout paths below use -800001
          // and -800002, while parsed replies report the server retcode.
          new ReportBuilder().setModule("show_end").setAction("pop_datalose").put("obj1", isAnchor ? 1 : 0).put("obj2", -800000L).put("roomid", roomId).send();
          return;
        }
        if (rsp != null)
        {
          Logger2.info("LiveOverManager", "retcode= " + rsp.retcode.get());
          // Every parsed reply is reported, including one with retcode 0.
          new ReportBuilder().setModule("show_end").setAction("pop_datalose").put("obj1", isAnchor ? 1 : 0).put("obj2", rsp.retcode.get()).put("roomid", roomId).send();
        }
        // Only retcode 0 passes the response on; any other code yields null.
        if ((rsp != null) && (rsp.retcode.get() == 0))
        {
          if (LiveOverManager.this.callback != null)
            LiveOverManager.this.callback.onResult(rsp);
        }
        else if (LiveOverManager.this.callback != null)
          LiveOverManager.this.callback.onResult(null);
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      public void onError(int code, String msg)
      {
        // On a channel error the callback gets null before the report and log are sent.
        if (LiveOverManager.this.callback != null)
          LiveOverManager.this.callback.onResult(null);
        new ReportBuilder().setModule("show_end").setAction("pop_datalose").put("obj1", isAnchor ? 1 : 0).put("obj2", -800001L).put("roomid", roomId).send();
        Logger2.error("LiveOverManager", "0x4005 0x05 onError code= " + code + " msg= " + msg);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      public void onTimeout()
      {
        if (LiveOverManager.this.callback != null)
          LiveOverManager.this.callback.onResult(null);
        new ReportBuilder().setModule("show_end").setAction("pop_datalose").put("obj1", isAnchor ? 1 : 0).put("obj2", -800002L).put("roomid", roomId).send();
        Logger2.error("LiveOverManager", "0x4005 0x05 timeout");
      }
    }).send(req);
    // latitude and longitude are used only in this log line; queryOver passes null for both.
    Logger2.info("LiveOverManager", "query-- roomId= " + roomId + " lat= " + latitude + " long= " + longitude);
  }

  /**
   * Replaces any earlier callback, including one set while a query is still in flight.
   */
  public void setCallback(OverCallback callback)
  {
    this.callback = callback;
  }
}
