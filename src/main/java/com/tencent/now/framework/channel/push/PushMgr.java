/*
 * Routes pushes to listeners registered per command, fed from three sources: PushManager callbacks
 * for pushes without a room id (wired in onCreate), a raw protobuf PushPkgList in doRecvBytePush,
 * and a Base64 string holding the same list in doRecvStringPush. Every path ends by posting one
 * task per command to BackgroundTaskRunner, which looks up listenersByCmd and calls each
 * listener's onRecv. Its listener table is separate from PushDispatcher's, so listeners added
 * there are not called from here. onCreate must run before PushManager pushes can arrive here;
 * onDestroy does nothing.
 */
package com.tencent.now.framework.channel.push;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import android.util.Base64;
import com.tencent.now.app.pushpump.PushCallback;
import com.tencent.now.app.pushpump.PushManager;
import com.tencent.now.app.pushpump.PushType;
import com.tencent.old_pushhead.Oldpushhead.PushPkg;
import com.tencent.old_pushhead.Oldpushhead.PushPkgList;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class PushMgr implements LoginPlatform
{
  private static final String TAG = PushDispatcher.class.getName();

  /**
   * Maps a command to its listener list. Lists are created lazily by addListener and read by every
   * dispatch task.
   */
  private ConcurrentHashMap<Integer, LinkedList<PushListener>> listenersByCmd =
      new ConcurrentHashMap<Integer, LinkedList<PushListener>>();

  /**
   * Null listeners are dropped at once. Others are added on a BackgroundTaskRunner task, so a push
   * dispatched before that task runs does not reach them.
   */
  public void addListener(final int cmd, final PushListener listener)
  {
    if (listener == null) {
      return;
    }
    BackgroundTaskRunner.post(new Runnable()
    {
      public void run()
      {
        LinkedList existing = (LinkedList)listenersByCmd.get(cmd);
        LinkedList listeners = existing;
        if (existing == null)
        {
          listeners = new LinkedList();
          listenersByCmd.put(cmd, listeners);
        }
        listeners.add(listener);
      }
    });
  }

  /**
   * Removes the first entry identical to listener, also on a posted task; a listener added twice
   * stays registered once.
   */
  public void removeListener(final int cmd, final PushListener listener)
  {
    BackgroundTaskRunner.post(new Runnable()
    {
      public void run()
      {
        LinkedList listeners = (LinkedList)listenersByCmd.get(cmd);
        if (listeners != null)
        {
          Iterator iterator = listeners.iterator();
          while (iterator.hasNext())
          {
            PushListener current = (PushListener)iterator.next();
            if (current == listener) {
              listeners.remove(current);
              break;
            }
          }
        }
      }
    });
  }

  public void onCreate(Context context)
  {
    PushCallback callback = new PushCallback()
    {
      public void callback(final int cmd, final byte[] data, Bundle extras)
      {
        int roomId;
        // The room id comes from the rid extra; a null Bundle or a missing key gives 0.
        if (extras == null) {
          roomId = 0;
        } else {
          roomId = extras.getInt("rid", 0);
        }
        // only pushes without a room id are handled here
        if (0 == roomId)
        {
          Logger2.error("acc_push_log", "push mgr recv(no rid)");
          BackgroundTaskRunner.post(new Runnable()
          {
            public void run()
            {
              LinkedList listeners = (LinkedList)listenersByCmd.get(cmd);
              if (listeners != null)
              {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                  PushListener listener = (PushListener)iterator.next();
                  if (listener != null) {
                    listener.onRecv(cmd, data);
                  }
                }
              }
            }
          });
        }
      }
    };
    PushManager.getInstance().addCallback(PushType.OLDPUSH_NOROOMID, callback);
  }
  
  public void onDestroy() {}
  
  /**
   * Decoding and parsing happen on a task executed by BackgroundTaskRunner, not on the caller's
   * thread.
   */
  public void doRecvStringPush(String payload)
  {
    Base64PushTask task = new Base64PushTask(payload);
    BackgroundTaskRunner.execute(task);
  }

  /**
   * Parses on the caller's thread; only the delivery of each package is posted.
   */
  public void doRecvBytePush(byte[] bytes)
  {
      PushPkgList pkgList = new PushPkgList();
      try
      {
        // If the bytes are not a valid PushPkgList, mergeFrom throws before the loop, so no
        // package from this buffer is dispatched and only the stack trace is printed.
        pkgList.mergeFrom(bytes);
        Iterator<PushPkg> pkgIterator = pkgList.list.get().iterator();
        for (;;)
        {
          if (!pkgIterator.hasNext())
          {
            break;
          }
          PushPkg pkg = pkgIterator.next();
          // Values are copied into finals before posting, so each task carries its own package's
          // cmd and bytes. Example: a list with packages for cmd 10 and cmd 12 posts two tasks, in
          // list order.
          final int cmd = pkg.cmd.get();
          final byte[] data = pkg.data.get().toByteArray();
          BackgroundTaskRunner.post(new Runnable()
          {
            public void run()
            {
              LinkedList listeners = (LinkedList)listenersByCmd.get(cmd);
              if (listeners != null)
              {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                  PushListener listener = (PushListener)iterator.next();
                  if (listener != null) {
                    listener.onRecv(cmd, data);
                  }
                }
              }
            }
          });
        }
        return;
      }
      catch (InvalidProtocolBufferMicroException e)
      {
        e.printStackTrace();
      }
  }
  /**
   * Runnable that turns a Base64 payload into pushes. It is built by doRecvStringPush and run once
   * by BackgroundTaskRunner.
   */
  class Base64PushTask implements Runnable
  {
    /**
     * Holds the bytes from the latest decode of payload.
     */
    private byte[] decodedData;
    
    private String payload;
    
    public Base64PushTask(String payload)
    {
      this.payload = payload;
    }
    
    public void run()
    {
      PushPkgList pkgList = new PushPkgList();
      try
      {
        // Flag 0 is Base64.DEFAULT. A malformed payload makes decode throw
        // IllegalArgumentException, caught below, so nothing is dispatched.
        this.decodedData = Base64.decode(this.payload.getBytes("UTF-8"), 0);
        pkgList.mergeFrom(this.decodedData);
        Iterator<PushPkg> pkgIterator = pkgList.list.get().iterator();
        for (;;)
        {
          if (!pkgIterator.hasNext()) {
            return;
          }
          PushPkg pkg = pkgIterator.next();
          final int cmd = pkg.cmd.get();
          final byte[] data = pkg.data.get().toByteArray();
          BackgroundTaskRunner.post(new Runnable()
          {
            public void run()
            {
              LinkedList listeners = (LinkedList)listenersByCmd.get(cmd);
              if (listeners != null)
              {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                  PushListener listener = (PushListener)iterator.next();
                  if (listener != null) {
                    listener.onRecv(cmd, data);
                  }
                }
              }
            }
          });
        }
      }
      catch (InvalidProtocolBufferMicroException e)
      {
        e.printStackTrace();
        return;
      }
      catch (UnsupportedEncodingException e)
      {
        // Raised only if getBytes cannot find the UTF-8 charset.
        e.printStackTrace();
        return;
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
    }
  }
}
