/*
 * Holds whether the logged-in user is a super user, plus the menu text lists the server sends for
 * each menu source. As a LoginPlatform it sends one query in onCreate and wipes everything in
 * onDestroy. The reply listener writes the public fields directly, so readers see false and null
 * lists until a reply arrives. queryPublishInfo can be called again to refresh, and each reply
 * overwrites only the parts it contains.
 */
package com.tencent.now.app.userinfomation.logic;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.superuser.LiveSuperUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuperUserManager
  implements LoginPlatform
{
  /**
   * Stays false unless a reply carries is_super equal to 1; a reply without is_super leaves the
   * previous value in place.
   */
  public boolean isSuperUser = false;
  
  /**
   * One list per menu source value 1, 2, 4, 8 and 16, each null until a reply includes that source
   * and null again after clearData.
   */
  public List<String> menuSource1 = null;
  public List<String> menuSource16 = null;
  public List<String> menuSource2 = null;
  public List<String> menuSource4 = null;
  public List<String> menuSource8 = null;
  
  /**
   * Each list is emptied before the field is dropped, so a caller still holding a reference to one
   * sees it become empty too.
   */
  public void clearData()
  {
    this.isSuperUser = false;
    if (this.menuSource1 != null)
    {
      this.menuSource1.clear();
      this.menuSource1 = null;
    }
    if (this.menuSource2 != null)
    {
      this.menuSource2.clear();
      this.menuSource2 = null;
    }
    if (this.menuSource4 != null)
    {
      this.menuSource4.clear();
      this.menuSource4 = null;
    }
    if (this.menuSource8 != null)
    {
      this.menuSource8.clear();
      this.menuSource8 = null;
    }
    if (this.menuSource16 != null)
    {
      this.menuSource16.clear();
      this.menuSource16 = null;
    }
  }
  
  @Override
  public void onCreate(Context context)
  {
    Logger2.error("SuperUserManager", "SuperUser onCreate");
    queryPublishInfo();
  }
  
  @Override
  public void onDestroy()
  {
    clearData();
  }
  
  public void queryPublishInfo()
  {
    LiveSuperUser.iLiveSuperUserReq req = new LiveSuperUser.iLiveSuperUserReq();
    // 31 is the OR of the five source values 1, 2, 4, 8 and 16 that the reply handler stores.
    req.source_mask.set(31);
    new SubscribeChannelBuilder().setCmd(26214).setSubCmd(1).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        LiveSuperUser.iLiveSuperUserRsp rsp = new LiveSuperUser.iLiveSuperUserRsp();
        try
        {
          rsp.mergeFrom(data);
          if (rsp.is_super.has())
          {
            SuperUserManager.this.isSuperUser = rsp.is_super.get() == 1;
            Logger2.error("SuperUserManager", "mIsSuperUser= " + SuperUserManager.this.isSuperUser);
          }
          if (rsp.menu.has())
          {
            Iterator menuIterator = rsp.menu.get().iterator();
            while (menuIterator.hasNext())
            {
              // localObject holds the Menu until its source is checked, then is reused as that
              // menu's text iterator.
              Object localObject = (LiveSuperUser.Menu)menuIterator.next();
              if (((LiveSuperUser.Menu)localObject).source.get() == 1)
              {
                // A new list replaces the old one, so if a reply lists the same source twice, only
                // the later entry's texts remain. Source values other than the five handled here
                // are skipped.
                SuperUserManager.this.menuSource1 = new ArrayList();
                localObject = ((LiveSuperUser.Menu)localObject).menu.get().iterator();
                while (((Iterator)localObject).hasNext())
                {
                  ByteStringMicro menuText = (ByteStringMicro)((Iterator)localObject).next();
                  SuperUserManager.this.menuSource1.add(menuText.toStringUtf8());
                }
              }
              else if (((LiveSuperUser.Menu)localObject).source.get() == 2)
              {
                SuperUserManager.this.menuSource2 = new ArrayList();
                localObject = ((LiveSuperUser.Menu)localObject).menu.get().iterator();
                while (((Iterator)localObject).hasNext())
                {
                  ByteStringMicro menuText = (ByteStringMicro)((Iterator)localObject).next();
                  SuperUserManager.this.menuSource2.add(menuText.toStringUtf8());
                }
              }
              else if (((LiveSuperUser.Menu)localObject).source.get() == 4)
              {
                SuperUserManager.this.menuSource4 = new ArrayList();
                localObject = ((LiveSuperUser.Menu)localObject).menu.get().iterator();
                while (((Iterator)localObject).hasNext())
                {
                  ByteStringMicro menuText = (ByteStringMicro)((Iterator)localObject).next();
                  SuperUserManager.this.menuSource4.add(menuText.toStringUtf8());
                }
              }
              else if (((LiveSuperUser.Menu)localObject).source.get() == 8)
              {
                SuperUserManager.this.menuSource8 = new ArrayList();
                localObject = ((LiveSuperUser.Menu)localObject).menu.get().iterator();
                while (((Iterator)localObject).hasNext())
                {
                  ByteStringMicro menuText = (ByteStringMicro)((Iterator)localObject).next();
                  SuperUserManager.this.menuSource8.add(menuText.toStringUtf8());
                }
              }
              else if (((LiveSuperUser.Menu)localObject).source.get() == 16)
              {
                SuperUserManager.this.menuSource16 = new ArrayList();
                localObject = ((LiveSuperUser.Menu)localObject).menu.get().iterator();
                while (((Iterator)localObject).hasNext())
                {
                  ByteStringMicro menuText = (ByteStringMicro)((Iterator)localObject).next();
                  SuperUserManager.this.menuSource16.add(menuText.toStringUtf8());
                }
              }
            }
          }
          return;
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          // mergeFrom fails before any field is written, so a malformed reply leaves every field
          // as it was.
          Logger2.printException(e);
        }
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        // Errors and timeouts are only logged; the fields keep their earlier values and no retry
        // is made.
        Logger2.error("SuperUserManager", "wns error code = " + code + " msg= " + msg);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.error("SuperUserManager", "wns timeout ");
      }
    }).send(req);
  }
}
