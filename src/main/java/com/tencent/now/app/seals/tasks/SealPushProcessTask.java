/*
 * Decides whether a seal push triggers a pull of that seal by id. Pushes whose match version
 * exceeds 1 yield null; otherwise any roomId addition on business 101 must equal the current main
 * room id and any role addition must fit the user, and a passing push yields a PullByIdTask with
 * the push filter and the seal id.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.pb.SealsProtocol.KeyValueMap;
import com.tencent.now.pb.SealsProtocol.SealPush;

import java.util.concurrent.ScheduledExecutorService;

public final class SealPushProcessTask extends PushTask<SealPush> {
  // constructors

  public SealPushProcessTask(ScheduledExecutorService executor, byte[] data) {
    super(executor, data);
  }


  // override PushTask

  @Override
  protected SealPush createPush() {
    return new SealPush();
  }

  @Override
  protected Runnable processPush(SealPush push) {
    Runnable task = null;
    long sealId = push.id.get();
    SealsLogger.debug("SealsPushProcessTask", "DealWithSealsPushTask: sealID == " + sealId);
    if (1 >= push.filter.match_ver.get()) {
      KeyValueMap room = null;
      KeyValueMap role = null;
      for (KeyValueMap kv : push.filter.additions.get()) {
        // If a key repeats, the last entry wins.
        if (kv.key.get().equals("roomId")) room = kv;
        if (kv.key.get().equals("role")) role = kv;
      }
      if (push.filter.business.get() == 101 && room != null) {
        long mainRid = RuntimeManager.get(SealsManager.class).getCurrentMainRoomId();
        try {
          long rid = Long.parseLong(room.value.get());
          // Returning task, still null here, drops the push; an unparsable room id drops it too.
          if (rid != mainRid) return task;
        } catch (NumberFormatException e) {
          return task;
        }
      }
      if (role != null) {
        SealsManager seals = AppRuntime.getRuntime(SealsManager.class);
        long id = seals.getUin();
        long anchor = seals.getCurrentAnchorUin();
        try {
          int r = Integer.parseInt(role.value.get());
          // Role 1 passes only when the user's uin equals the anchor uin, role 2 only when they
          // differ, and other numbers pass; e.g. uin 7 with anchor 7 passes role 1 only.
          switch (r) {
            case 1:
              if (id != anchor) return task;
              break;
            case 2:
              if (id == anchor) return task;
              break;
            default:
          }
        } catch (NumberFormatException e) {
          return task;
        }
      }
      AFChannel channel = RuntimeManager.get(AFChannel.class);
      task = new PullByIdTask(executor, channel, push.filter, new long[]{sealId});
    }
    return task;
  }

}
