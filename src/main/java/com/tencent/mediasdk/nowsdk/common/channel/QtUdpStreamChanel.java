/*
 * Carries datagrams over one DatagramSocket in two modes. bind listens on a local address and
 * pairs with sendTo, while connect fixes a single peer for send. Both modes start a ReceiverThread
 * that loops on receive with a 3000 ms timeout and passes each datagram through didReadData to the
 * protocol delegate. One send packet and one receive packet, with their buffers, are reused on
 * every call. mReceiving is shared by the receiver thread and close, and it stops the loop.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.qt.framework.network.HostNameResolver;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * 实现了基于UDP协议的网络通道。
 */
public class QtUdpStreamChanel implements StreamChannel {
    protected static final String TAG = "QtUdpStreamChanel|AVTrace|Audio2";
    /**
     * Size of both packet buffers. A received datagram longer than 1536 bytes is cut to this
     * length by DatagramSocket.receive.
     */
    private final int mUdpBufferSize = 1536;
    byte[] mSendBuffer;
    byte[] mRecvBuffer;
    int mSequenceNumber = 1;
    ConnectionDelegate mConnectionDelegate;
    PbProtocolDelegate mProtocolDelegate;
    DatagramSocket mSocket;
    /**
     * Set true by bind and connect and false by close. The receiver loops while it is true, and an
     * exception seen after it turns false counts as a normal shutdown.
     */
    boolean mReceiving = false;
    ReceiverThread mReceiveThread;

    DatagramPacket mRecvPacket;
    DatagramPacket mSendPacket;

    public QtUdpStreamChanel() {
        mSendBuffer = new byte[mUdpBufferSize];
        mSendPacket = new DatagramPacket(mSendBuffer, mUdpBufferSize);

        mRecvBuffer = new byte[mUdpBufferSize];
        mRecvPacket = new DatagramPacket(mRecvBuffer, mUdpBufferSize);
    }

    public void setConnectionDelegate(ConnectionDelegate ud){
        mConnectionDelegate = ud;
    }

    public void setProtocolDelegate(PbProtocolDelegate p){
        mProtocolDelegate = p;
    }

    /**
     * interrupt does not unblock receive, and a blocked receive can wait up to 3000 ms, so the
     * 1000 ms join may return first. The later socket close then makes receive throw, and the loop
     * exits quietly because mReceiving is already false. onSocketDidDisconnect fires on every
     * close, including one started by disconnectWithError.
     */
    public void close(){
        try {
            Logger2.info(TAG, "close()");
            mReceiving = false;
            // Taken before the thread stops, so the notification goes to the delegate that was set
            // when close began.
            final ConnectionDelegate cd = mConnectionDelegate;
            if(mReceiveThread != null) {
            	mReceiveThread.interrupt();
            	mReceiveThread.join(1000);
            }
            
            if (mSocket != null){
            	Logger2.info(TAG, "mSocket.close()");
                mSocket.close();
            }

            if (cd != null) {
                cd.onSocketDidDisconnect();
            }
            setConnectionDelegate(null);
        } catch (InterruptedException e) {
            Logger2.error(TAG, e.getMessage());
            Logger2.logThrowable(e);
        }
    }

