/*
 * Keeps an in-memory table of game id and activity id pairs fed by Config, and notifies registered
 * listeners after each push. The singleton is created eagerly and registers itself with Config in
 * its constructor, so each config push reaches onGameActiveInfoChanged. That method merges entries
 * by activity id, then reports either the item count or the parse error to every listener.
 */
package com.tencent.gamenow.gamepack.data;

import com.tencent.now.app.misc.Config;
import com.tencent.component.core.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActiveInfoManager implements Config.GameActiveInfoListener {
    private static GameActiveInfoManager instance = new GameActiveInfoManager();
    private final String tag = "GameActiveInfoList";
    private List<GameActiveEntry> activeEntries;
    private List<ActiveListener> listeners;

    public static GameActiveInfoManager getInstance() {
        return instance;
    }

    private GameActiveInfoManager() {
        activeEntries = new ArrayList<GameActiveEntry>();
        listeners = new ArrayList<ActiveListener>();
        Config.setGameActiveInfoChangedListener(this);
    }

    @Override
    public void onGameActiveInfoChanged(JSONArray activeConfig) {
        // Items before a malformed one stay merged. After a JSONException, listeners get only
        // onError and no onLoaded.
        try {
            for (int i = 0; i < activeConfig.length(); ++i) {
                JSONObject item = activeConfig.getJSONObject(i);
                int gameId = item.getInt("gameid");
                int activeId = item.getInt("activeid");
                addOrUpdate(gameId, activeId);
            }

            if (listeners.size() != 0) {
                for (ActiveListener listener : listeners) {
                    // The count is the array length, so entries that were only updated are counted
                    // as well as new ones.
                    listener.onLoaded(activeConfig.length());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.info(tag, e.getMessage());
            if (listeners.size() != 0) {
                for (ActiveListener listener : listeners) {
                    listener.onError(e.getMessage());
                }
            }
        }
    }

    /**
     * Activity id is the key: an existing entry with that activity id gets its game id replaced,
     * otherwise a new entry is appended.
     */
    private void addOrUpdate(int gameId, int activeId) {
        for (GameActiveEntry i : activeEntries) {
            if (i.activeId == activeId) {
                i.gameId = gameId;
                return;
            }
        }

        activeEntries.add(new GameActiveEntry(gameId, activeId));
    }

    /**
     * Searches entries by game id and returns the activity id of the first match, or -1 if no
     * entry has that game id.
     */
    public int getGameIdByActiveId(int gameId) {
        for (GameActiveEntry i : activeEntries) {
            if (i.gameId == gameId) {
                return i.activeId;
            }
        }
        return -1;
    }

    /**
     * Duplicates are allowed, and removeListener drops one occurrence per call.
     */
    public void addListener(ActiveListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActiveListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }


    public interface ActiveListener {
        void onLoaded(int count);

        void onError(String reason);
    }
}
