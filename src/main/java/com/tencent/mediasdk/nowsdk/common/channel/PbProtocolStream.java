/*
 * Frames media requests into packets made of a protobuf head and a body, sends them over a TCP or
 * UDP stream channel, and parses replies back into heads for the registered handlers. One shared
 * head prototype holds the uin, stream id and stream type set by the constructor and connect. Each
 * request method locks that prototype, advances the sequence, sets the command fields and packs,
 * then sends after the lock is released. On UDP, sent AV packets are cached and a one-second timer
 * resends them until a reply with the same sequence removes them. After leave, shutdown waits for
 * the leave reply or two seconds before closing the channel.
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

/**
 * Serves as both the connection delegate and the protocol delegate of its own channel, so connect
 * wires up the receive and socket callbacks.
 */
public class PbProtocolStream implements ConnectionDelegate, PbProtocolDelegate {

	protected static String TAG = "PbProtocolStream|AVTRACE";
	/**
	 * Copied into uint32_cmd of every request. This class never assigns it, so it stays 0 until a
	 * subclass or same-package code sets it; the value 103 turns on rate reporting in hello.
	 */
	protected int mMediaCmd;
	/**
	 * Shared, mutable head reused for every outgoing packet. It is also the monitor that keeps
	 * increaseSeq, the field changes and pack together for one packet at a time.
	 */
	protected qt_media.Head mHeadPrototype;
	protected StreamChannel mProtocolChannel;

	private SimpleConnectionDelegate mConnectionDelegate;
	private Collection<PbMessageHandler> mHandlers;

	private int mSequenceNumber;

	/**
	 * For TCP this is a 512 KB reassembly buffer, left in write mode between receives. For UDP it
	 * is rebound to wrap each incoming datagram.
	 */
	private ByteBuffer mByteBuf;
	private byte[] mSTKey;
	private byte[] mSTSig;
	private byte[] mBufStreamExtraInfo;
	private boolean bUdp;
	/**
	 * True once leave has been sent, until the leave reply arrives or the two-second wait in
	 * shutdown expires; while it is true, shutdown does not close the channel.
	 */
	private boolean m_bSendingLeave = false;

	private boolean mNeedResend;
	private int mExpectRTT;
	/**
	 * Used only on UDP. Entries are appended in send order, so sequences ascend, and every access
	 * locks the list itself.
	 */
	private LinkedList<DataSentInfo> mCacheDataSent;
	private Timer mTimer;
	private long mTotalDataLength = 0;
	private long mTotalSentLength = 0;
	private Object mLockForDataSentStatistic = new Object();
	private Logger2.CountingRateLimiter mDataSendFpsLog = new Logger2.CountingRateLimiter(3 * 1000);
	private long mLastTime = 0;
	private Logger2.CountingRateLimiter mDataSentFpsLog = new Logger2.CountingRateLimiter(3 * 1000);


	/**
	 * One packed AV packet kept for retransmission; resendTimes counts how many times it has been
	 * sent again.
	 */
	private class DataSentInfo {
		byte[] mData;
		long mTimestamp;
		int resendTimes;
		int mSequence;

		DataSentInfo(byte[] pData, long pTimestamp, int pSequence) {
			mData = pData;
			mTimestamp = pTimestamp;
			mSequence = pSequence;
			resendTimes = 0;
		}
	};

	/**
	 * The key encrypts the sequence and the encrypted bodies, and the sig is copied into every
	 * enter, hello and leave. Neither may be null, because their lengths are logged here.
	 */
	PbProtocolStream(byte[] key, byte[] sig, long uin, byte[] bufStreamExtraInfo) {
		mSTKey = key;
		mSTSig = sig;
		mBufStreamExtraInfo = bufStreamExtraInfo;
		mHandlers = new ArrayList<PbMessageHandler>();

		mHeadPrototype = new qt_media.Head();
		mHeadPrototype.uint64_uin.set(uin);
		mHeadPrototype.uint32_version.set(10000);
		mHeadPrototype.uint32_app_id.set(1000476);
		mHeadPrototype.uint32_client_type.set(403);

		mSequenceNumber = 0;
		Logger2.info(TAG, "VoiceServer key len=%d, sig len=%d, uin=%d", key.length, sig.length, uin);
	}


