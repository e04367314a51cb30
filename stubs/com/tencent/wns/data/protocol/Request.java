// Stand-in for the WNS SDK's request base (not available): a command for the WNS server, with its
// body, the uin it is for, a timeout and the callback that gets the answer.
package com.tencent.wns.data.protocol;

public abstract class Request implements PacketResponse {
    protected final long uin;
    protected final String command;
    protected int timeout = 60000;
    protected PacketCallback callback;

    protected Request(long uin, String command) {
        this.uin = uin;
        this.command = command;
    }

    @Override
    public long getUin() {
        return uin;
    }

    public String getCommand() {
        return command;
    }

    /** What is sent after the command. */
    public abstract byte[] getBody();

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public PacketCallback getCallback() {
        return callback;
    }

    public void setCallback(PacketCallback callback) {
        this.callback = callback;
    }

    static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }
}
