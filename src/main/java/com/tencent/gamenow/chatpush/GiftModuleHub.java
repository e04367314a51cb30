/*
 * Gathers four push and chat handlers and a gift manager under one eagerly built instance, and
 * starts or stops them together.
 */
package com.tencent.gamenow.chatpush;

import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.live.chat.MessageCenter;

public class GiftModuleHub
  implements Lifecycle
{
  /**
   * Built at class load, so all five parts exist before getInstance is first called.
   */
  private static GiftModuleHub instance = new GiftModuleHub();
  Lifecycle chatPushHandler = new ChatPushHandler();
  Lifecycle userEnterPushHandler = new UserEnterPushHandler();
  Lifecycle anchorFollowHandler = new AnchorFollowHandler();
  Lifecycle giftManager = new GiftManager();
  Lifecycle chatListener = MessageCenter.getInstance().getChatListener();
  
  public static GiftModuleHub getInstance()
  {
    return instance;
  }
  
  private GiftModuleHub() {}
  
  @Override
  public void start()
  {
    this.chatPushHandler.start();
    this.userEnterPushHandler.start();
    this.anchorFollowHandler.start();
    this.giftManager.start();
    this.chatListener.start();
  }
  
  @Override
  public void stop()
  {
    // Stopped in the same order they were started, not in reverse.
    this.chatPushHandler.stop();
    this.userEnterPushHandler.stop();
    this.anchorFollowHandler.stop();
    this.giftManager.stop();
    this.chatListener.stop();
  }
}
