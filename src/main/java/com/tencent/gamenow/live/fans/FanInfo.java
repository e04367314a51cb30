package com.tencent.gamenow.live.fans;

/**
 * 粉丝数据模型
 */

public class FanInfo {
    /**
     * 头像URL
     */
    public String logoUrl;
    /**
     * 用户昵称
     */
    public String nickName;
    /**
     * 用户UID
     */
    public long uid;
    /**
     * 是否选中
     */
    public boolean selected;
    /**
     * 礼物数量
     */
    public long giftNum;
}
