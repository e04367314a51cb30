/*
 * Request parameters naming one audio stream URL, which starts at a fixed default. clone copies
 * the superclass state through super.clone and then sets the same URL string on the copy.
 */
package com.tencent.mediasdk.nowsdk.common;

public class CDNDownloaderParameter extends RequestParameter implements Cloneable {
    public String voiceUrl = "http://203.0.113.10:1863/100000001.flv?buname=nowlive_audio&roomid=100000001_0_0_1&vkey=YOUR_VKEY&xHttpTrunk=1";

    @Override
    protected Object clone() throws CloneNotSupportedException {
        CDNDownloaderParameter newOne = (CDNDownloaderParameter)super.clone();
        newOne.voiceUrl = this.voiceUrl;
        return newOne;
    }
}
