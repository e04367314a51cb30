/*
 * Mutable record for one chat line, filled in and reused slot by slot by ChatRingBuffer.
 */
package com.tencent.gamenow.live.chat;

import android.text.SpannableString;

public class ChatItem {
    public int type;
    public String text;
    public String prefix;
    public SpannableString styledText;
    public long timestamp;
}
