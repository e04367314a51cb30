/*
 * Mutable pair linking a game id to an activity id, updated in place by GameActiveInfoManager.
 */
package com.tencent.gamenow.gamepack.data;

public class GameActiveEntry {
    public int gameId;
    public int activeId;

    public GameActiveEntry(int gameId, int activeId) {
        this.gameId = gameId;
        this.activeId = activeId;
    }
}
