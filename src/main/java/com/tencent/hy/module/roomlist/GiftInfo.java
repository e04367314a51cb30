/*
 * Mutable data holder for one gift; every field is public, and nothing checks it or sets it beyond
 * Java's zero and null defaults. EffectInfo entries hang off effectList, while WordingData is a
 * separate holder that no GiftInfo field refers to.
 */
package com.tencent.hy.module.roomlist;

import java.util.List;

/**
 * One gift of the room's gift list, as built from the gift-info reply: identity, price, icons,
 * effect settings, and for a gift from the user's repository its count and source.
 */
public class GiftInfo {
    public long giftId;
    public String giftName;
    public int giftType;
    public int price;
    public int defaultNum;
    public int priority;
    public long timestamp;
    public String smallIcon;
    public String bigIcon;
    public String apngUrl;
    public String effectId;
    public String comment;
    public int style;
    public int speed;
    /**
     * Has no initializer, so it stays null until assigned; callers must check it before iterating.
     */
    public List<EffectInfo> effectList;
    public int giftNum;
    public int source;
    public long resId;
    public String resName;
    public String iconName;

    /**
     * A special effect shown when at least effectNum gifts are sent at once.
     */
    public static class EffectInfo {
        public int effectNum;
        public String effectId;
        public String effectWord;
    }

    /**
     * An activity text line of the gift panel, with an optional link.
     */
    public static class WordingData {
        public String text;
        public String jumpUrl;
    }
}
