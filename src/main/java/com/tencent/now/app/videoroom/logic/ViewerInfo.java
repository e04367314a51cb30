/*
 * Plain data holder for a viewer's type, name, rank, level, score and uid, with no logic.
 */
package com.tencent.now.app.videoroom.logic;

/**
 * 观众信息
 *
 */

public class ViewerInfo {
    public int type;
    public String name;
    public int rank;
    public int level;
    public long score;
    public long uid;
}
