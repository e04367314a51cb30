/*
 * Sends room moderation commands over the subscribe channel and turns each reply into toasts, stat
 * reports or a caller callback. cancelKickOutSomebody posts its serialized request directly.
 * kickOutSomebody and setRoomAdmin wrap theirs in a ChatCheckReqBody whose submcd equals the
 * channel subcommand, and their reply handlers check that the same submcd comes back before
 * reading the inner response. All three share one command with different subcommands and keep no
 * per-call state; the only field, adminFlag, feeds the admin report.
 */
package com.tencent.now.app.userinfomation.logic;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

public class RoomAdminHelper
{
  /**
   * Read only when building the set-admin report, where 0 yields res2 0 and any other value yields
   * 4.
   */
  private static int adminFlag;
  
  /**
   * Undoes a kick-out of targetUin, sending the client type from AppConfig.getSdkId(). The outcome
   * is shown only by toast: nothing is returned or called back.
   */
  public static void cancelKickOutSomebody(long masterUin, long adminUin, long targetUin, long roomId)
  {
    LiveChatCheck.CancleKickOutSomebodyReq req = new LiveChatCheck.CancleKickOutSomebodyReq();
    req.master_uin.set(masterUin);
    req.admin_uin.set(adminUin);
    req.target_uin.set(targetUin);
    req.room_id.set(roomId);
    req.client_type.set(AppConfig.getSdkId());
    // The request goes out as raw bytes from toByteArray, not wrapped in a ChatCheckReqBody like
    // the other two commands here.
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(19).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        LiveChatCheck.CancleKickOutSomebodyRsp rsp = new LiveChatCheck.CancleKickOutSomebodyRsp();
        try
        {
          rsp.mergeFrom(data);
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          Logger2.printException(e);
          Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.SetChatStatusRsp error");
          // A malformed reply returns silently, with no toast.
          return;
        }
        if (rsp.retcode.get() == 0)
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.unremove_succ), false, 2);
          return;
        }
        // A non-empty server message is checked before code 1009. So retcode 1009 with message
        // text shows room_error_cancel, and only 1009 with an empty message reaches
        // room_admin_unremove_fail. The message text itself is never displayed.
        if (!TextUtils.isEmpty(rsp.msg.get().toStringUtf8()))
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.room_error_cancel), false, 0);
          return;
        }
        if (rsp.retcode.get() == 1009)
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.room_admin_unremove_fail), false, 0);
          return;
        }
        ToastHelper.show(AppRuntime.getAppContext().getString(R.string.unremove_fail), false, 0);
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        // Error and timeout show the same toast as a failed reply that carries a server message.
        ToastHelper.show(R.string.room_error_cancel, false, 0);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        ToastHelper.show(R.string.room_error_cancel, false, 0);
      }
    }).send(req.toByteArray());
  }
  
  /**
   * anchorUin is the anchor uin, targetUin the target, roomId the room, and menuId the
   * menu id. The admin uin is always the logged-in account, not a parameter. Network errors and
   * timeouts are only logged, with no toast.
   */
  public static void kickOutSomebody(final long anchorUin, final long targetUin, long roomId, int menuId)
  {
    LiveChatCheck.KickOutSomebodyReq req = new LiveChatCheck.KickOutSomebodyReq();
    req.master_uin.set(anchorUin);
    req.admin_uin.set(AppRuntime.getAccount().getUin());
    req.target_uin.set(targetUin);
    req.room_id.set(roomId);
    req.client_type.set(AppConfig.getSdkId());
    req.menu_id.set(menuId);
    // The inner request rides in a ChatCheckReqBody whose submcd 7 matches setSubCmd(7);
    // onKickOutResponse checks that value again on the reply.
    LiveChatCheck.ChatCheckReqBody reqBody = new LiveChatCheck.ChatCheckReqBody();
    reqBody.submcd.set(7);
    reqBody.kickout_req.set(req);
    Logger2.info("RoomAdminHelper", "kickOutRoom: anchorUin:" + anchorUin + ", admin_uin:" + req.admin_uin.get() + ", target_uin:" + req.target_uin.get() + ", room_id:" + req.room_id.get() + ", client_type:" + req.client_type.get() + ", menu_id:" + req.menu_id.get());
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(7).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        // anchorUin and targetUin travel to the handler only for the success report.
        RoomAdminHelper.onKickOutResponse(data, anchorUin, targetUin);
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        Logger2.error("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY error code= " + code + "msg: " + msg);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.error("RoomAdminHelper", "SC_4020_IS_ADMIN timeOut");
      }
    }).send(reqBody);
  }
  
  /**
   * Handles the wrapped kick-out reply. Retcode 1014 is tested first, before result and submcd,
   * and shows the raw server message. After that, result 0, submcd 7 and a present kickout_rsp are
   * all required, or server_err is shown. A parse failure is only logged.
   */
  private static void onKickOutResponse(byte[] data, long anchorUin, long targetUin)
  {
    LiveChatCheck.ChatCheckRspBody rspBody = new LiveChatCheck.ChatCheckRspBody();
    try
    {
      rspBody.mergeFrom(data);
    }
    catch (InvalidProtocolBufferMicroException e)
    {
      Logger2.printException(e);
      Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.onReceiveSupervisor error");
      return;
    }
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, rspBody.kickout_rsp.retcode: " + rspBody.kickout_rsp.retcode.get());
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, rspBody.kickout_rsp.msg: " + rspBody.kickout_rsp.msg.get().toStringUtf8());
    if (rspBody.kickout_rsp.retcode.get() == 1014)
    {
      // Concatenating with an empty literal makes a String, so the String overload of show is used
      // rather than the resource-id one.
      ToastHelper.show("" + rspBody.kickout_rsp.msg.get().toStringUtf8(), false, 2);
      Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, result: " + rspBody.result.get());
      return;
    }
    if ((rspBody.result.get() == 0) && (rspBody.submcd.get() == 7) && (rspBody.kickout_rsp.has()))
    {
      LiveChatCheck.KickOutSomebodyRsp rsp = rspBody.kickout_rsp.get();
      if (rsp != null)
      {
        String msg = rsp.msg.get().toStringUtf8();
        if (rsp.retcode.get() == 0)
        {
          // A non-empty server message replaces the default success tip.
          ToastHelper.show(TextUtils.isEmpty(msg) ? AppRuntime.getAppContext().getString(R.string.move_room_suc_tips) : msg, false, 2);
          // obj1 is 0 when the logged-in account is the anchor and 1 otherwise, as when an admin
          // other than the anchor does the kick; obj2 is the kicked uin.
          new ReportBuilder().setModule("move_video").setAction("state").put("obj1", anchorUin == AppRuntime.getAccount().getUin() ? 0 : 1).put("obj2", targetUin).send();
          return;
        }
        ToastHelper.show(TextUtils.isEmpty(msg) ? AppRuntime.getAppContext().getString(R.string.move_room_fail_tips) : msg, false, 0);
        Logger2.debug("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY rspcode= " + rsp.retcode);
        return;
      }
      Logger2.error("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY rsp = null");
      return;
    }
    ToastHelper.show(R.string.server_err, false, 2);
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, result: " + rspBody.result.get() + ", subcmd: " + rspBody.submcd.get());
  }
  
  /**
   * setAdmin true grants admin and false revokes it. masterUin is the master uin, adminUin
   * the admin uin, roomId the room id. The callback runs only after a parsed, matching reply;
   * timeout and error just toast network_failed.
   */
  public static void setRoomAdmin(final boolean setAdmin, final long masterUin, final long adminUin, final long roomId, final RoomAdminCallback callback)
  {
    LiveChatCheck.SetRoomAdminReq req = new LiveChatCheck.SetRoomAdminReq();
    req.master_uin.set(masterUin);
    req.admin_uin.set(adminUin);
    req.set_admin.set(setAdmin);
    req.room_id.set(roomId);
    LiveChatCheck.ChatCheckReqBody reqBody = new LiveChatCheck.ChatCheckReqBody();
    reqBody.submcd.set(3);
    reqBody.roomadmin_req.set(req);
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(3).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        RoomAdminHelper.onSetRoomAdminResponse(data, setAdmin, masterUin, adminUin, roomId, callback);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        ToastHelper.show(R.string.network_failed, false, 1);
        Logger2.info("RoomAdminHelper", "SetRoomAdmin onTimeout");
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        ToastHelper.show(R.string.network_failed, false, 1);
        Logger2.info("RoomAdminHelper", "SetRoomAdmin onError msg=" + msg);
      }
    }).send(reqBody);
  }
  
  /**
   * Routes a SetRoomAdmin reply. With a matching envelope, retcode 1002 skips all toasts and goes
   * straight to the callback. Other nonzero codes toast the server message or a grant/revoke
   * failure tip and then still reach the callback. Code 0 toasts success, sends a report and calls
   * back. A wrong envelope toasts server_err and a parse failure toasts network_failed, both
   * without the callback.
   */
  private static void onSetRoomAdminResponse(byte[] data, boolean setAdmin, long masterUin, long adminUin, long roomId, RoomAdminCallback callback)
  {
    Logger2.info("RoomAdminHelper", "receive SetRoomAdmin");
    try
    {
      LiveChatCheck.ChatCheckRspBody rspBody = new LiveChatCheck.ChatCheckRspBody();
      rspBody.mergeFrom(data);
      if ((rspBody.result.get() == 0) && (rspBody.submcd.get() == 3) && (rspBody.roomadmin_rsp.has()))
      {
        LiveChatCheck.SetRoomAdminRsp rsp = rspBody.roomadmin_rsp.get();
        int retCode = rsp.retcode.get();
        int maxAllowAdmin = rsp.max_allow_admin.get();
        String msg = rsp.msg.get().toStringUtf8();
        Logger2.info("RoomAdminHelper", "SetRoomAdmin retcode=" + retCode);
        if (retCode != 0)
        {
          Logger2.info("RoomAdminHelper", "SetRoomAdmin failed retcode = " + retCode + " errMsg = " + msg);
          if (retCode == 1002)
          {
            if (callback != null) {
              callback.onResult(setAdmin, masterUin, adminUin, retCode, maxAllowAdmin, msg);
            }
            return;
          }
          // For example, a failed revoke with an empty msg shows cancel_room_admin_failed_tips.
          ToastHelper.show(TextUtils.isEmpty(msg) ? AppRuntime.getAppContext().getString(setAdmin ? R.string.set_room_admin_failed_tips : R.string.cancel_room_admin_failed_tips) : msg, false, 1);
        }
        else
        {
          String tips;
          if (TextUtils.isEmpty(msg)) {
            tips = AppRuntime.getAppContext().getString(setAdmin ? R.string.set_room_admin_suc_tips : R.string.cancel_room_admin_suc_tips);
          } else {
            tips = msg;
          }
          // Both branches show the same toast, so setAdmin affects only which text was picked
          // above.
          if (setAdmin) {
            ToastHelper.show(tips, false, 2);
          } else {
            ToastHelper.show(tips, false, 2);
          }
          // The report module names the action, set_admin_suc for a grant and set_admin_cancel for
          // a revoke, and obj1 is the affected admin uin.
          String module = setAdmin ? "set_admin_suc" : "set_admin_cancel";
          new ReportBuilder().setModule(module).setAction("state").put("obj1", adminUin).put("res2", adminFlag == 0 ? 0 : 4).send();
        }
        if (callback != null) {
          callback.onResult(setAdmin, masterUin, adminUin, retCode, maxAllowAdmin, msg);
        }
      }
      else
      {
        ToastHelper.show(R.string.server_err, false, 2);
        Logger2.error("RoomAdminHelper", "receive SetRoomAdmin, subcmd: " + rspBody.submcd.get() + " result= " + rspBody.result.get());
      }
    }
    catch (InvalidProtocolBufferMicroException e)
    {
      Logger2.printException(e);
      Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.ChatCheckRspBody.SetRoomAdminRsp error");
      ToastHelper.show(R.string.network_failed, false, 1);
    }
  }
  
  /**
   * retCode is the server's inner code, 0 for success, and maxAllowAdmin and msg are passed on as
   * the reply carried them.
   */
  public static abstract interface RoomAdminCallback
  {
    public abstract void onResult(boolean setAdmin, long masterUin, long adminUin, int retCode, int maxAllowAdmin, String msg);
  }
}
