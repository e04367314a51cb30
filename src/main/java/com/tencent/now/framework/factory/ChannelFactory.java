/*
 * Static helpers that fetch channel services from AppRuntime, create room services, and map an
 * integer type to an audio and video player view host.
 */
package com.tencent.now.framework.factory;

import com.tencent.component.av.LinkMicPlayer;
import com.tencent.component.av.LivePlayer;
import com.tencent.component.av.PhonePlayer;
import com.tencent.component.av.PreviewPlayer;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomService;
import com.tencent.component.interfaces.view.ViewHost;
import com.tencent.component.room.impl.RoomImpl;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.framework.channel.AFChannelPush2Pull;

public class ChannelFactory {
  public static ChannelService getChannel() {
    return AppRuntime.getRuntime(AFChannel.class);
  }

  public static ChannelService getChannel(boolean push2Pull) {
    // true selects the push-to-pull channel; false falls back to the plain AFChannel runtime.
    if (push2Pull) {
      return AppRuntime.getRuntime(AFChannelPush2Pull.class);
    }
    return getChannel();
  }

  public static RoomService createRoomFactory() {
    // A new RoomImpl is built on every call, so each caller gets its own instance.
    return new RoomImpl();
  }
  /**
   * 创建音视频渲染组件
   *
   * @param type 组件类型，取值 0 到 3
   * @return av组件，类型未知时返回 null
   */
  public static ViewHost createAvComponent(int type) {
    // Example: type 2 returns a PreviewPlayer, while 4 or -1 fall to the default and return null.
    switch (type) {
      case 0:
        return new PhonePlayer();
      case 1:
        return new LivePlayer();
      case 2:
        return new PreviewPlayer();
      case 3:
        return new LinkMicPlayer();
      default:
        return null;
    }
  }


}
