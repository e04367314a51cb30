/*
 * Carries bytes over one blocking TCP socket. connect resolves the host, creates a SendHandler on
 * the chosen looper and starts a ReceiverThread. send queues buffers that the looper thread writes
 * in order, while the receiver thread reads chunks of up to 1024 bytes and hands each one to the
 * protocol delegate. The done flag is shared by both threads and by close. A failure on either
 * side goes through disconnectWithError, which warns the delegate and then calls close.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.tools.ObjectRegistry;
import com.tencent.qt.framework.network.HostNameResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 实现TCP连接。
 */
public class QtTcpStreamChanel implements StreamChannel {
	/**
	 * Appended to each receiver thread's name and incremented per successful socket connect, so
	 * threads are named tcp_receiver0, tcp_receiver1 and so on.
	 */
	private static int gThreadSeq = 0;
    public static final int MSG_SEND = 1;
    public static final int MSG_SEND_THEN_CLOSE = 2;
    protected static final String TAG = "QtTcpStream|AVTRACE|Video2";
    /**
     * Equals the -1 that InputStream.read returns at end of stream.
     */
    public static final int SOCKET_ERROR = -1;

    private Socket mSocket;
    ConnectionDelegate mConnectionDelegate;
    PbProtocolDelegate mProtocolDelegate;
    private InputStream mInput;
	private ReceiverThread mReceiveThread;
	private SendHandler mSendHandler;
	/**
	 * Cleared by connect just before the receiver starts. Set by close and by the receiver when it
	 * exits. While it is true, send rejects buffers and the read loop stops.
	 */
	private boolean done;
	private OutputStream mOutput;
	private Looper looper;
	private Logger2.CountingRateLimiter mDataSendFpsLog = new Logger2.CountingRateLimiter(3000);
	
	/**
	 * When looper is null, the looper registered as "io_looper" is used instead. Every socket
	 * write then runs on that looper's thread.
	 */
	public QtTcpStreamChanel(Looper looper) {
		this.looper = looper;
		if(this.looper == null) {
			Logger2.verbose(TAG, "looper null, use default");
			this.looper = (Looper)ObjectRegistry.getInstance().get("io_looper");
		}
	}
	
    public void setConnectionDelegate(ConnectionDelegate cd) {
        mConnectionDelegate = cd;
    }

    public void setProtocolDelegate(PbProtocolDelegate p) {
        mProtocolDelegate = p;
    }

    /**
     * done is set first, then the socket is closed so a read blocked in the receiver thread returns
     * or throws, and that failure is not reported as an error. The join waits at
     * most 1000 ms. The delegate is cleared last, so later errors notify no one. An exception at
     * any step skips the steps after it.
     */
    public void close(){
    	Logger2.info(TAG, "QtStreamChanel close");
        try {
        	done = true;
        	if(mSocket != null) {
        		mSocket.close();
        	}
           
            if(mInput != null) {
            	mInput.close();
            }
            if(mOutput != null) {
            	mOutput.close();
            }
            done = true;
            if(mReceiveThread != null) {
            	mReceiveThread.interrupt();
            	mReceiveThread.join(1000);
            }
            if(mSendHandler != null) {
            	mSendHandler.removeMessages(MSG_SEND);
            }
            
            setConnectionDelegate(null);
        } catch (Exception e) {
            Logger2.error(TAG, "mSocket close error: " + e.getMessage());
        }
    }