	public void setConnectionDelegate(SimpleConnectionDelegate delegate) {
		mConnectionDelegate = delegate;
	}

	public void addHandler(PbMessageHandler handler) {
		// Duplicates are ignored, and onReceive tries handlers in the order they were added.
		if(!mHandlers.contains(handler))
			mHandlers.add(handler);
	}

	public boolean connect(String host, int port, long pStreamId, int pStreamType, boolean udp) {
		bUdp = udp;
		Logger2.info(TAG, "connect " + host + ":" + port);

		if (udp) {
			mNeedResend = true;
			startCheckResend();
			mCacheDataSent = new LinkedList<DataSentInfo>();
			// The channel is reused only when its transport type matches; a TCP channel also gets
			// a fresh 512 KB reassembly buffer, and each TCP connect starts with it empty.
			if (mProtocolChannel == null || QtTcpStreamChanel.class.isInstance(mProtocolChannel))
				mProtocolChannel = new QtUdpStreamChanel();
		} else {
			if (mProtocolChannel == null || QtUdpStreamChanel.class.isInstance(mProtocolChannel)) {
				mProtocolChannel = new QtTcpStreamChanel(null);
				mByteBuf = ByteBuffer.allocate(512 * 1024);
			}
			// Clearing puts the buffer in write mode at position 0, which is the state onReceive
			// expects before its put.
			mByteBuf.clear();
		}

		mTotalSentLength = 0;
		mTotalDataLength = 0;

		mProtocolChannel.setProtocolDelegate(this);
		mProtocolChannel.setConnectionDelegate(this);

		// Set on the prototype, so every later packet carries this stream's id and type.
		mHeadPrototype.uint64_stream_id.set(pStreamId);
		mHeadPrototype.uint32_stream_type.set(pStreamType);

		// Cleared here so that a shutdown after reconnecting does not wait on a leave from an
		// earlier session.
		m_bSendingLeave = false;
		return mProtocolChannel.connect(host, port);
	}

	/**
	 * Builds sub-command 1 with an encrypted body. The extra stream info goes into the reserved
	 * bytes of this packet only.
	 */
	public boolean enter() {
		byte[] results;
		//synchronize with increaseSeq() and heart beat
		synchronized(mHeadPrototype) {
			qt_media.EnterReq enterReq = new qt_media.EnterReq();
			enterReq.uint64_timestamp.set(System.currentTimeMillis());
			enterReq.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));

			byte[] bytesEnter = enterReq.toByteArray();

			increaseSeq();
			mHeadPrototype.uint32_cmd.set(mMediaCmd);
			mHeadPrototype.uint32_sub_cmd.set(1);
			mHeadPrototype.uint32_is_body_enc.set(1);

