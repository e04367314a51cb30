/*
 * Runs one ping round at a time on a handler bound to the registered IO looper, collects the
 * replies and reports them to a callback. ping() arms a timeout and posts the task's ping() to
 * that handler. The task calls onWaitingPing for each probe. Received datagrams reach onReceive,
 * which extracts and parses the framed head; for sub-command 3 it matches the sequence to a
 * waiting PingAddress and records the delay. A round reports once, through onComplete or
 * onTimeout, both guarded by mPinging; each closes the task and hands copies of the collected
 * lists to the callback.
 */
package com.tencent.mediasdk.nowsdk.common.ping;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.IPUtil;
import com.tencent.mediasdk.nowsdk.common.channel.PbProtocolDelegate;
import com.tencent.mediasdk.nowsdk.common.qt_media;
import com.tencent.mediasdk.nowsdk.tools.ObjectRegistry;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoicePingManager implements PbProtocolDelegate
{
    private static final String TAG = "VoicePingManager";
    public static final int PING_TYPE_NORMAL = 0;
    public static final int PING_TYPE_TEMP = 1;
    public static final int PING_ERROR_NONE = 0;
    public static final int PING_ERROR_TIMEOUT = 1;
    private static final int PING_TIMEOUT = 10000;
    public static final int MAX_PING_DELAY = 100000;

    public int mTargetServerType = 0;
    private Handler mHandler;
    /**
     * The lowest-delay reply of the current round, returned by getBestAddress; it is null until
     * the first reply and after clear().
     */
    private PingAddress mPingAddr = null;
    /**
     * Never set to true in this class, so the first matched reply completes a round, and a timeout
     * reports success whenever any reply arrived.
     */
    private boolean mOnlyReturnAllCompleted = false;
    private Runnable mTimeoutRunnable;
    /**
     * True from ping() until completion, timeout or clear(); it blocks overlapping rounds and a
     * second report.
     */
    private boolean mPinging = false;
    private VoicePingCallback mCallback = null;
    private IPingTask mPingTask;
    private int mSendPingCount = 0;
    private int mRecvPingCount = 0;
    /**
     * mAddrs holds every probe sent this round; mCompleteAddrs holds only the answered ones, kept
     * sorted by delay.
     */
    private List<PingAddress> mAddrs = new ArrayList<PingAddress>();
    private List<PingAddress> mCompleteAddrs = new ArrayList<PingAddress>();

    public VoicePingManager(byte[] stKey, byte[] strSig, long appId)
    {
        // The handler runs on the looper registered under io_looper; the timeout and the task's
        // sends both run there.
        Looper looper = (Looper) ObjectRegistry.getInstance().get("io_looper");
        mHandler = new Handler(looper);
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        };
    }

    public void ping(IPingTask pingTask, VoicePingCallback cb)
    {

        Logger2.info(TAG, "ping");
        if (mPinging)
        {
            Logger2.warn(TAG, "already in ping");
            return;
        }

        if (pingTask == null) {
            return;
        }

        // Resets any earlier round and closes its task; it also nulls mCallback, which is why the
        // callback is assigned afterwards.
        clear();

        mPinging = true;
        mCallback = cb;
        mPingTask = pingTask;
        // A ten-second timeout. The task's ping() is posted rather than called, so sends happen on
        // the handler's thread after this method returns.
        mHandler.postDelayed(mTimeoutRunnable, 10000);
        mHandler.post(new Runnable()
        {
            @Override
            public void run() {
                // Covers a clear() that ran before this runnable.
                if (mPingTask != null) {
                    mPingTask.ping();
                }
            }
        });
    }

    public void clear()
    {
        mCallback = null;
        mPinging = false;
        mSendPingCount = 0;
        mRecvPingCount = 0;
        // Cancels the old round's pending timeout so it cannot fire into a new round.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mPingAddr = null;
        if (mAddrs != null)
        {
            mAddrs.clear();
        }

        if (mCompleteAddrs != null)
        {
            mCompleteAddrs.clear();
        }

        if (mPingTask != null) {
            mPingTask.close();
            mPingTask = null;
        }
    }

    private PingAddress findWaitingByIndex(int index)
    {
        // Linear search that returns the first address with this sequence, or null.
        for (PingAddress ping_address : mAddrs)
        {
            if (ping_address.index == index)
            {
                return ping_address;
            }
        }
        return null;
    }

    protected void onWaitingPing(PingAddress ping)
    {
        mSendPingCount++;
        // PingAddress does not override equals, so this checks identity only; separate objects
        // with equal fields are all added.
        if (!mAddrs.contains(ping))
        {
            mAddrs.add(ping);
        }
    }

    private boolean checkComplete()
    {
        // Compares counts only, not which probes were answered.
        return mSendPingCount == mRecvPingCount;
    }

    private void onFinishPing(PingAddress ping)
    {
        mRecvPingCount++;
        mCompleteAddrs.add(ping);
        if (mRecvPingCount > 1)
        {
            // Sorts ascending by delay through PingAddress.compareTo.
            Collections.sort(mCompleteAddrs);
        }
        // Only a strictly lower delay replaces the best; on ties the earlier reply stays.
        if (mPingAddr == null || mPingAddr.delay > ping.delay) {
            mPingAddr = ping;
        }
        boolean complete = checkComplete();

        // Late replies that arrive after the round closed its task are still counted and listed
        // above, but nothing is reported.
        if (mPingTask == null) {
            Logger2.warn(TAG, "pingTask handle is null.");
            return;
        }
        // With mOnlyReturnAllCompleted false, this never returns, so every reply that reaches here
        // calls onComplete.
        if (!complete || !mPingTask.isAllPingFinished()) {
            if (mOnlyReturnAllCompleted) {
                return;
            }
        }
        onComplete();
    }

    private void onComplete()
    {
        if (!mPinging)
        {
            return;
        }

        mPinging = false;
        mHandler.removeCallbacks(mTimeoutRunnable);

        if (mPingTask != null) {
            mPingTask.close();
            mPingTask = null;
        }

        if (mCallback != null)
        {
            // Passes a copy, so a later clear() cannot empty the callback's list.
            mCallback.onPingSuccess(this, new ArrayList<PingAddress>(mCompleteAddrs));
        }
    }

    private void onTimeout() {
        Logger2.verbose(TAG, "onTimeout");
        if (!mPinging)
        {
            return;
        }
        mPinging = false;

        if (mPingTask != null) {
            mPingTask.close();
            mPingTask = null;
        }
        if (mCallback != null)
        {
            if (mRecvPingCount == 0)
            {
                mCallback.onPingFail(this, PING_ERROR_TIMEOUT, new ArrayList<PingAddress>(mAddrs));
            }
            else if (!mOnlyReturnAllCompleted || mRecvPingCount == mSendPingCount)
            {
                mCallback.onPingSuccess(this, new ArrayList<PingAddress>(mCompleteAddrs));
            }
        }
    }

    public PingAddress getBestAddress() {
        return this.mPingAddr;
    }


    public byte[] extract(ByteBuffer bb) throws Exception
    {
        byte[] head = null;
        // Reads STX, then two four-byte lengths in ByteBuffer's default big-endian order. A bad
        // STX or a negative length throws, and the exception propagates out of onReceive.
        byte stx = bb.get();
        if (stx != 0x02)
        {
            Logger2.error(TAG, "receive respons, format error stx!");
            throw new Exception("receive respons, format error stx!");
        }
        int head_len = bb.getInt();
        int body_len = bb.getInt();
        if (head_len < 0 || body_len < 0)
        {
            Logger2.error(TAG, "receive respons, format error length!");
            throw new Exception("receive respons, format error length!");
        }
        // The check needs the head, the body and the trailing ETX: a head of 20 and a body of 30
        // need 51 bytes after the nine already read. Longs keep huge lengths from overflowing int.
        // A short frame returns null.
        if (bb.remaining() < ((long) head_len + (long) body_len + 1))
        {
            bb.position(0);
            bb.compact();
        }
        else
        {
            byte[] head_buff = new byte[head_len];
            if (bb.remaining() < head_len)
            {
                Logger2.info(TAG, "receive response, can't extract. remain=%d, headLen=%d, bodyLen=%d", bb.remaining(), head_len, body_len);
            }
            else
            {
                bb.get(head_buff);
                // The body is skipped and only the head is returned; the trailing ETX is not
                // checked.
                bb.position(bb.position() + body_len);
                head = head_buff;
            }
        }
        return head;
    }

    public qt_media.Head unpack(byte[] head_buff)
    {
        qt_media.Head head = null;
        if (head_buff != null)
        {
            head = new qt_media.Head();
            try
            {
                // A malformed head yields null, which onReceive ignores.
                head.mergeFrom(head_buff);
            }
            catch (InvalidProtocolBufferMicroException e)
            {
                e.printStackTrace();
                head = null;
            }
        }
        return head;
    }

    private void onPingResult(qt_media.Head head)
    {
        qt_media.PingUdpReq pingUdpReq = new qt_media.PingUdpReq();
        long nowTime = System.currentTimeMillis();
        PingAddress ping = findWaitingByIndex(head.uint32_seq.get());
        if (ping == null)
        {
            // An unknown sequence matches no waiting probe and is ignored.
            Logger2.warn(TAG, "not found the ping addr");
        }
        else
        {
            // The delay is the round-trip time in milliseconds: an emitTime of 1000 and a reply at
            // 1045 give 45.
            ping.delay = (int) (nowTime - ping.emitTime);
            Logger2.info(TAG, "ping " + IPUtil.ip2Str(ping.ip) + ":" + ping.port + " over, delay =" + ping.delay);
            onFinishPing(ping);
        }
    }

    @Override
    public boolean onReceive(byte[] data, int length) throws Exception
    {
        boolean unpackSuccess = false;
        // Wraps only the first length bytes, so extract sees no trailing buffer space.
        ByteBuffer recvBuf = ByteBuffer.wrap(data, 0, length);

        byte[] head_buff = null;

        head_buff = extract(recvBuf);


        qt_media.Head head = unpack(head_buff);
        if (head != null)
        {

            // Only sub-command 3, the value PingTask stamps on its requests, is handled, and only
            // then is true returned.
            switch (head.uint32_sub_cmd.get())
            {
                case 3:
                    onPingResult(head);
                    unpackSuccess = true;
                    break;
                default:
                    break;
            }
        }
        return unpackSuccess;
    }

    @Override
    public void onError(byte[] data) {}
}
