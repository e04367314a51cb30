/*
 * Holds PushReceiver2 entries grouped by their type field and hands a push to each one whose type
 * equals the command. One lock guards the SparseArray and every list. dispatch calls onPush while
 * holding that lock, so add, remove and clear from other threads wait until all receivers for that
 * push have run.
 */
package com.tencent.now.framework.channel.push;

import android.util.SparseArray;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService.PushReceiver2;

import java.util.Iterator;
import java.util.LinkedList;

public class PushReceiverStore {

  private final SparseArray<LinkedList<PushReceiver2>> receiversByCmd = new SparseArray<LinkedList<PushReceiver2>>();
  private final Object lock = new Object();

  public PushReceiverStore() {

  }

  public void addReceiver(PushReceiver2 listener) {
    synchronized (lock) {
      // Entries are keyed by type; adding the same receiver twice makes it called twice per push.
      LinkedList<PushReceiver2> list = receiversByCmd.get(listener.type);
      if (list == null) {
        list = new LinkedList<PushReceiver2>();
        receiversByCmd.put(listener.type, list);
      }
      list.add(listener);
    }
    Logger2.info("PushReceiverStore", "add push receiver : cmd = %d", listener.type);
  }

  public void removeReceiver(PushReceiver2 listener) {
    synchronized (lock) {
      LinkedList<PushReceiver2> list = receiversByCmd.get(listener.type);
      if (list != null) {
        Iterator<PushReceiver2> itr = list.iterator();
        while (itr.hasNext()) {
          PushReceiver2 l = itr.next();
          // Matches by identity and removes only the first occurrence. The log line is written
          // only when something was removed.
          if (l == listener) {
            list.remove(l);
            Logger2.info("PushReceiverStore", "remove push receiver : cmd = %d", listener.type);
            return;
          }
        }
      }
    }
  }

  public void dispatch(int cmd, byte[] msgBody) {
    synchronized (lock) {
      LinkedList<PushReceiver2> list = receiversByCmd.get(cmd);
      if (list != null) {
        Iterator<PushReceiver2> itr = list.iterator();
        while (itr.hasNext()) {
          PushReceiver2 l = itr.next();
          // Runs on the caller's thread and always passes null as the extras argument.
          l.listener.onPush(cmd, msgBody, null);
        }
      }
    }
  }

  public void clear() {
    synchronized (lock) {
      receiversByCmd.clear();
    }
  }

}
