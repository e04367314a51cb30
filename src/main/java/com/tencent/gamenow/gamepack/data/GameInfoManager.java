/*
 * Holds the game catalogue pushed by Config and answers lookups by exact or partial game name. The
 * singleton is created eagerly and registers itself as Config's game info listener.
 * onGameInfoChanged merges each pushed item by game id, then posts a GameInfoChangedEvent so other
 * code can reread the list. Name lookups scan the list in insertion order and return the first
 * match.
 */
package com.tencent.gamenow.gamepack.data;

import com.tencent.component.core.event.EventCenter;
import com.tencent.now.app.misc.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoManager implements Config.GameInfoChangedListener {

    private static GameInfoManager instance = new GameInfoManager();

    ArrayList<GameInfo> games = new ArrayList<GameInfo>();

    private GameInfoManager() {
        Config.setGameInfoChanged(this);
    }

    /**
     * The text "null" in the JSON counts as missing: a game name of "null" skips the item, and a
     * package name or icon URL of "null" is stored as null. A JSONException stops the loop, keeps
     * the items already merged and posts no event.
     */
    @Override
    public void onGameInfoChanged(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null)
                    continue;
                int gameId = obj.getInt("gameid");
                String gameName = obj.getString("gamename");
                String packageName = obj.getString("packagename");
                String iconUrl = obj.getString("iconurl");
                if("null".equals(gameName) || gameName == null) {
                    continue;
                }
                if ("null".equals(packageName)) {
                    packageName = null;
                }
                if ("null".equals(iconUrl)) {
                    iconUrl = null;
                }
                int direction = obj.getInt("direction");

                addOrUpdate(gameId, gameName, packageName, iconUrl, direction);
            }
            EventCenter.post(new GameInfoChangedEvent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Game id is the key: a match has all its other fields overwritten, otherwise a new GameInfo
     * is appended.
     */
    public void addOrUpdate(int gameId, String gameName, String packageName, String iconUrl, int direction) {
        for (GameInfo i : games) {
            if (i.gameId != gameId) {
                continue;
            }
            i.gameName = gameName;
            i.iconUrl = iconUrl;
            i.packageName = packageName;
            i.direction = direction;
            return;
        }

        GameInfo newGame = new GameInfo(gameId, gameName, packageName, iconUrl, direction);
        games.add(newGame);
    }

    /**
     * Returns the live list rather than a copy, so callers see later merges and can also change
     * the list.
     */
    public List<GameInfo> getGames() {
        return games;
    }

    public String getIconUrl(String gameName) {
        if (gameName != null) {
            for (GameInfo i : games) {
                if (gameName.equals(i.gameName)) {
                    return i.iconUrl;
                }
            }
        }
        return null;
    }

    public GameInfo findByName(String gameName){
        if (gameName != null) {
            for (GameInfo i : games) {
                if (gameName.equals(i.gameName)) {
                    return i;
                }
            }
        }
        return null;
    }

    public String getPackageName(String gameName) {
        if (gameName != null) {
            for (GameInfo i : games) {
                if (gameName.equals(i.gameName)) {
                    return i.packageName;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 both for an unknown name and for a game whose direction is 0.
     */
    public int getDirection(String gameName) {
        if (gameName != null) {
            for (GameInfo i : games) {
                if (gameName.equals(i.gameName)) {
                    return i.direction;
                }
            }
        }
        return 0;
    }

    /**
     * Uses a case-sensitive substring match, so "ar" finds "Star". A null or empty query returns
     * null rather than an empty list.
     */
    public List<GameInfo> searchByName(String gameName) {
        List<GameInfo> results = null;
        if (gameName != null && !gameName.isEmpty()) {
            results = new ArrayList<GameInfo>();
            for (GameInfo game : games) {
                if (game.gameName.indexOf(gameName) >= 0) {
                    results.add(game);
                }
            }
        }
        return results;
    }



    public static GameInfoManager getInstance() {
        return instance;
    }
}
