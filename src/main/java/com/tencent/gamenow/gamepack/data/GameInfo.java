/*
 * Plain mutable record of one game's id, display name, package name, icon URL and direction,
 * filled from config and updated in place by GameInfoManager.
 */
package com.tencent.gamenow.gamepack.data;

public class GameInfo {
    public int gameId;
	public String gameName;
    public String packageName;
    public String iconUrl;
    public int direction;

	public GameInfo(int gameId, String gameName, String packageName, String iconUrl, int direction) {
        this.gameId = gameId;
		this.gameName = gameName;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.direction = direction;
	}
}