    /**
     * Returns false on any exception, with no delegate callback. The delegate hears
     * didConnectToHost only after the receiver thread is running.
     */
    public boolean connect(String host, int port) {
    	boolean ret = true;
        try {
            InetAddress inetAddress = InetAddress.getByName(HostNameResolver.resovleHost(host));
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(inetAddress, port), 4000);
            // The receive buffer is 100 KB. The send buffer is raised to 1 MB only after the
            // default size has been logged.
            mSocket.setReceiveBufferSize(100*1024);
            
            mSocket.setTcpNoDelay(true);
            Logger2.info(TAG, "setTcpNoDelay:%b, SendBufferSize=%d", mSocket.getTcpNoDelay(), mSocket.getSendBufferSize());
            mSocket.setSendBufferSize(1024*1024);
            mInput = mSocket.getInputStream();
            mOutput = mSocket.getOutputStream();
            Logger2.info(TAG, "mSocket conn ok");
            mSendHandler = new SendHandler(looper);
            
            // Must be cleared before the thread starts. Otherwise a done left true by an earlier
            // close would end the new read loop at once.
            done = false;
            mReceiveThread = new ReceiverThread();
            mReceiveThread.setName("tcp_receiver" + (gThreadSeq++));
            mReceiveThread.start();
            if(mConnectionDelegate != null) {
            	mConnectionDelegate.didConnectToHost(host, port);
            }
        } catch (Exception e) {
        	Logger2.error(TAG, "mSocket conn error %s:%d %s", host, port, e.getMessage());
            ret = false;
        }
        return ret;
    }

	/**
	 * Returns true once the buffer is queued; the actual write and any error happen later on the
	 * looper thread. Before connect, done is false and there is no handler, so nothing is queued
	 * but true is still returned.
	 */
	public boolean send(byte[] buffer) {
		if(done) {
			return false;
		}
		if(mSendHandler != null) {
			mSendHandler.sendMessage(mSendHandler.obtainMessage(MSG_SEND, buffer));
		}
		return true;
    }


    /**
     * Without a delegate this neither notifies nor closes. Because close clears the delegate, a
     * second error raised by the other thread does nothing.
     */
    private void disconnectWithError() {
        if(mConnectionDelegate != null) {
            mConnectionDelegate.willDisconnectWithError();
            close();
        }
    }
    
    class SendHandler extends Handler{

		public SendHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch(msg.what) {
				// Only MSG_SEND is acted on; any other what value, MSG_SEND_THEN_CLOSE included,
				// is ignored.
				case MSG_SEND:
					byte[] buffer = (byte[])msg.obj;
					mOutput.write(buffer, 0, buffer.length);
					if(mConnectionDelegate != null) {
						//统计SEND fps
						mConnectionDelegate.onDataSendOut(buffer.length);
						if(mDataSendFpsLog.tryAcquire()){
							Logger2.verbose(TAG, "VideoGears send fps=%d", mDataSendFpsLog.fpsAndReset());
						}
					}
					break;
				}
			} catch (IOException e) {
				Logger2.error(TAG, e.getMessage());
				disconnectWithError();
			}
		
		}
    	
    }

    class ReceiverThread extends Thread {

		@Override
		public void run() {
			byte[] tmp_buffer = new byte[1024];
			
			while(!done && !isInterrupted()) {
	            try {
	                int readSize = mInput.read(tmp_buffer);
	                
                	// A stream that ends during close is expected, so it is reported as an error
                	// only while done is still false.
                	if (readSize == SOCKET_ERROR) {
                		Logger2.warn(TAG, "mInput read SOCKET_ERROR");
                		if(!done) {
                    		disconnectWithError();
                    	}
                    	break;
                	}
					else if(readSize == 0) {
						Logger2.info(TAG, "mInput read size == 0");
						continue;
					}
					
					// tmp_buffer is reused by the next read, so the delegate must consume or copy
					// the bytes before it returns.
					mProtocolDelegate.onReceive(tmp_buffer, readSize);
	
	            } catch (IOException e) {
	            	Logger2.error(TAG, "mSocket exception :" + e.getMessage());
	            	if(!done) {
                		disconnectWithError();
                	}
	                break;
	            } catch (Exception e) {
	                disconnectWithError();
					break;
	            }
			}
            // Set on every exit path, so send rejects data once the reader has stopped.
            done = true;
			Logger2.verbose(TAG, "mInput close ok");
		}
    	
    }
}
