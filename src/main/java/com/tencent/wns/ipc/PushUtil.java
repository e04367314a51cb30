/*
 * Handles incoming push Intents on a client-supplied background thread. dispatchPushIntent lazily
 * creates one static Handler on the client's HandlerThread and posts each (client, intent) pair to
 * it, and handlePushIntent then branches on the intent's push type. For type 1 it drops duplicates
 * against two stored watermarks, a last push time kept per uin in ClientConfig and a last add time
 * kept per account key in PushAddTableManager, passes the rest to the client and, when the client
 * acknowledges or nothing was left, raises both watermarks and acks the highest push time.
 * Pass-through pushes, those with flag bit 0 set, skip both filters and never count toward the
 * maximum times.
 */
package com.tencent.wns.ipc;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.tencent.wns.client.WnsLog;
import com.tencent.wns.log.WnsLogBase;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.PushAddTableManager;

import java.util.ArrayList;
import java.util.List;

public class PushUtil
{
   /**
    * Volatile so a handler assigned on one thread is seen by later dispatch calls on others; it
    * stays bound to the first client's thread.
    */
   private static volatile PushHandler handler;
   
   private static final class PushHandler extends Handler {
       
       public PushHandler(Looper l) {
           super(l);
       }
       
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
           case 0:
               // Only message 0 is posted, by dispatchPushIntent, and it always carries a (client,
               // intent) pair.
               Pair<IPushClient, Intent> pair = (Pair<IPushClient, Intent>)msg.obj;
               handlePushIntent(pair.first, pair.second);
               break;
           default:
               super.handleMessage(msg);
               break;
           }
       }
   }
   
   /**
    * 判断该push是否为透传push
    */
   public static boolean isPassThrough(PushData push) {
       // A null push counts as not pass-through.
       return push != null && (push.getFlag() & 1) != 0;
   }
   
   /**
    * Returns -1 when the array is empty or holds only pass-through pushes; for normal times 5 and
    * 7 plus a pass-through at 9 it returns 7.
    */
   public static long getMaxPushTime(PushData[] datas)
   {
       long time = -1;
       for (PushData pushData : datas) {
           if (!isPassThrough(pushData) && time < pushData.getTime()) { // 不是透传push 中 取最大的时间
               time = pushData.getTime();
           }
       }
       return time;
   }
   
   public static long getMaxAddTime(PushData[] datas)
   {
       long time = -1;
       for (PushData pushData : datas) {
           if (!isPassThrough(pushData) && time < pushData.getAddTime()) { // 不是透传push 中 取最大的时间
               time = pushData.getAddTime();
           }
       }
       return time;
   }
   
   /**
    * Keeps every pass-through push and each normal push whose time is strictly above the stored
    * time, in the original order; with a stored time of 100, a push at 100 is dropped and one at
    * 101 kept.
    */
   public static PushData[] filterByCacheTime(PushData[] datas, long uin)
   {
       long originalTime = getLastPushTime(uin);
       List<PushData> result = new ArrayList<PushData>();
       for (int i = 0; i < datas.length; i++) {
           if (!isPassThrough(datas[i]) && datas[i].getTime() <= originalTime) {
               WnsLog.info("PushUtil", "filterByCacheTime push.time =" + datas[i].getTime() + ",lastTime="
                       + originalTime);
           } else {
               result.add(datas[i]);
           }
       }
       // The empty array only fixes the element type; toArray allocates a new array of the right
       // size.
       PushData[] pushdata = new PushData[0];
       return result.toArray(pushdata);
   }
   
   /**
    * Same rule as filterByCacheTime but on add time per account key, and each dropped push is also
    * reported through the dispatcher.
    */
   public static PushData[] filterByAddTime(PushData[] datas, String accountKey, IPushClient dispatcher)
   {
       long originalTime = PushAddTableManager.getInstance().getLastAddTime(accountKey);
       List<PushData> result = new ArrayList<PushData>();
       for (int i = 0; i < datas.length; i++) {
           if (!isPassThrough(datas[i]) && datas[i].getAddTime() <= originalTime) {
               WnsLog.info("PushUtil", "filterByAddTime push.time =" + datas[i].getAddTime() + ",lastTime="
                       + originalTime);
               dispatcher.report("push.filter.addtime", "ret", "0");
           } else {
               result.add(datas[i]);
           }
       }
       PushData[] pushdata = new PushData[0];
       return result.toArray(pushdata);
   }
   
   /**
    * Only moves forward: with 100 stored, a time of 90 leaves it at 100.
    */
   public static void updateLastPushTime(long time, long uin) {
       long lasttime = getLastPushTime(uin);
       if (lasttime < time) {
           saveLastPushTime(uin, time);
       }
   }
   
   public static void updateLastAddTime(long time, String accountKey) {
       long lastAddTime = PushAddTableManager.getInstance().getLastAddTime(accountKey);
       if (lastAddTime < time) {
           PushAddTableManager.getInstance().setLastAddTime(accountKey, time);
       }
   }
   
   public static void handlePushIntent(IPushClient dispatcher, final Intent intent)
   {
       // Intents with any other action, or null, are only logged.
       if (intent != null && IPushClient.ACTION_PUSH.equals(intent.getAction()))
       {
           try
           {
               // Type defaults to 0, which matches no branch, so such an intent is silently
               // ignored.
               int type = intent.getIntExtra("push.type", 0);
               if (type == 1) {
                   long uin = intent.getLongExtra("uin", 0);
                   PushData[] datas = PushData.fromIntent(intent);
                   // Taken before filtering, so the acked time also covers pushes dropped as
                   // duplicates.
                   long maxPushTime = getMaxPushTime(datas);
                   int count = datas.length;
                   
                   // 缓存表过滤
                   datas = filterByCacheTime(datas, uin);
                   WnsLogBase.log(4, "PushUtil", "cache filterByCacheTime dupcount = " + count
                           + ", push count=" + (count - datas.length), null);
                   
                   int count2 = datas.length;
                   // ADD表过滤
                   datas = filterByAddTime(datas, uin + "mainShare",
                           dispatcher);
                   WnsLogBase.log(4, "PushUtil", "filterByAddTime push count="
                           + (count2 - datas.length), null);
                   boolean ack = dispatcher.onPushReceived(datas);
                   // maxPushTime is -1 when every push was pass-through, so nothing is acked then;
                   // otherwise the ack needs the client's true or an empty list after filtering.
                   if (maxPushTime > 0 && (ack || datas.length == 0)) // timestamp
                                                                      // bigger than
                                                                      // 0
                   {
                       // 如果业务层返回了ack或者所有的push都被过滤没有下发给业务
                       // 记录最后一次Push的时间
                       updateLastPushTime(maxPushTime, uin);
                       // Computed from the filtered list, so when every push was filtered it is -1
                       // and cannot raise any stored add time of -1 or more.
                       long addTime = getMaxAddTime(datas);
                       updateLastAddTime(addTime, uin + "mainShare");
                       WnsLogBase.log(4, "PushUtil", "acking push time = " + maxPushTime
                               + ",uin=" + uin, null);
                       dispatcher.getWnsClient().ackPush(maxPushTime, uin);
                   }
                   else {
                       // 如果业务层没有对push响应
                       // 则不并不需要告知WNS
                       WnsLogBase.log(4, "PushUtil", "didn't send ack to wns, ack=" + ack
                               + ",pushes.len=" + datas.length + ", time = " + maxPushTime, null);
                   }
               }
               else if (type == 3) {
                   boolean expired = intent.getBooleanExtra("push.expired", false);
                   // The "push.data" extra is passed to the client as a uid string together with
                   // the expired flag.
                   String uid = intent.getStringExtra("push.data");
                   dispatcher.onPushData(uid, expired);
               }
               else if (type == 2) {
                   dispatcher.onKicked();
               }
           } catch (Throwable e) {
               WnsLogBase.log(16, "PushUtil", "", e);
           }
       } else {
           WnsLogBase.log(4, "PushUtil", "recv unknown intent = " + intent, null);
       }
   }
   
   // 获取最后下发推送的客户端时间戳
   private static long getLastPushTime(long uin) {
       // Defaults to 0 when nothing was saved, so a fresh uin drops only normal pushes with a time
       // of 0 or less.
       return ClientConfig.getLong("last_push_time" + uin, 0L);
   }
   
   // 保存最后下发推送的客户端时间戳
   private static void saveLastPushTime(long uin, long time) {
       // commit writes the value out at once rather than leaving it pending.
       ClientConfig.putLong("last_push_time" + uin, time).commit();
   }
   
   public static void dispatchPushIntent(IPushClient pushClient, Intent intent)
   {
       // On the first call the client must supply a HandlerThread, otherwise
       // IllegalArgumentException is thrown; later calls reuse the existing handler whatever
       // thread the new client returns.
       if (handler == null) {
           HandlerThread thread = pushClient.getPushHandleThread();
           if (thread != null) {
               handler = new PushHandler(thread.getLooper());
           } else {
               throw new IllegalArgumentException(
                       "please implement IPushClient.getPushHandleThread() with non-null return");
           }
       }
       
       Message msg = handler.obtainMessage(0);
       // Processing happens later on the handler's thread, so this method returns before the push
       // is handled.
       msg.obj = new Pair(pushClient, intent);
       msg.sendToTarget();
   }
   
}
