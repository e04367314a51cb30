/*
 * Prepares activity seals, applying replacements to each at construction, and allows processing
 * only when the base check passes and, if a response filter exists, its roomId addition equals the
 * current main room id.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.now.app.seals.ActSealReplacer;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.pb.SealsProtocol.ActSeal;
import com.tencent.now.pb.SealsProtocol.KeyValueMap;
import com.tencent.now.pb.SealsProtocol.RspFilter;

import java.util.List;

public class MainRoomActSealProcessTask extends ActSealProcessTask {
  // constructors

  protected MainRoomActSealProcessTask(List<ActSeal> seals, RspFilter filter) {
    super(seals, filter);
    for (ActSeal seal : seals) {
      ActSealReplacer.applyReplacements(seal);
    }
  }


  // override ActSealProcessTask

  @Override
  protected boolean isAllowed() {
    boolean allowed = super.isAllowed();
    boolean isMainRoom = true;
    if (filter != null) {
      // Stays 0 when no roomId entry exists or it fails to parse, so the match then needs a
      // current main room id of 0.
      long roomId = 0;
      List<KeyValueMap> additions = filter.additions.get();
      for (KeyValueMap kv : additions) {
        if (kv.key.get().equals("roomId")) {
          try {
            roomId = Long.parseLong(kv.value.get());
          } catch (NumberFormatException e) {
            // an unparsable id stays 0
          }
          // Only the first roomId entry counts.
          break;
        }
      }
      long curRId = RuntimeManager.get(SealsManager.class).getCurrentMainRoomId();
      isMainRoom = curRId == roomId;
    }

    return allowed && isMainRoom;
  }

}
