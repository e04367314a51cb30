/*
 * Sends one UDP probe to every host and port pair and registers each with the manager so that
 * replies can be matched and timed. ping() walks the hosts-by-ports grid. Each sendPing builds a
 * request body with the current time and the signature, stamps the shared head with the next
 * sequence number, and frames head and body. It reports a PingAddress to the manager and only then
 * sends the datagram. The head is built once in the constructor and changed on every send, so
 * sends must happen one at a time. close() shuts the channel and stops any remaining sends.
 */
package com.tencent.mediasdk.nowsdk.common.ping;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.IPUtil;
import com.tencent.mediasdk.nowsdk.common.channel.QtUdpStreamChanel;
import com.tencent.mediasdk.nowsdk.common.qt_media;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oicq.wlogin_sdk.tools.cryptor;

public class PingTask implements IPingTask
{
    public static final String PING_PADDING = "1234567abcdefg";

    private static final String TAG = "PingTask|AVTRACE";

    private VoicePingManager mPingManager;
    private QtUdpStreamChanel mPd;
    /**
     * One head is reused for every packet; only its sequence fields change between sends.
     */
    private qt_media.Head mHeadPrototype;
    private List<Integer> mHosts;
    private List<Integer> mPorts;
    private int mMaxPingCount;
    /**
     * This is the next sequence number, and it is also the PingAddress index that the manager
     * matches replies by.
     */
    private int mCurrentPingIndex;
    private int mPingType;
    private byte[] mSTKey;
    private byte[] mSTSig;
    private boolean mCanSendPing;

    public PingTask(VoicePingManager pingManager, Collection<Integer> hosts, Collection<Integer> ports, int pingType, byte[] stKey, byte[] stSig, long uin, long streamID, int streamType)
    {
        mCanSendPing = false;
        mPingManager = pingManager;
        // Copies the collections, so later changes to the caller's collections don't affect the
        // send loop.
        mHosts = new ArrayList<Integer>(hosts);
        mPorts = new ArrayList<Integer>(ports);
        mPingType = pingType;
        mPd = new QtUdpStreamChanel();
        // Registers the manager as the channel's protocol delegate, the object whose onReceive
        // parses the replies.
        mPd.setProtocolDelegate(mPingManager);
        mPd.bind(null);
        mCurrentPingIndex = 0;
        mMaxPingCount = 0;
        mCanSendPing = true;
        mSTKey = stKey;
        mSTSig = stSig;
        mHeadPrototype = new qt_media.Head();
        mHeadPrototype.uint64_uin.set(uin);
        mHeadPrototype.uint32_version.set(10000);
        mHeadPrototype.uint32_app_id.set(1000476);
        mHeadPrototype.uint32_client_type.set(403);
        // The command depends on the stream type; for any type other than 1 or 2 the command field
        // is left unset.
        if (streamType == 1) {
            mHeadPrototype.uint32_cmd.set(102);
        } else if (streamType == 2) {
            mHeadPrototype.uint32_cmd.set(103);
        }
        mHeadPrototype.uint32_sub_cmd.set(3);

        mHeadPrototype.uint64_stream_id.set(streamID);
        mHeadPrototype.uint32_stream_type.set(streamType);
    }

    @Override
    public boolean isAllPingFinished()
    {
        // Compares the next sequence number with the hosts-times-ports total set by ping(); before
        // ping() both are zero, so this reports true.
        return mCurrentPingIndex >= mMaxPingCount;
    }

    @Override
    public PingAddress sendPing(int ip, int port, int type)
    {
        // Converts the integer address to text; the string overload turns it back into an integer
        // for PingAddress.ip.
        String ipStr = IPUtil.ip2Str(ip);
        return this.sendPing(ipStr, port, type);
    }

    private void increaseSeq()
    {
        // Sets both the plain sequence and a copy encrypted with mSTKey. The sequence is split
        // into four big-endian bytes, so 258 becomes 0,0,1,2. This method does not advance the
        // counter; sendPing does that after reading it.
        int seq = mCurrentPingIndex;
        mHeadPrototype.uint32_seq.set(seq);
        byte[] tea_enc_seq = cryptor.encrypt(new byte[] {(byte) (seq >> 24 & 255), (byte) (seq >> 16 & 255), (byte) (seq >> 8 & 255), (byte) (seq & 255)}, 0, 4, this.mSTKey);
        mHeadPrototype.bytes_enc_seq.set(ByteStringMicro.copyFrom(tea_enc_seq));
    }

    @Override
    public PingAddress sendPing(String ip, int port, int type)
    {
        byte[] pktData = null;
        Logger2.info(TAG, "sendPing " + ip + ":" + port);


        qt_media.PingUdpReq pingUdpReq = new qt_media.PingUdpReq();
        pingUdpReq.uint64_timestamp.set(System.currentTimeMillis());
        pingUdpReq.bytes_sig.set(ByteStringMicro.copyFrom(this.mSTSig));

        byte[] body = pingUdpReq.toByteArray();
        // Must run before pack so that the serialized head carries this packet's sequence.
        increaseSeq();
        pktData = pack(body);

        PingAddress info = new PingAddress();
        info.ip = IPUtil.str2IP(ip);
        // The index equals the sequence just written into the head, which is how the manager
        // matches the reply; the post-increment moves it on for the next send.
        info.index = mCurrentPingIndex++;
        info.type = type;
        info.port = port;
        info.emitTime = System.currentTimeMillis();
        // Registered before sending, so a reply that arrives quickly can already be found.
        this.mPingManager.onWaitingPing(info);
        InetSocketAddress adr = new InetSocketAddress(ip, port);

        if (mPd != null) {
            mPd.sendTo(pktData, adr);
        }
        return info;
    }

    // Frame layout: STX, head length, body length, head, body, ETX
    public byte[] pack(byte[] body)
    {
        byte[] vstrPack = null;
        try {
            byte[] head_buff = mHeadPrototype.toByteArray();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte stx = 0x02;
            byte etx = 0x03;
            bout.write(new byte[] {stx});
            // Both lengths come before the payload so the receiver can check it holds the whole
            // frame before reading it.
            IOUtils.writeInt(bout, head_buff.length);
            IOUtils.writeInt(bout, body.length);
            bout.write(head_buff);
            bout.write(body);
            bout.write(new byte[] {etx});
            vstrPack = bout.toByteArray();
        } catch (IOException e) {
            // On an IOException the logged error leaves the result null.
            Logger2.logThrowable(e);
        }
        return vstrPack;
    }

    public void ping() {
        // For example, 2 hosts and 3 ports give 6; numbering starts at 1, so the first probe
        // carries sequence 1.
        mMaxPingCount = mHosts.size() * mPorts.size();
        mCurrentPingIndex = 1;
        for (Integer ip : mHosts) {
            for (Integer port : mPorts) {
                // After close() clears the flag, the inner break skips the remaining ports and
                // each later host breaks at its first port, so nothing more is sent.
                if (mCanSendPing) {
                    sendPing(ip, port, mPingType);
                } else {
                    break;
                }
            }
        }
    }

    public void close() {
        if (mPd != null) {
            Logger2.info(TAG, "close()");
            mPd.close();

            // Stops any sends still pending in a running ping() loop.
            mCanSendPing = false;
        }
    }
}
