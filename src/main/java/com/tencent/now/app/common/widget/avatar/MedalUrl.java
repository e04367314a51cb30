/*
 * Appends the prefix, the rank, ".png" and a version query to the medal_url string; for example,
 * "small_", 3 and 2 give base + "small_3.png?version=2".
 */
package com.tencent.now.app.common.widget.avatar;

import com.tencent.misc.R;
import com.tencent.now.app.AppRuntime;

/**
 * 生成勋章等级角标URL
 */
public class MedalUrl {
    public static String getUrl(int famousRank, int noblelvl, String prefix) {
        return new StringBuffer(AppRuntime.getAppContext().getString(R.string.medal_url))
                .append(prefix)
                .append(famousRank)
                .append(".png")
                .append("?version=")
                .append(noblelvl)
                .toString();
    }
}
