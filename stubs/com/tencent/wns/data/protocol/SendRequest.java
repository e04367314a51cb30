// Stand-in for the WNS SDK's login-traffic request (not available): a method number with a url
// (for a QQ login: the code), the business id and optional data.
package com.tencent.wns.data.protocol;

public class SendRequest extends Request {
    final int method;
    final String url;
    final int bizId;
    final byte[] data;

    public SendRequest(int method, String url, long uin, int bizId, byte[] data) {
        super(uin, "wns.auth.send." + method);
        this.method = method;
        this.url = url;
        this.bizId = bizId;
        this.data = data;
    }

    @Override
    public byte[] getBody() {
        byte[] head = utf8(bizId + "\n" + (url == null ? "" : url) + "\n");
        byte[] body = new byte[head.length + (data == null ? 0 : data.length)];
        System.arraycopy(head, 0, body, 0, head.length);
        if (data != null) {
            System.arraycopy(data, 0, body, head.length, data.length);
        }
        return body;
    }
}
