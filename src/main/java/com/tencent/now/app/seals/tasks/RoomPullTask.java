/*
 * Pulls seals for a room container, extending the base container filter with business id 101 and
 * two additions, the room id and a role.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.pb.SealsProtocol.ActSeal;
import com.tencent.now.pb.SealsProtocol.KeyValueMap;
import com.tencent.now.pb.SealsProtocol.ReqFilter;
import com.tencent.now.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class RoomPullTask extends PullByContainerTask {
  // properties

  private final long roomId;


  // constructors

  public RoomPullTask(ScheduledExecutorService executor, AFChannel channel, long roomId) {
    super(executor, channel, "room");
    this.roomId = roomId;
  }


  // override PullByContainerTask

  @Override
  protected ReqFilter buildContainerFilter() {
    ReqFilter filter = super.buildContainerFilter();
    filter.business.set(101);
    KeyValueMap addRoomId = new KeyValueMap();
    addRoomId.key.set("roomId");
    addRoomId.value.set(Long.toString(roomId));
    SealsManager seals = AppRuntime.getRuntime(SealsManager.class);
    // Role is "1" when the current anchor uin equals the user's own uin, otherwise "2"; e.g. uin
    // 100 watching anchor 100 sends role 1.
    String role = seals.getCurrentAnchorUin() == seals.getUin() ? "1" : "2";
    KeyValueMap addRole = new KeyValueMap();
    addRole.key.set("role");
    addRole.value.set(role);
    // Room id is appended before role, after any additions the base filter already holds.
    filter.additions.add(addRoomId);
    filter.additions.add(addRole);
    return filter;
  }

  @Override
  protected ActSealProcessTask createContainerTask(List<ActSeal> seals, RspFilter rspFilter) {
    // Only delegates to the base class.
    return super.createContainerTask(seals, rspFilter);
  }

}
