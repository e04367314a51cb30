/*
 * Plain data holder for one audience member's display, ranking, fan and medal fields, with no
 * logic.
 */
package com.tencent.now.app.videoroom.logic;

import com.tencent.now.app.medal.data.MedalInfo;

public class AudienceInfo {
    public String name;
    public String avatarUrl;
    public int level;
    public long score;
    public long uid;
    public boolean isFollowing;
    public int rank;
    public int fansLevel;
    public int type;
    public MedalInfo medalInfo;
}
