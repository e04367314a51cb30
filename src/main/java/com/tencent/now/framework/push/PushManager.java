/*
 * A process-wide holder of push channel services. init stores a primary and a secondary
 * ChannelService, and addReceiver and removeReceiver forward only to the primary one. Before init,
 * or after init with a null primary service, receiver calls are skipped without any log.
 */
package com.tencent.now.framework.push;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;

public class PushManager
{
  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  static PushManager instance = new PushManager();
  ChannelService pushService;
  ChannelService secondaryService;

  public static PushManager getInstance()
  {
    return instance;
  }

  private PushManager()
  {
  }

  /**
   * Calling init again replaces both services; receivers added to the previous primary service
   * stay there.
   */
  public void init(ChannelService pushService, ChannelService pushService2)
  {
    this.pushService = pushService;
    this.secondaryService = pushService2;
  }

  public void addReceiver(ChannelService.PushReceiver2 receiver)
  {
    if (this.pushService != null)
    {
      this.pushService.addPushReceiver(receiver);
      Logger2.debug("pushmanager_log", "add " + receiver.hashCode());
    }
  }

  public void removeReceiver(ChannelService.PushReceiver2 receiver)
  {
    if (this.pushService != null)
    {
      this.pushService.removePushReceiver(receiver);
      Logger2.debug("pushmanager_log", "remove " + receiver.hashCode());
    }
  }
}
