/*
 * Keeps a session with a voice server over a UDP stream channel: it sends enter, hello and leave
 * requests and audio packets, and decodes the replies. Every outgoing request reuses one header
 * prototype. Each send locks that header, sets its sequence, command and encryption flag, and then
 * calls pack. While resend is on, each audio packet is cached with its sequence number. A timer
 * started by connect resends cached packets older than one second, and replies with sub-command 4
 * remove their sequence from the cache. Incoming data passes through onReceive, extract and unpack
 * to the registered handlers, and connection events are forwarded to an optional outside delegate.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.qt_media;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;
import com.tencent.mediasdk.nowsdk.video.Hex;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import oicq.wlogin_sdk.tools.cryptor;

public class HostVoiceServer implements ConnectionDelegate, PbProtocolDelegate {
    private static final String TAG = "HostVoiceServer|AVTrace|Audio2";
    /**
     * Handlers are tried in insertion order, and addHandler skips any handler already present by
     * equals.
     */
    private Collection<PbMessageHandler> mHandlers;
    private StreamChannel mProtocolChannel;
    private byte[] mSTKey;
    private byte[] mSTSig;
    /**
     * Fixed fields are set once in the constructor, and the stream id and type are set in connect.
     * The per-request fields are overwritten under a lock on this object.
     */
    private qt_media.Head mHeadPrototype;
    /**
     * Raw counter; next() pre-increments it, so the first request carries sequence 1.
     */
    private int mSequenceNumber;
    private ConnectionDelegate mConnectionDelegate;
    /**
     * Attached as the reserved header field only on the enter request.
     */
    private byte[] mBufStreamExtraInfo;
    /**
     * Time of the last logged audio reply, used to limit that log line to one every 3000 ms.
     */
    private long mLastTime = 0;

    /**
     * 主动重传机制
     */
    private LinkedList<DataSentInfo> mCacheDataSent = new LinkedList<>();
    /**
     * Overwritten with 1000 at every cache entry check.
     */
    private int mExpectRTT;
    private Timer mTimer;
    /**
     * Set by connect; it decides whether audio packets are cached and whether shutdown stops the
     * timer.
     */
    private boolean mNeedResend;

    /**
     * One cached audio packet: the framed bytes as first sent, the first send time in ms, its
     * sequence, and how many times it has been resent.
     */
    private class DataSentInfo {
        byte [] mData;
        long mTimestamp;
        int mSequence;
        int resendTimes;

        DataSentInfo(byte []data, long timestamp,int sequence) {
            mData = data;
            mTimestamp = timestamp;
            mSequence = sequence;
            resendTimes = 0;
        }
    }

    /**
     * The key encrypts sequence numbers and encrypted bodies, and the sig goes into every control
     * request. Both must be non-null, because the log line reads their lengths.
     */
    public HostVoiceServer(byte[] key, byte[] sig, long uin, byte[] bufStreamExtraInfo) {
        mSTKey = key;
        mSTSig = sig;
        mHandlers = new ArrayList<PbMessageHandler>();
        mProtocolChannel = new QtUdpStreamChanel();
        // The channel reports received data and connection events back to this object.
        mProtocolChannel.setProtocolDelegate(this);
        mProtocolChannel.setConnectionDelegate(this);

        mHeadPrototype = new qt_media.Head();
        mHeadPrototype.uint64_uin.set(uin);
        mHeadPrototype.uint32_version.set(10000);
        mHeadPrototype.uint32_app_id.set(1000476);
        mHeadPrototype.uint32_client_type.set(403);

        mSequenceNumber = 0;
        mBufStreamExtraInfo = bufStreamExtraInfo;

        Logger2.info(TAG, "VoiceServer key len=%d, sig len=%d, uin=%d", key.length, sig.length, uin);
    }

    public void setConnectionDelegate(ConnectionDelegate delegate) {
        mConnectionDelegate = delegate;
    }

    public void addHandler(PbMessageHandler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHanlder(PbMessageHandler handler) {
        mHandlers.remove(handler);
    }

    public boolean connect(String ip, int port, long streamId, int streamType) {
        Logger2.info(TAG, "connect " + ip + ":" + port);
        // Registers itself again in case another delegate was set on the channel.
        mProtocolChannel.setConnectionDelegate(this);

        mHeadPrototype.uint64_stream_id.set(streamId);
        mHeadPrototype.uint32_stream_type.set(streamType);

        // Resend is switched on for every connection, so packets cached from an earlier session
        // are dropped before the check timer starts.
        mNeedResend = true;
        if(mNeedResend) {
            if (mCacheDataSent != null) {
                synchronized (mCacheDataSent) {
                    mCacheDataSent.clear();
                }
            }
            startCheckResend();
        }

        return mProtocolChannel.connect(ip, port);
    }

    /**
     * Command 102, sub-command 1, with an encrypted body. Returns whatever the channel's send
     * returns.
     */
    public boolean enter() {
        byte[] databuf;
        synchronized (mHeadPrototype) {
            Logger2.info(TAG, "enter()");
            qt_media.EnterReq req = new qt_media.EnterReq();
            req.uint64_timestamp.set(System.currentTimeMillis());
            req.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));
            byte[] bodybufData = req.toByteArray();

            // The sequence must be advanced before pack, because pack serializes the header as it
            // stands.
            increaseSeq();
            mHeadPrototype.uint32_cmd.set(102);
            mHeadPrototype.uint32_sub_cmd.set(1);
            mHeadPrototype.uint32_is_body_enc.set(1);

            if (mBufStreamExtraInfo != null) {
                mHeadPrototype.bytes_reserved.set(ByteStringMicro.copyFrom(mBufStreamExtraInfo));
            }

            databuf = pack(bodybufData);
        }
        boolean ret = mProtocolChannel.send(databuf);
        // Clears the extra info so that later hello, leave and audio headers do not carry it.
        mHeadPrototype.bytes_reserved.clear();
        return ret;
    }

    /**
     * Command 102, sub-command 5, with an encrypted body.
     */
    public boolean leave() {
        byte[] bodybufData;
        byte[] databuf;
        synchronized (mHeadPrototype) {
            Logger2.info(TAG, "leave()");
            qt_media.LeaveReq req = new qt_media.LeaveReq();
            req.uint64_timestamp.set(System.currentTimeMillis());
            req.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));

            bodybufData = req.toByteArray();
            increaseSeq();
            mHeadPrototype.uint32_cmd.set(102);
            mHeadPrototype.uint32_sub_cmd.set(5);
            mHeadPrototype.uint32_is_body_enc.set(1);

            databuf = pack(bodybufData);
        }
        return mProtocolChannel.send(databuf);
    }

    /**
     * Command 102, sub-command 2, with an encrypted body. It carries the current audio slice frame
     * rate along with the video one.
     */
    public boolean hello() {
        byte[] databuf;
        synchronized (mHeadPrototype) {

            qt_media.HelloReq req = new qt_media.HelloReq();
            req.uint64_timestamp.set(System.currentTimeMillis());
            req.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));
            // 上报视频切片帧率
            req.uint32_video_frame_rate.set(AVMonitor.getInstance().LiveInfo().CalcVideoSliceFrameRate());
            req.uint32_audio_frame_rate.set(AVMonitor.getInstance().LiveInfo().CalcAudioSliceFrameRate());
            byte[] bodybufData = req.toByteArray();
            increaseSeq();

            Logger2.verbose(TAG, "AV slice frame rate: Video(%d), Audio(%d), seq(%d)",
                    req.uint32_video_frame_rate.get(), req.uint32_audio_frame_rate.get(), mSequenceNumber);

            mHeadPrototype.uint32_cmd.set(102);
            mHeadPrototype.uint32_sub_cmd.set(2);
            mHeadPrototype.uint32_is_body_enc.set(1);

            databuf = pack(bodybufData);
        }
        return mProtocolChannel.send(databuf);
    }

    /**
     * Command 102, sub-command 4. The flag is 0, so pack sends the audio body unencrypted.
     */
    public Boolean sendAudioData(byte[] bodybufData) {
        byte[] databuf;
        synchronized (mHeadPrototype) {
            increaseSeq();
            mHeadPrototype.uint32_cmd.set(102);
            mHeadPrototype.uint32_sub_cmd.set(4);
            mHeadPrototype.uint32_is_body_enc.set(0);

            databuf = pack(bodybufData);
        }

        if(mNeedResend) {
            synchronized (mCacheDataSent) {
                long currentTime = System.currentTimeMillis();
                // Appending at the tail keeps the cache in send order. checkPackageNeedResend and
                // RemoveCachedData both rely on this to stop scanning early.
                mCacheDataSent.addLast(new DataSentInfo(databuf, currentTime, mSequenceNumber));
            }
        }

        return mProtocolChannel.send(databuf);
    }

    /**
     * The mask keeps the low 27 bits. For example, a counter of 0x8000001 yields 1.
     */
    private int next() {
        return ++mSequenceNumber & 0x7FFFFFF;
    }

    /**
     * Stores the sequence plain in the header and also encrypted as four big-endian bytes. For
     * example, 258 becomes 00 00 01 02 before encryption.
     */
    private void increaseSeq() {
        int seq = next();
        mHeadPrototype.uint32_seq.set(seq);

        byte[] seqbytes = new byte[4];
        seqbytes[0] = (byte) ((seq >> 24) & 255);
        seqbytes[1] = (byte) ((seq >> 16) & 255);
        seqbytes[2] = (byte) ((seq >> 8) & 255);
        seqbytes[3] = (byte) ((seq >> 0) & 255);

        byte[] encryptseq = cryptor.encrypt(seqbytes, 0, seqbytes.length, mSTKey);
        mHeadPrototype.bytes_enc_seq.set(ByteStringMicro.copyFrom(encryptseq));
    }

    /**
     * Frame layout: byte 0x02, header length, body length, header, body, byte 0x03. The body is
     * encrypted only when the header flag is 1, so the length written is the encrypted length.
     * Returns null if writing throws IOException. Callers in this class hold the header lock.
     */
    public byte[] pack(byte[] body) {
        byte[] buffer = null;
        byte stx = 0x02;
        byte etx = 0x03;
        try {
            byte[] header = mHeadPrototype.toByteArray();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(stx);

            if (mHeadPrototype.uint32_is_body_enc.get() == 1) {
                body = cryptor.encrypt(body, 0, body.length, mSTKey);
            }
            IOUtils.writeInt(stream, header.length);
            IOUtils.writeInt(stream, body.length);
            stream.write(header);
            stream.write(body);
            stream.write(etx);

            buffer = stream.toByteArray();
        } catch (IOException e) {
            Logger2.logThrowable(e);
        }
        return buffer;
    }

    /**
     * The task first runs at once, then every 1000 ms on the timer's own thread.
     */
    private void startCheckResend() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkPackageNeedResend();
            }
        }, 0, 1000);

    }

    /**
     * Scans from the oldest entry. An entry more than 1000 ms past its first send time is resent,
     * and its timestamp is not updated. For example, a packet sent at t=0 is resent on the checks
     * just after 1000 and 2000, then dropped on the next check. The first entry still within 1000
     * ms ends the scan, since every later entry is newer.
     */
    private void checkPackageNeedResend() {
        if (mCacheDataSent != null) {
            synchronized (mCacheDataSent) {
                Iterator<DataSentInfo> iterator = mCacheDataSent.iterator();

                while (iterator.hasNext()) {
                    DataSentInfo current = iterator.next();


                    mExpectRTT = 1000;
                    if ((current.mTimestamp + mExpectRTT) < System.currentTimeMillis()) { //未收到ACK
                        if (current.resendTimes < 2) {
                            current.resendTimes++;
                            mProtocolChannel.send(current.mData);
                            Logger2.info(TAG, "sendAudioData 重传 seq=%d", current.mSequence);
                        } else {
                            Logger2.warn(TAG, "sendAudioData 已经重试了三次，直接丢弃包");
                            iterator.remove();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * A cancelled Timer cannot accept new tasks, so the field is nulled to let startCheckResend
     * create a fresh one.
     */
    private void cancelCheckNeedResend() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        mTimer = null;
    }

    /**
     * Stops the resend timer and empties the cache before closing the channel.
     */
    public void shutdown() {
        Logger2.info(TAG, "shutdown");

        if(mNeedResend) {
            cancelCheckNeedResend();

            if (mCacheDataSent != null) {
                synchronized (mCacheDataSent) {
                    mCacheDataSent.clear();
                }
            }
        }

        if (mProtocolChannel != null) {
            mProtocolChannel.close();
        }
    }

    /**
     * Reads one frame from the buffer's position and returns only the header bytes; the body is
     * skipped. Returns null on negative lengths, too few bytes or a wrong end byte. Throws if the
     * start byte is not 0x02.
     */
    public byte[] extract(ByteBuffer recvBuffer) throws Exception {
        byte[] dataout = null;
        byte stx = recvBuffer.get();
        if (stx == 0x02) {
            int headLen = recvBuffer.getInt();
            int bodyLen = recvBuffer.getInt();
            if (headLen < 0 || bodyLen < 0) {
                Logger2.error(TAG, "receive respons, format error length! headLen=%d, bodyLen=%d", headLen, bodyLen);
            } else if (recvBuffer.remaining() < ((long) headLen + bodyLen + 1)) {
                recvBuffer.position(0);
                recvBuffer.compact();
            } else {
                byte[] headerbuf = new byte[headLen];
                if (recvBuffer.remaining() < headLen) {
                    Logger2.info(TAG, "receive response, can't extract. remain=%d, headLen=%d, bodyLen=%d",
                            recvBuffer.remaining(), headLen, bodyLen);
                } else {
                    recvBuffer.get(headerbuf);
                    recvBuffer.position(recvBuffer.position() + bodyLen);
                    byte etx = recvBuffer.get();
                    if (etx == 0x03) {
                        dataout = headerbuf;
                    } else {
                        Logger2.error(TAG, "receive respons, format error etx!");
                    }
                }
            }

        } else {
            Logger2.error(TAG, "receive respons, format error stx!");
            throw new Exception("receive respons, format error stx!");
        }
        return dataout;
    }

    /**
     * Returns null for null input or bytes that do not parse as a header.
     */
    public qt_media.Head unpack(byte[] data) {
        qt_media.Head result = null;
        if (data != null) {
            qt_media.Head head = new qt_media.Head();
            try {
                head.mergeFrom(data);
                result = head;
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean onReceive(byte[] data, int length) throws Exception {
        for (PbMessageHandler handler : mHandlers) {
            qt_media.Head head = unpack(extract(ByteBuffer.wrap(data, 0, length)));
            if (head == null) {
                Logger2.warn(TAG, "voice onReceive can't unpack rsp data!");
                return false;
            }

            // Sub-command 4 is the audio reply. Its sequence acknowledges the cached packet so
            // that it is not resent.
            if (head.uint32_sub_cmd.get() == 4) {
                if (mNeedResend) {
                    RemoveCachedData(head.uint32_seq.get());
                }

                if ((System.currentTimeMillis() - mLastTime) > 3000) {
                    Logger2.info(TAG, "sendAudioData response result = %d mSequenceNumber：%d", head.uint32_err_code.get(),head.uint32_seq.get());
                    mLastTime = System.currentTimeMillis();
                }
            }
            if (handler.handle(head, new byte[0])) {
                break;
            }
        }
        return true;
    }

    /**
     * Walks the send-ordered cache, removes the entry whose sequence matches, and stops at the
     * first larger sequence.
     */
    private void RemoveCachedData(int seq) {
        synchronized (mCacheDataSent) {
            int nIndex = 0;
            for (int i = 0; i < mCacheDataSent.size(); i++) {
                nIndex = i;
                DataSentInfo sentInfo = mCacheDataSent.get(i);
                if (sentInfo.mSequence == seq) {
                    mCacheDataSent.remove(nIndex);
                } else if (sentInfo.mSequence > seq) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean onDataSendOut(int byteSend) {
        return false;
    }

    @Override
    public void onError(byte[] data) {
        Logger2.info(TAG, "VoiceServer onError!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Dumps the failed bytes in hex.
        Hex.printHex(data);
    }

    @Override
    public void didConnectToHost(String hostName, int port) {
        Logger2.info(TAG, "connected to voice server!");

        if (mConnectionDelegate != null) {
            mConnectionDelegate.didConnectToHost(hostName, port);
        }
    }

    @Override
    public void willDisconnectWithError() {
        Logger2.warn(TAG, "will disconnect from voice server!");

        if (mConnectionDelegate != null) {
            mConnectionDelegate.willDisconnectWithError();
        }
    }

    @Override
    public void onSocketDidDisconnect() {
        Logger2.info(TAG, "voice onSocketDidDisconnect");

        if (mConnectionDelegate != null) {
            mConnectionDelegate.onSocketDidDisconnect();
        }
    }

    @Override
    public void onSocketError(int error, String message) {
        Logger2.info(TAG, "voice onSocketError error=%d,message=%s", error, message);

        if (mConnectionDelegate != null) {
            mConnectionDelegate.onSocketError(error, message);
        }
    }
}
