/*
 * Sets up and reacts to login and logout for the app: init registers this object as the login
 * manager's business-data callback and subscribes to LoginResult and LogoutEvent. A login with
 * code 65535 parses its bizData through handleLoginData, which overwrites the shared account
 * field, sets the server clock, hands the account to AccountManager and RoomState, and
 * asynchronously requests the user's explicit uid. Code 65535 and plain success both register the
 * anchor and room-list services if they are missing. A logout drops the subscriptions, logs out,
 * reopens LoginActivity and exits the process.
 */
package com.tencent.gamenow.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.component.account.impl.protocol.LoginMergedProto;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.startlive.LongHolder;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.service.ServiceManager;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.roomlist.RoomListService;
import com.tencent.magnifiersdk.AppLogger;
import com.tencent.misc.utils.ServerClock;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.newuserinfo.NewUserCenterInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.login.BizDataCallback;
import com.tencent.now.framework.login.LogoutCallback;
import com.tencent.now.framework.login.LogoutEvent;
import com.tencent.now.framework.login.LoginResult;
import com.tencent.now.framework.report.monitor.MonitorBuilder;

public class AccountInfoProcess implements LoginPlatform, BizDataCallback
{
  /**
   * Holds both subscriptions made in init; the logout handler calls unsubscribe() on it before
   * logging out.
   */
  private EventSubscriber eventBus = new EventSubscriber();
  /**
   * One UserInfo instance for the object's lifetime; handleLoginData overwrites its fields in
   * place and passes this same reference to AccountManager and RoomState each time.
   */
  private UserInfo account = new UserInfo();

