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

/**
 * Room moderation requests on command 16416 (0x4020, the number in the log text), with the result
 * shown as toasts.
 */
public class RoomAdminHelper
{
  private static int adminFlag;
  
  /**
   * Arguments in order: master uin, admin uin, target uin, room id. Unlike the other requests,
   * this one is sent as bare serialized bytes, not wrapped in ChatCheckReqBody.
   */
  public static void cancelKickOutSomebody(long paramLong1, long paramLong2, long paramLong3, long paramLong4)
  {
    LiveChatCheck.CancleKickOutSomebodyReq localCancleKickOutSomebodyReq = new LiveChatCheck.CancleKickOutSomebodyReq();
    localCancleKickOutSomebodyReq.master_uin.set(paramLong1);
    localCancleKickOutSomebodyReq.admin_uin.set(paramLong2);
    localCancleKickOutSomebodyReq.target_uin.set(paramLong3);
    localCancleKickOutSomebodyReq.room_id.set(paramLong4);
    localCancleKickOutSomebodyReq.client_type.set(AppConfig.getSdkId());
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(19).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] paramAnonymousArrayOfByte)
      {
        LiveChatCheck.CancleKickOutSomebodyRsp localCancleKickOutSomebodyRsp = new LiveChatCheck.CancleKickOutSomebodyRsp();
        try
        {
          localCancleKickOutSomebodyRsp.mergeFrom(paramAnonymousArrayOfByte);
        }
        catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException)
        {
          Logger2.printException(localInvalidProtocolBufferMicroException);
          Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.SetChatStatusRsp error");
          return;
        }
        if (localCancleKickOutSomebodyRsp.retcode.get() == 0)
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.unremove_succ), false, 2);
          return;
        }
        // Order matters here. Any non-empty server message shows the generic cancel-error string,
        // so the 1009 branch is reached only when the message is empty.
        if (!TextUtils.isEmpty(localCancleKickOutSomebodyRsp.msg.get().toStringUtf8()))
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.room_error_cancel), false, 0);
          return;
        }
        if (localCancleKickOutSomebodyRsp.retcode.get() == 1009)
        {
          ToastHelper.show(AppRuntime.getAppContext().getString(R.string.room_admin_unremove_fail), false, 0);
          return;
        }
        ToastHelper.show(AppRuntime.getAppContext().getString(R.string.unremove_fail), false, 0);
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int paramAnonymousInt, String paramAnonymousString)
      {
        ToastHelper.show(R.string.room_error_cancel, false, 0);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        ToastHelper.show(R.string.room_error_cancel, false, 0);
      }
    }).send(localCancleKickOutSomebodyReq.toByteArray());
  }
  
  /**
   * paramLong1 is the anchor uin, paramLong2 the target, paramLong3 the room, and paramInt the
   * menu id. The admin uin is always the logged-in account, not a parameter. Network errors and
   * timeouts are only logged, with no toast.
   */
  public static void kickOutSomebody(final long paramLong1, final long paramLong2, long paramLong3, int paramInt)
  {
    LiveChatCheck.KickOutSomebodyReq localKickOutSomebodyReq = new LiveChatCheck.KickOutSomebodyReq();
    localKickOutSomebodyReq.master_uin.set(paramLong1);
    localKickOutSomebodyReq.admin_uin.set(AppRuntime.getAccount().getUin());
    localKickOutSomebodyReq.target_uin.set(paramLong2);
    localKickOutSomebodyReq.room_id.set(paramLong3);
    localKickOutSomebodyReq.client_type.set(AppConfig.getSdkId());
    localKickOutSomebodyReq.menu_id.set(paramInt);
    LiveChatCheck.ChatCheckReqBody localChatCheckReqBody = new LiveChatCheck.ChatCheckReqBody();
    // submcd 7 has to match setSubCmd(7), and the reply handler checks the same value.
    localChatCheckReqBody.submcd.set(7);
    localChatCheckReqBody.kickout_req.set(localKickOutSomebodyReq);
    Logger2.info("RoomAdminHelper", "kickOutRoom: anchorUin:" + paramLong1 + ", admin_uin:" + localKickOutSomebodyReq.admin_uin.get() + ", target_uin:" + localKickOutSomebodyReq.target_uin.get() + ", room_id:" + localKickOutSomebodyReq.room_id.get() + ", client_type:" + localKickOutSomebodyReq.client_type.get() + ", menu_id:" + localKickOutSomebodyReq.menu_id.get());
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(7).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] paramAnonymousArrayOfByte)
      {
        RoomAdminHelper.onKickOutResponse(paramAnonymousArrayOfByte, paramLong1, paramLong2);
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int paramAnonymousInt, String paramAnonymousString)
      {
        Logger2.error("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY error code= " + paramAnonymousInt + "msg: " + paramAnonymousString);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.error("RoomAdminHelper", "SC_4020_IS_ADMIN timeOut");
      }
    }).send(localChatCheckReqBody);
  }
  
  private static void onKickOutResponse(byte[] paramArrayOfByte, long paramLong1, long paramLong2)
  {
    LiveChatCheck.ChatCheckRspBody localChatCheckRspBody = new LiveChatCheck.ChatCheckRspBody();
    try
    {
      localChatCheckRspBody.mergeFrom(paramArrayOfByte);
    }
    catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException)
    {
      Logger2.printException(localInvalidProtocolBufferMicroException);
      Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.onReceiveSupervisor error");
      return;
    }
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, rspBody.kickout_rsp.retcode: " + localChatCheckRspBody.kickout_rsp.retcode.get());
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, rspBody.kickout_rsp.msg: " + localChatCheckRspBody.kickout_rsp.msg.get().toStringUtf8());
    // Retcode 1014 is checked before result and submcd, and its server message is shown as-is,
    // even when empty.
    if (localChatCheckRspBody.kickout_rsp.retcode.get() == 1014)
    {
      ToastHelper.show("" + localChatCheckRspBody.kickout_rsp.msg.get().toStringUtf8(), false, 2);
      Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, result: " + localChatCheckRspBody.result.get());
      return;
    }
    if ((localChatCheckRspBody.result.get() == 0) && (localChatCheckRspBody.submcd.get() == 7) && (localChatCheckRspBody.kickout_rsp.has()))
    {
      LiveChatCheck.KickOutSomebodyRsp localKickOutSomebodyRsp = localChatCheckRspBody.kickout_rsp.get();
      if (localKickOutSomebodyRsp != null)
      {
        String str = localKickOutSomebodyRsp.msg.get().toStringUtf8();
        if (localKickOutSomebodyRsp.retcode.get() == 0)
        {
          // A server message takes precedence over the local tip text, and the failure toast
          // follows the same rule.
          ToastHelper.show(TextUtils.isEmpty(str) ? AppRuntime.getAppContext().getString(R.string.move_room_suc_tips) : str, false, 2);
          // obj1 is 0 when the current account is the anchor, otherwise 1; obj2 is the target uin.
          new ReportBuilder().setModule("move_video").setAction("state").put("obj1", paramLong1 == AppRuntime.getAccount().getUin() ? 0 : 1).put("obj2", paramLong2).send();
          return;
        }
        ToastHelper.show(TextUtils.isEmpty(str) ? AppRuntime.getAppContext().getString(R.string.move_room_fail_tips) : str, false, 0);
        Logger2.debug("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY rspcode= " + localKickOutSomebodyRsp.retcode);
        return;
      }
      Logger2.error("RoomAdminHelper", "SC_4020_KICKOUT_SOMEBODY rsp = null");
      return;
    }
    // Reached on a nonzero result, a different submcd, or a missing kickout_rsp.
    ToastHelper.show(R.string.server_err, false, 2);
    Logger2.debug("RoomAdminHelper", "onReceiveSupervisor, result: " + localChatCheckRspBody.result.get() + ", subcmd: " + localChatCheckRspBody.submcd.get());
  }
  
  /**
   * paramBoolean true grants admin and false revokes it. paramLong1 is the master uin, paramLong2
   * the admin uin, paramLong3 the room id. The callback runs only after a parsed, matching reply;
   * timeout and error just toast network_failed.
   */
  public static void setRoomAdmin(final boolean paramBoolean, final long paramLong1, final long paramLong2, final long paramLong3, final RoomAdminCallback paramRoomAdminCallback)
  {
    LiveChatCheck.SetRoomAdminReq localSetRoomAdminReq = new LiveChatCheck.SetRoomAdminReq();
    localSetRoomAdminReq.master_uin.set(paramLong1);
    localSetRoomAdminReq.admin_uin.set(paramLong2);
    localSetRoomAdminReq.set_admin.set(paramBoolean);
    localSetRoomAdminReq.room_id.set(paramLong3);
    LiveChatCheck.ChatCheckReqBody localChatCheckReqBody = new LiveChatCheck.ChatCheckReqBody();
    // submcd 3 has to match setSubCmd(3) and the reply check below.
    localChatCheckReqBody.submcd.set(3);
    localChatCheckReqBody.roomadmin_req.set(localSetRoomAdminReq);
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(3).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] paramAnonymousArrayOfByte)
      {
        RoomAdminHelper.onSetRoomAdminResponse(paramAnonymousArrayOfByte, paramBoolean, paramLong1, paramLong2, paramLong3, paramRoomAdminCallback);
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
      public void onError(int paramAnonymousInt, String paramAnonymousString)
      {
        ToastHelper.show(R.string.network_failed, false, 1);
        Logger2.info("RoomAdminHelper", "SetRoomAdmin onError msg=" + paramAnonymousString);
      }
    }).send(localChatCheckReqBody);
  }
  
  private static void onSetRoomAdminResponse(byte[] paramArrayOfByte, boolean paramBoolean, long paramLong1, long paramLong2, long paramLong3, RoomAdminCallback paramRoomAdminCallback)
  {
    Logger2.info("RoomAdminHelper", "receive SetRoomAdmin");
    try
    {
      LiveChatCheck.ChatCheckRspBody localChatCheckRspBody = new LiveChatCheck.ChatCheckRspBody();
      localChatCheckRspBody.mergeFrom(paramArrayOfByte);
      if ((localChatCheckRspBody.result.get() == 0) && (localChatCheckRspBody.submcd.get() == 3) && (localChatCheckRspBody.roomadmin_rsp.has()))
      {
        LiveChatCheck.SetRoomAdminRsp localSetRoomAdminRsp = localChatCheckRspBody.roomadmin_rsp.get();
        int retCode = localSetRoomAdminRsp.retcode.get();
        int maxAllowAdmin = localSetRoomAdminRsp.max_allow_admin.get();
        String str = localSetRoomAdminRsp.msg.get().toStringUtf8();
        Logger2.info("RoomAdminHelper", "SetRoomAdmin retcode=" + retCode);
        if (retCode != 0)
        {
          Logger2.info("RoomAdminHelper", "SetRoomAdmin failed retcode = " + retCode + " errMsg = " + str);
          // For 1002 no toast is shown. The caller gets the retcode, max_allow_admin and message
          // and decides what to display.
          if (retCode == 1002)
          {
            if (paramRoomAdminCallback != null) {
              paramRoomAdminCallback.onResult(paramBoolean, paramLong1, paramLong2, retCode, maxAllowAdmin, str);
            }
            return;
          }
          // Other failures show a toast and then still reach the callback below with the nonzero
          // retcode.
          ToastHelper.show(TextUtils.isEmpty(str) ? AppRuntime.getAppContext().getString(paramBoolean ? R.string.set_room_admin_failed_tips : R.string.cancel_room_admin_failed_tips) : str, false, 1);
        }
        else
        {
          String localTips;
          if (TextUtils.isEmpty(str)) {
            localTips = AppRuntime.getAppContext().getString(paramBoolean ? R.string.set_room_admin_suc_tips : R.string.cancel_room_admin_suc_tips);
          } else {
            localTips = str;
          }
          if (paramBoolean) {
            ToastHelper.show(localTips, false, 2);
          } else {
            ToastHelper.show(localTips, false, 2);
          }
          String localModule = paramBoolean ? "set_admin_suc" : "set_admin_cancel";
          // res2 is 0 when adminFlag is 0, otherwise 4.
          new ReportBuilder().setModule(localModule).setAction("state").put("obj1", paramLong2).put("res2", adminFlag == 0 ? 0 : 4).send();
        }
        if (paramRoomAdminCallback != null) {
          paramRoomAdminCallback.onResult(paramBoolean, paramLong1, paramLong2, retCode, maxAllowAdmin, str);
        }
      }
      else
      {
        // On a nonzero result, another submcd or a missing roomadmin_rsp, only a toast is shown
        // and the callback is not invoked.
        ToastHelper.show(R.string.server_err, false, 2);
        Logger2.error("RoomAdminHelper", "receive SetRoomAdmin, subcmd: " + localChatCheckRspBody.submcd.get() + " result= " + localChatCheckRspBody.result.get());
      }
    }
    catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException)
    {
      Logger2.printException(localInvalidProtocolBufferMicroException);
      Logger2.debug("RoomAdminHelper", "parse LiveChatCheck.ChatCheckRspBody.SetRoomAdminRsp error");
      ToastHelper.show(R.string.network_failed, false, 1);
    }
  }
  
  /**
   * The parameters mirror the request (grant flag, master uin, admin uin), followed by the
   * retcode, max_allow_admin and the server message.
   */
  public static abstract interface RoomAdminCallback
  {
    public abstract void onResult(boolean paramBoolean, long paramLong1, long paramLong2, int paramInt1, int paramInt2, String paramString);
  }
}
