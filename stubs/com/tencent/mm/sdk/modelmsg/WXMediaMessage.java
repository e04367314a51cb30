// Stand-in for the WeChat SDK's media message (not available).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    /**
     * The media object is dropped here, unlike the WeChat SDK, which keeps it as the message's
     * mediaObject, so a shared page's URL is lost.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
    }
}