  /**
   * Nothing is handled until this runs, because the biz callback and both event subscriptions are
   * set up only here.
   */
  public void init()
  {
    AppRuntime.getLoginManager().setBizCallback(this);
    this.eventBus.subscribe(new EventHandler<LoginResult>()
    {
      @Override
      public void onEvent(LoginResult result)
      {
        Logger2.info("AccountInfoProcess", "recv login event, succeed " + result.success + " code " + result.code + ", msg " + result.message);
        // Tested before result.success, so code 65535 takes this branch whatever success says, and
        // only this branch parses result.bizData here.
        if (result.code == 65535)
        {
          if (!BasicUtils.isNowRoomEnabled())
            AppRuntime.getAppContext().sendBroadcast(new Intent("login.qq.kickout"));
          AccountInfoProcess.this.handleLoginData(result.bizData);
          // Each service is created only when the lookup returns null, so repeated logins keep the
          // instance already registered.
          if ((AnchorService)ServiceManager.getInstance().getService("anchor_service") == null)
          {
            AnchorService anchorService = new AnchorService();
            ServiceRegistry.getInstance().registerService("anchor_service", anchorService);
          }
          if ((RoomListService)ServiceManager.getInstance().getService("roomlist_service") == null)
          {
            RoomListService roomListService = new RoomListService();
            ServiceRegistry.getInstance().registerService("roomlist_service", roomListService);
          }
        }
        else if (result.success)
        {
          if (!BasicUtils.isNowRoomEnabled())
            AppRuntime.getAppContext().sendBroadcast(new Intent("login.qq.kickout"));
          if ((AnchorService)ServiceManager.getInstance().getService("anchor_service") == null)
          {
            AnchorService anchorService = new AnchorService();
            ServiceRegistry.getInstance().registerService("anchor_service", anchorService);
          }
          if ((RoomListService)ServiceManager.getInstance().getService("roomlist_service") == null)
          {
            RoomListService roomListService = new RoomListService();
            ServiceRegistry.getInstance().registerService("roomlist_service", roomListService);
          }
        }
        else if (result.code == 100)
        {
          // Reached only for a failed result with code 100; other failure codes are only logged
          // above.
          new MonitorBuilder().setCmd(12544).setSubCmd(3).setAttrId(2231230).put("newworkType", BasicUtils.getNetworkTypeCode(AppRuntime.getAppContext())).put("uid", AppRuntime.getAccount().getUid()).put("errCode", result.code).put("desc", result.message).report();
        }
      }
    });
    this.eventBus.subscribe(new EventHandler<LogoutEvent>()
    {
      @Override
      public void onEvent(final LogoutEvent logoutEvent)
      {
        AccountInfoProcess.this.eventBus.unsubscribe();
        Logger2.debug("AccountInfoProcess", "LogoutEvent onRecv");
        AppRuntime.getLoginManager().logout(new LogoutCallback()
        {
          @Override
          public void onLogout()
          {
            Logger2.info("AccountInfoProcess", "recv logout event, code " + logoutEvent.code + ", msg " + logoutEvent.message);
            Intent intent = new Intent(AppRuntime.getAppContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Only code 65535 marks the intent as a kickout; the message goes in as "tips" unless
            // it is null or contains the literal shown.
            if ((logoutEvent.code != 0) && (logoutEvent.code == 65535))
            {
              intent.putExtra("kickout", true);
              if ((logoutEvent.message != null) && (!logoutEvent.message.contains("禁止")))
                intent.putExtra("tips", logoutEvent.message);
            }
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Order matters here: open activities are finished, then the login screen is started,
            // then System.exit ends the process.
            AppRuntime.getActivityTracker().finishAllActivities();
            AppRuntime.getAppContext().startActivity(intent);
            System.exit(0);
          }
        });
      }
    });
  }

  /**
   * Called from the code-65535 login path and from onRecv. If user_info is null nothing changes,
   * not even the server time. Any exception is logged and swallowed, so a failure after the first
   * assignment leaves the account partly updated.
   */
  void handleLoginData(byte[] bizData)
  {
    LoginMergedProto.RspBiz rsp = new LoginMergedProto.RspBiz();
    try
    {
      rsp.mergeFrom(bizData);
      LoginMergedProto.UserInfo userInfo = rsp.user_info.get();
      long serverTime = rsp.svr_utc_time.get();
      if (userInfo != null)
      {
        this.account.nickName = userInfo.nick.get();
        this.account.gender = Gender.valueOf(userInfo.sex.get());
        this.account.logoUrl = userInfo.logo_full_url.get();
        this.account.flag = userInfo.flag.get();
        this.account.uin = userInfo.uid.get();
        // tinyId is taken from the runtime account, not from the response.
        this.account.tinyId = AppRuntime.getAccount().getTinyId();
        AppLogger.setUid(this.account.uin);
        this.account.payId = userInfo.payid.get();
        ServerClock.setServerTime(serverTime);
        // The uin is already set, so the request below uses it; its reply arrives asynchronously,
        // after the account has been published.
        requestPersonalInfo();
        AccountManager.getInstance().setUserInfo(this.account);
        RoomState.getInstance().setAccount(this.account);
        Logger2.error("AccountInfoProcess", "get account from lcs succeed! my name is " + (this.account.nickName != null ? this.account.nickName : "null") + ", payid " + this.account.payId);
      }
    }
    catch (Exception e)
    {
      Logger2.error("AccountInfoProcess", "exception when parsing login data");
    }
  }

  private void requestPersonalInfo()
  {
    NewUserCenterInfo.GetPersonalInfoReq req = new NewUserCenterInfo.GetPersonalInfoReq();
    req.bitmap.set(1);
    // account is initialised at construction and never reassigned, so the 0L fallback is not
    // reached; sender and target are both the user's own uin.
    req.from_uid.set(this.account != null ? this.account.uin : 0L);
    req.to_uid.set(this.account != null ? this.account.uin : 0L);
    req.refer.set(1);
    new SubscribeChannelBuilder().setCmd(6002).setSubCmd(1).setRecvListener(new ChannelTimeoutListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        NewUserCenterInfo.GetPersonalInfoRsp rsp = new NewUserCenterInfo.GetPersonalInfoRsp();
        try
        {
          rsp.mergeFrom(data);
          // The int explicit_uid is widened to long, stored through RoomState.setTimestamp and
          // posted on EventCenter as a LongHolder; a parse failure only prints a stack trace and
          // posts nothing.
          int explicitUid = rsp.user_basic_info.explicit_uid.get();
          RoomState.getInstance().setTimestamp((long)explicitUid);
          EventCenter.post(new LongHolder(explicitUid));
          Logger2.info("AccountInfoProcess", "explict id " + explicitUid);
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          e.printStackTrace();
        }
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        // Errors are only logged; the request is not retried.
        Logger2.info("AccountInfoProcess", "onError code = " + code);
      }
    }).send(req);
  }

  /**
   * Lifecycle hooks required by LoginPlatform; both are empty.
   */
  @Override
  public void onCreate(Context context)
  {
  }

  @Override
  public void onDestroy()
  {
  }

  /**
   * Business data arriving through BizDataCallback goes through the same parsing as the code-65535
   * login event.
   */
  @Override
  public void onRecv(byte[] bizData)
  {
    handleLoginData(bizData);
  }
}
