/*
 * Holds the request fields and listeners set by the chained setters, and each public send starts a
 * new attempt chain from the current retryCount. Every attempt looks up the channel through
 * ChannelFactory, sends cmd and subCmd with the same body, and wraps the listeners in a
 * SendCallback. A timeout or error with attempts left sends again with one fewer, so only the last
 * failure reaches a listener.
 */
package com.tencent.now.framework.channel;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.framework.factory.ChannelFactory;

/**
 * Builds one cmd/subcmd request on the long-connection channel and sends it. The reply goes to the
 * receive listener, a failure to the error listener and a request that gets no answer to the
 * timeout listener. setListener is not a synonym: it sets one listener for both the reply and the
 * timeout.
 * A builder may be sent again (pollers keep one and send it every few seconds).
 */
public class SubscribeChannelBuilder {
    static final String TAG = "SubscribeChannel";

    int cmd;
    int subCmd;
    int priority;
    int retryCount;
    ChannelRecvListener recvListener;
    ChannelErrorListener errorListener;
    ChannelTimeoutListener timeoutListener;

    public SubscribeChannelBuilder setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public SubscribeChannelBuilder setSubCmd(int subCmd) {
        this.subCmd = subCmd;
        return this;
    }

    public SubscribeChannelBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * How many more times an errored or timed-out request is sent before the listener hears of it.
     */
    public SubscribeChannelBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public SubscribeChannelBuilder setRecvListener(ChannelRecvListener listener) {
        this.recvListener = listener;
        return this;
    }

    public SubscribeChannelBuilder setErrorListener(ChannelErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public SubscribeChannelBuilder setTimeoutListener(ChannelTimeoutListener listener) {
        this.timeoutListener = listener;
        return this;
    }

    /**
     * One listener for both the reply (onRecv) and the timeout (onTimeout).
     */
    public SubscribeChannelBuilder setListener(ChannelTimeoutListener listener) {
        this.recvListener = listener;
        this.timeoutListener = listener;
        return this;
    }

    public SubscribeChannelBuilder send(MessageMicro message) {
        // A null message goes out as an empty body rather than failing.
        return send(message == null ? new byte[0] : message.toByteArray());
    }

    public SubscribeChannelBuilder send(final byte[] data) {
        // retryCount is read at this moment; for example, 2 allows three attempts in all before
        // onTimeout or onError.
        send(data, retryCount);
        return this;
    }

    void send(final byte[] data, final int retriesLeft) {
        ChannelService channel = ChannelFactory.getChannel();
        if (channel == null) {
            // A missing channel ends the chain at once with code -1, even mid-retry with attempts
            // left, and the timeout listener is not told.
            Logger2.error(TAG, "no channel, drop 0x" + Integer.toHexString(cmd) + "/0x" + Integer.toHexString(subCmd));
            if (errorListener != null) {
                errorListener.onError(-1, "channel not ready");
            }
            return;
        }
        // The listeners are captured per attempt, but each retry calls send again, which reads the
        // fields anew. A setter called between attempts therefore affects the later attempts, and
        // cmd and subCmd are re-read the same way.
        final ChannelRecvListener recv = recvListener;
        final ChannelErrorListener error = errorListener;
        final ChannelTimeoutListener timeout = timeoutListener;
        channel.send(cmd, subCmd, data, new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] rsp) {
                if (recv != null) {
                    recv.onRecv(rsp);
                }
            }

            @Override
            public void onSendTimeout() {
                // Example with retryCount 1: the first attempt times out with retriesLeft 1, so it
                // sends again with 0, and a second timeout reaches onTimeout.
                if (retriesLeft > 0) {
                    send(data, retriesLeft - 1);
                } else if (timeout != null) {
                    timeout.onTimeout();
                }
            }

            @Override
            public void onSendError(int code, String msg) {
                if (retriesLeft > 0) {
                    send(data, retriesLeft - 1);
                } else if (error != null) {
                    error.onError(code, msg);
                }
            }
        });
    }
}