			if(mBufStreamExtraInfo != null)
				mHeadPrototype.bytes_reserved.set(ByteStringMicro.copyFrom(mBufStreamExtraInfo));
			results = pack(bytesEnter);
			//用后就将其置空
			mHeadPrototype.bytes_reserved.clear();
		}
		// Only building and packing are serialized; the channel send runs outside the head lock.
		return send(results);
	}

	public boolean leave() {
		byte[] results;
		//synchronize with increaseSeq() and heart beat
		synchronized(mHeadPrototype) {
			Logger2.info(TAG+"|"+TAG, "leave()");

			qt_media.LeaveReq leaveReq = new qt_media.LeaveReq();
			leaveReq.uint64_timestamp.set(System.currentTimeMillis());
			leaveReq.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));

			byte[] bytesLeave = leaveReq.toByteArray();

			increaseSeq();
			mHeadPrototype.uint32_cmd.set(mMediaCmd);
			mHeadPrototype.uint32_sub_cmd.set(5);
			mHeadPrototype.uint32_is_body_enc.set(1);

			results = pack(bytesLeave);
		}
		boolean returnValue = send(results);
		// Set whether or not the send succeeded, so a later shutdown still waits for a reply or
		// the timeout.
		m_bSendingLeave = true;
		return returnValue;
	}

	public boolean hello() {
		byte[] results;
		//synchronize with increaseSeq() and heart beat
		synchronized(mHeadPrototype) {
			qt_media.HelloReq heloReq = new qt_media.HelloReq();
			heloReq.uint64_timestamp.set(System.currentTimeMillis());
			heloReq.bytes_sig.set(ByteStringMicro.copyFrom(mSTSig));
			// Only for media command 103 does the hello body carry the video and audio frame
			// rates, bit rate and bandwidth taken from AVMonitor's live info.
			if(mMediaCmd == 103){
				//上报视频帧率和音频帧率
				heloReq.uint32_video_frame_rate.set(AVMonitor.getInstance().LiveInfo().mLastmVideoSliceFrameRate);
				heloReq.uint32_audio_frame_rate.set(AVMonitor.getInstance().LiveInfo().mLastmVoiceSliceFrameRate);
				heloReq.uint32_bit_rate.set(AVMonitor.getInstance().LiveInfo().getBitRate());
				heloReq.uint32_band_width.set(AVMonitor.getInstance().LiveInfo().getBindWidth());

				Logger2.verbose(TAG, "AV slice frame rate: Video(%d), Audio(%d), seq(%d), width(%d), bitrate(%d)",
						heloReq.uint32_video_frame_rate.get(), heloReq.uint32_audio_frame_rate.get(), mSequenceNumber,
						heloReq.uint32_band_width.get(), heloReq.uint32_bit_rate.get());
			}
			byte[] bytesHelo = heloReq.toByteArray();

			increaseSeq();
			mHeadPrototype.uint32_cmd.set(mMediaCmd);
			mHeadPrototype.uint32_sub_cmd.set(2);
			mHeadPrototype.uint32_is_body_enc.set(1);

			results = pack(bytesHelo);
		}
		return send(results);
	}

	/**
	 * Sub-command 4 with a plain body. The cached entry stores the raw counter, which equals the
	 * masked head sequence while the counter stays at or below 0x07ffffff.
	 */
	public Boolean sendAVData(byte[] pAudio) {
		byte[] results;
		synchronized(mHeadPrototype) {
			increaseSeq();
			mHeadPrototype.uint32_cmd.set(mMediaCmd);
			mHeadPrototype.uint32_sub_cmd.set(4);
			mHeadPrototype.uint32_is_body_enc.set(0);

			results = pack(pAudio);
		}
		if (mNeedResend) {
			synchronized (mCacheDataSent)	{
				final long pTime = System.currentTimeMillis();
				mCacheDataSent.addLast(new DataSentInfo(results, pTime, mSequenceNumber));
			}
		}
		return send(results);
	}

	/**
	 * Counts every byte handed to the channel, resends included. onDataSendOut counts what the
	 * channel reports as sent, and the difference is the backlog.
	 */
	protected boolean send(byte[] bytes) {
		synchronized (mLockForDataSentStatistic) {
			mTotalDataLength += bytes.length;
			if (mDataSendFpsLog.tryAcquire()) {
				Logger2.verbose(TAG, "VideoGears send fps=%d, mTotalDataLength=%d",
						mDataSendFpsLog.fpsAndReset(), mTotalDataLength);
			}
		}
		return mProtocolChannel.send(bytes);
	}

	private int next() {
		// Pre-increments the counter and keeps only the low 27 bits. For example, a counter of
		// 0x08000001 gives sequence 1, while the counter itself keeps growing.
		return (++mSequenceNumber) & 0x07ffffff;
	}

	protected void increaseSeq() {
		int seq = next();
		mHeadPrototype.uint32_seq.set(seq);
		// Splits the sequence into big-endian bytes, so 258 becomes 00 00 01 02. These are then
		// encrypted with the session key into bytes_enc_seq, next to the plain uint32_seq.
		byte[] b = new byte[4];
		b[0] = (byte) ((seq >> 24) & 0xff);
		b[1] = (byte) ((seq >> 16) & 0xff);
		b[2] = (byte) ((seq >> 8) & 0xff);
		b[3] = (byte) (seq & 0xff);

		byte[] results = cryptor.encrypt(b, 0, 4, mSTKey);
		if (Logger2.isReady()) {
			int subCmd = mHeadPrototype.uint32_sub_cmd.get();
			if (subCmd == 5 || subCmd == 2) {
				Hex.printHex(results);
				Logger2.info(TAG, "hello or leave cmd=%d encryptSeqLen=%d, seq:%d",
						subCmd, results.length, seq);
			}
		}
		mHeadPrototype.bytes_enc_seq.set(ByteStringMicro.copyFrom(results));
	}

	/**
	 * Frame layout: 0x02, head length, body length, head, body, 0x03. When is_body_enc is 1 the
	 * body is encrypted and the length written is the ciphertext length. A 20-byte head with a
	 * 100-byte plain body gives 130 bytes. Returns null only if a write throws.
	 */
	public byte[] pack(byte[] bodyData) {
		byte[] results = null;
		try {
			byte[] headProtoData = mHeadPrototype.toByteArray();
			int headLen = headProtoData.length;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] stx = new byte[]{(byte) 0x02};
			byte[] etx = new byte[]{(byte) 0x03};

			buf.write(stx);
			int bodyLen = 0;
			if(mHeadPrototype.uint32_is_body_enc.get() == 1) {
				byte[] encryptBody= cryptor.encrypt(bodyData, 0, bodyData.length, mSTKey);
				bodyLen = encryptBody.length;
				IOUtils.writeInt(buf, headLen);
				IOUtils.writeInt(buf, bodyLen);
				if(Logger2.isReady()){
					int subCmd = mHeadPrototype.uint32_sub_cmd.get();
					if(subCmd == 2) {
						Hex.printHex(encryptBody);
						Logger2.info(TAG, "Hello body len=%d, encrypt len=%d",
								bodyData.length, encryptBody.length);
					}
				}
				buf.write(headProtoData);
				buf.write(encryptBody);
			} else {
				bodyLen = bodyData.length;
				IOUtils.writeInt(buf, headLen);
				IOUtils.writeInt(buf, bodyLen);
				buf.write(headProtoData);
				buf.write(bodyData);
			}

			buf.write(etx);

			results = buf.toByteArray();
		} catch (IOException e) {
			Logger2.logThrowable(e);
		}
		return results;
	}

	/**
	 * Reuses one Timer and runs the check at once, then every 1000 ms on the timer thread. connect
	 * calls this before it creates the cache, which is why the check first tests for null.
	 */
	private void startCheckResend() {
		if(mTimer == null)
			mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkPackageNeedResend();
			}
		}, 0, 1000);
	}

	//每秒检查一次缓存的数据包
	private void checkPackageNeedResend() {
		if (mCacheDataSent == null)
			return;
		synchronized (mCacheDataSent) {
			final Iterator<DataSentInfo> it = mCacheDataSent.iterator();
			while (it.hasNext()) {
				DataSentInfo packet = it.next();
				mExpectRTT = 1000;
				//未达预期RTT, 不应该再往下执行
				if (packet.mTimestamp + mExpectRTT >= System.currentTimeMillis())
					return;
				//重传两次, 放弃重传
				if (packet.resendTimes < 2) {
					packet.resendTimes++;
					send(packet.mData); //重传
					Logger2.warn(TAG, "sendAVData 重传 seq=%d", packet.mSequence);
				} else {
					Logger2.warn(TAG, "sendAVData 已经重试了三次，直接丢弃包");
					it.remove();
				}
			}
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so the field is nulled to let the next caller
	 * create a fresh one.
	 */
	private void cancelCheckNeedResend() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mTimer = null;
	}

	/**
	 * On UDP this stops the resend timer and empties the cache. If a leave is pending, it
	 * schedules a one-shot task 2000 ms later that clears the flag and calls shutdown again, which
	 * then closes the channel. A leave reply in onReceive takes the same path at once.
	 */
	public void shutdown() {
		Logger2.info(TAG, "shutdown");
		if (mNeedResend) {
			cancelCheckNeedResend();
			if (mCacheDataSent != null) {
				synchronized (mCacheDataSent) {
					mCacheDataSent.clear();
				}
			}
		}
		if (m_bSendingLeave) {
			Logger2.info(TAG, "m_bSendingLeave == true, wait 2 second");
			if (mTimer == null)
				mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (m_bSendingLeave) {
						Logger2.warn(TAG, "m_bSendingLeave == false, after 2 second");
						m_bSendingLeave = false;
						shutdown();
					}
				}
			}, 2000);
		} else {
			if (mProtocolChannel != null) {
				Logger2.info(TAG, "mProtocolChannel.close in shutdown");
				mProtocolChannel.close();
			}
		}
	}

	/**
	 * Needs at least 10 bytes: the start byte, two ints and the end byte. It parses one frame and
	 * returns only its head, reading the body and discarding it. An incomplete frame rewinds the 9
	 * bytes already read: with 50 bytes remaining, a 20-byte head and a 30-byte body need 51, so
	 * it waits. A bad start byte or a head over 64 KB throws, and a bad end byte returns null.
	 */
	private byte[] extract(ByteBuffer byteBuf)throws Exception {
		byte[] rspHeadPro = null;
		if (byteBuf.remaining() < 10)
			return null;

		byte stx = byteBuf.get();
		if (stx != 0x02) {
			Logger2.error(TAG, "receive respons, format error stx!");
			throw new Exception("receive respons, format error stx!");
		}

		int headLen = byteBuf.getInt();
		int bodyLen = byteBuf.getInt();

		//余数不足，回滚指针，等待更多数据
		if (headLen <= 0 || byteBuf.remaining() < headLen + bodyLen + 1) {
			byteBuf.position(byteBuf.position() - 9);
			return null;
		}

		if (headLen > 64 * 1024) {
			Logger2.error(TAG, "receive response, too big head len!");
			throw new Exception("receive response, too big head len!");
		}
		try {
			rspHeadPro = new byte[headLen];
		} catch (Exception e) {
			Logger2.logThrowable(e);
		}
		byteBuf.get(rspHeadPro);
		if (bodyLen > 0) {
			byteBuf.get(new byte[bodyLen]);
		}
		byte etx = byteBuf.get();
		if (etx != 0x03) {
			Logger2.error(TAG, "receive respons, format error etx!");
			rspHeadPro = null;
		}
		return rspHeadPro;
	}

	/**
	 * Returns null for null input or a head that fails to parse; onReceive stops its loop on
	 * either.
	 */
	public qt_media.Head unpack(byte[] headData) {
		qt_media.Head rspHead = null;
		if(headData == null)
			return rspHead;

		rspHead = new qt_media.Head();
		try {
			rspHead.mergeFrom(headData);
		} catch (InvalidProtocolBufferMicroException e) {
			rspHead = null;
			e.printStackTrace();
		}
		return rspHead;
	}

	@Override
	public boolean onReceive(byte[] rawData, int byteLen) throws Exception {
		if (bUdp) {
			mByteBuf = ByteBuffer.wrap(rawData, 0, byteLen);
		} else {
			mByteBuf.put(rawData, 0, byteLen);
			mByteBuf.flip();
		}

		while (true) {
			byte[] headArray = extract(mByteBuf);

			if (headArray == null) {
				break;
			}

			qt_media.Head rspHead = unpack(headArray);

			if (rspHead == null) {
				Logger2.warn(TAG, "onReceive can't unpack rsp data!");
				break;
			}

			int subCmd = rspHead.uint32_sub_cmd.get();
			if (subCmd == 4) {
				if (mNeedResend) {
					// 收到sendAVData回包, 移除对应的缓存包
					RemoveCachedData(rspHead.uint32_seq.get());
				}
				boolean needprint = false;
				// This result line is logged at most once every 3 seconds, and only when Logger2
				// is not ready.
				if (!Logger2.isReady()) {
					if (System.currentTimeMillis() - mLastTime > 3 * 1000){
						needprint = true;
						mLastTime = System.currentTimeMillis();
					}
				}

				if (needprint){
					Logger2.info(TAG, "sendAVData result = %d mSequenceNumber：%d", rspHead.uint32_err_code.get(), rspHead.uint32_seq.get());
				}

			} else if (subCmd == 5){
				Logger2.info(TAG, "leave response, shutdown!");
				m_bSendingLeave = false;
				shutdown();
			}

			if (rspHead.uint32_err_code.get() != 0) {
				Logger2.info(TAG, "VideoServer response result=%d, seq=%d, subCmd=%d",
						rspHead.uint32_err_code.get(), rspHead.uint32_seq.get(), rspHead.uint32_sub_cmd.get());
			}

			// The first handler that returns true stops delivery of this head to the handlers
			// after it.
			for (Iterator<PbMessageHandler> it = mHandlers.iterator(); it.hasNext(); ) {
				PbMessageHandler handler = it.next();
				if(handler.handle(rspHead, null)) {
					break;
				}
			}
		}

		if(!bUdp) {
			mByteBuf.compact();
		}
		return true;
	}

    /**
     * Relies on the cache being in ascending sequence order, so the scan stops at the first larger
     * sequence.
     */
    private void RemoveCachedData(int pSequence) {
        synchronized(mCacheDataSent) {
            for (int i = 0; i < mCacheDataSent.size(); i++) {
				DataSentInfo pair = mCacheDataSent.get(i);
				if (pair.mSequence == pSequence) {
					mCacheDataSent.remove(i);
				} else if (pair.mSequence > pSequence) {
					break;
				}
			}
		}
	}

	@Override
	public void didConnectToHost(String host, int port) {
		Logger2.verbose(TAG,"connected to server!");
		if (mConnectionDelegate != null) {
			mConnectionDelegate.didConnectToHost(host, port);
		}
	}

	@Override
	public void willDisconnectWithError() {
		Logger2.verbose(TAG,"will disconnect from voice server!");
		if (mConnectionDelegate != null) {
			mConnectionDelegate.willDisconnectWithError();
		}
	}


	@Override
	public void onSocketDidDisconnect() {
		Logger2.verbose(TAG,"onSocketDidDisconnect");
		if (mConnectionDelegate != null) {
			mConnectionDelegate.willDisconnectWithError();
		}
	}

	@Override
	public void onSocketError(int errorCode, String message) {
		Logger2.verbose(TAG,"onSocketError error=%d,message=%s", errorCode,message);
		if (mConnectionDelegate != null) {
			mConnectionDelegate.willDisconnectWithError();
		}
	}

	@Override
	public boolean onDataSendOut(int dataLength) {
		synchronized (mLockForDataSentStatistic) {
			mTotalSentLength += dataLength;
			if (mDataSentFpsLog.tryAcquire()) {
				Logger2.verbose(TAG, "VideoGears send fps=%d, mTotalSentLength=%d",
						mDataSentFpsLog.fpsAndReset(), mTotalSentLength);
			}
			return true;
		}
	}

	@Override
	public void onError(byte[] errData) {
		Logger2.info(TAG, "onError!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		if (errData != null) {
			Hex.printHex(errData);
		}

	}

	public int getSequenceNumber() {
		return mSequenceNumber;
	}

	public long getTotalSentLength() {
		return mTotalSentLength;
	}

	/**
	 * For example, 5000 bytes handed to the channel with 3200 reported sent leaves 1800 still
	 * pending.
	 */
	public long getNeedSendDataLength() {
		synchronized (mLockForDataSentStatistic) {
			return mTotalDataLength - mTotalSentLength;
		}
	}

	/**
	 * connect also zeroes both totals, so the figures cover one connection at most.
	 */
	public void clearDataSendStatistic() {
		synchronized (mLockForDataSentStatistic) {
			mTotalSentLength = 0;
			mTotalDataLength = 0;
		}
	}

}