    /**
     * A null address binds to any free local port. Returns false if the socket cannot be created.
     */
    public boolean bind(SocketAddress bindaddr){
    	boolean ret = false;
        try {
            if (bindaddr != null) {
                mSocket = new DatagramSocket(bindaddr);
            } else {
                mSocket = new DatagramSocket();
            }
            // The timeout makes receive return regularly, so the loop can recheck mReceiving.
            mSocket.setSoTimeout(3000);

            mReceiving = true;
            mReceiveThread = new ReceiverThread();
            mReceiveThread.start();
            ret = true;
        } catch (Exception e) {
            Logger2.logThrowable(e);
            Logger2.error(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Without a protocol delegate this throws IllegalStateException before the try block, so the
     * error is thrown rather than returned as false.
     */
    public boolean connect(String host, int port){
    	boolean ret = true;
        if (mProtocolDelegate==null){
            throw new IllegalStateException("protocol delegate should set valid handler before connect");
        }

        try {
            final String resovleHost1 = HostNameResolver.resovleHost(host);

            mSocket = new DatagramSocket();
            mSocket.connect(new InetSocketAddress(resovleHost1, port));

            // A null address lets the connected socket fill in its peer. A different address left
            // by sendTo would make send on a connected socket throw.
            mSendPacket.setAddress(null);
            mRecvPacket.setAddress(null);

            mSocket.setSoTimeout(3000);
            mSocket.setSendBufferSize(16384);

            mReceiving = true;
            mReceiveThread = new ReceiverThread();
            mReceiveThread.start();

            // The delegate is notified only after a successful setup; if it is missing, that is
            // just logged.
            ConnectionDelegate cd = mConnectionDelegate;
            if (cd != null) {
                cd.didConnectToHost(host, port);
            }
            else{
                Logger2.error(TAG, "cd == null, not call cd.didConnectToHost");
            }
        }catch(Exception e){
            Logger2.error(TAG, e.getMessage());
            Logger2.logThrowable(e);
            ret = false;
        }

        return ret;
    }

    /**
     * setData sets the packet length to buff.length. Any failure triggers disconnectWithError,
     * which closes the channel.
     */
    public boolean send(byte[] buff) {
        boolean ret = false;

        if (mSocket != null){
            try {
                mSendPacket.setData(buff);
                mSocket.send(mSendPacket);
                ret = true;
            }catch(Exception e){
                Logger2.error(TAG, e.getMessage());
                Logger2.logThrowable(e);
                disconnectWithError();
            }
        } else {
            Logger2.error(TAG, "send error for no valid socket,you should call bind or connect before send");
        }
        return ret;
    }

    private void disconnectWithError() {
        ConnectionDelegate cd = mConnectionDelegate;
        if (cd != null) {
            cd.willDisconnectWithError();
            close();
        }
    }

    /**
     * The destination stays stored on the shared packet after the call. A failure here is only
     * logged; unlike send, it does not disconnect.
     */
    public boolean sendTo(byte[] buff, InetSocketAddress dstAddr) {
        boolean ret = false;
        if (mSocket != null) {
            try {
                mSendPacket.setData(buff);
                mSendPacket.setSocketAddress(dstAddr);
                mSocket.send(mSendPacket);

                ret = true;
            }catch(Exception e){
                Logger2.error(TAG, e.getMessage());
                Logger2.logThrowable(e);
            }
        } else {
            Logger2.error(TAG, "send error for no valid socket,you should call bind or connect before send");
        }
        return ret;
    }

    class ReceiverThread extends Thread {
        public ReceiverThread() {
            super("udp_receiver");
        }

        public void run(){
            while (mReceiving) {
                try {
                    mRecvPacket.setData(mRecvBuffer);
                    if (!mSocket.isClosed()) {
                        mSocket.receive(mRecvPacket);
                    }
                    // getLength is the received size, for example 200 for a 200-byte datagram. The
                    // bytes live in the reused mRecvBuffer, so they must be copied before the next
                    // receive.
                    didReadData(mRecvPacket.getData(), mRecvPacket.getLength());
                }catch (InterruptedIOException e) {
                    //receive timed out, keep waiting
                }catch(Exception e){
                    // Exceptions raised after close has cleared mReceiving are expected, and they
                    // end the loop without an error callback.
                    if (!mReceiving) {
                        break;
                    }
                    Logger2.error(TAG, e.getMessage());
                    Logger2.logThrowable(e);
                    disconnectWithError();
                    break;
                }
            }

            mReceiving = false;
            Logger2.verbose(TAG, "receiver thread done!!!");
        }
    }

    /**
     * Drops zero-length reads and logs a null buffer. It is protected, so a subclass can replace
     * it. Any exception it throws reaches the loop's general catch and disconnects the channel.
     */
    protected void didReadData(byte[] buffer, int dataLen) throws Exception{
        if(dataLen > 0){
            if (buffer != null){
                if(mProtocolDelegate !=null){
                    mProtocolDelegate.onReceive(buffer, dataLen);
                }
            }else{
                Logger2.verbose(TAG, "unpack packet fail");
            }
        }
    }
}
