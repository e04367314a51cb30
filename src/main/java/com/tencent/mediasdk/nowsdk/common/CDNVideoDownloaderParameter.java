/*
 * Request parameters for one video stream: its URL, a room id and the uin field inherited from
 * RequestParameter, all set by the constructor. clone takes super.clone and reassigns those three
 * values, so the copy shares the URL string.
 */
package com.tencent.mediasdk.nowsdk.common;

public class CDNVideoDownloaderParameter extends RequestParameter implements Cloneable {
    public String videoUrl = "";
    public long mRoomId = 0L;

    public CDNVideoDownloaderParameter(String url, long RoomId, long Uin) {
        this.videoUrl = url;
        this.mRoomId = RoomId;
        this.uin = Uin;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        CDNVideoDownloaderParameter newOne = (CDNVideoDownloaderParameter)super.clone();
        newOne.videoUrl = this.videoUrl;
        newOne.mRoomId = this.mRoomId;
        newOne.uin = this.uin;
        return newOne;
    }
}
