/*
 * Keeps a list of games that each carry a URL pattern and a tutorial image URL. The list starts
 * with one built-in entry and is extended from Config pushes. Every lookup goes through
 * GameWithFans.matches, which needs an exact name match and a stored gameSwitch of 1, so that
 * stored flag decides whether any game is found. The singleton is created lazily, and its
 * constructor writes the flag as 1 after adding the seed entry.
 */
package com.tencent.gamenow.gamepack.data;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.now.app.misc.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesWithFansManager implements Config.GameWithFansListener {

    public class GameWithFans {
        String name;
        String patternUrl;
        String tutorialUrl;

        public GameWithFans(String name, String patternUrl, String tutorialUrl) {
            this.name = name;
            this.patternUrl = patternUrl;
            this.tutorialUrl = tutorialUrl;
        }

        /**
         * Reads gameSwitch from StorageCenter on each call, so changing the stored value turns
         * matching off or on for all entries at once. With the default of 0, nothing matches.
         */
        public boolean matches(String name) {

            int gameSwitch = StorageCenter.getInt("gameSwitch", 0);
            if (name != null && name.equals(this.name) && gameSwitch == 1) {
                return true;
            }
            return false;
        }
    }

    private static GamesWithFansManager instance = null;
    private final String tag = "GamesWithFans";

    /**
     * The seed entry is added before gameSwitch is set. This works because the list is still empty
     * at that point, so no match is attempted.
     */
    private GamesWithFansManager() {
        fanGames = new ArrayList<GameWithFans>();
        Config.setGamesWithFansOfflineChanged(this);
        addOrUpdate("王者荣耀", "^(http|https)://gamecenter.example/gcjump\\?appid=YOUR_APP_ID&pf=invite&from=[a-zA-Z0-9]*&plat=qq&originuin=[A-Z0-9]*&ADTAG=gameobj\\.msg_invite&gamedata=[a-zA-Z0-9_]*",
                "https://static.example/files/tutorial.png");
        StorageCenter.putInt("gameSwitch",1);

    }

    public static GamesWithFansManager getInstance() {
        if (instance == null) {
            instance = new GamesWithFansManager();
        }
        return instance;
    }

    private ArrayList<GameWithFans> fanGames;


    /**
     * A null name is logged and ignored. An entry found by matches gets both URLs replaced. If
     * nothing matches, which includes the case where gameSwitch is not 1, a new entry is appended.
     */
    public void addOrUpdate(String name, String patternUrl, String tutorialUrl) {
        Logger2.info(tag, "add games with fans:"+name+","+patternUrl);
        if(name == null){
            return;
        }
        for (GameWithFans i: fanGames) {
            if (i.matches(name)) {
                i.patternUrl = patternUrl;
                i.tutorialUrl = tutorialUrl;
                Logger2.info(tag, "update game :"+name);
                return;
            }
        }
        GameWithFans newGameWithFans = new GameWithFans(name, patternUrl, tutorialUrl);
        fanGames.add(newGameWithFans);
    }


    /**
     * Logs the outcome either way, and returns true at the first matching entry.
     */
    public boolean isFanGame(String name) {
        if(name != null) {
            for (GameWithFans i: fanGames){
                if(i.matches(name)){
                    Logger2.info(tag, name+ "is the game with fans");
                    return true;
                }
            }
        }
        Logger2.info(tag, name+ "is NOT the game with fans");
        return false;
    }


    public String getPatternUrl(String name) {
        if(name != null) {
            for (GameWithFans i : fanGames) {
                if (i.matches(name)) {
                    return i.patternUrl;
                }
            }
        }
        return null;
    }


    public String getTutorialUrl(String name) {
        if(name != null) {
            for (GameWithFans i : fanGames) {
                if (i.matches(name)) {
                    return i.tutorialUrl;
                }
            }
        }
        return null;
    }

    /**
     * Items whose name text is "null" are skipped, and URL fields of "null" become null. A
     * JSONException ends the loop, keeping the items already added.
     */
    @Override
    public void onGamesWithFansChanged(JSONArray fanGamesOffline) {
        try {
            for (int i = 0; i < fanGamesOffline.length(); ++i) {
                JSONObject obj = fanGamesOffline.getJSONObject(i);
                if (obj == null)
                    continue;
                String name = obj.getString("gamename");
                String patternUrl = obj.getString("patternurl");
                String tutorialUrl = obj.getString("turtorurl");
                if("null".equals(name) || name == null) {
                    continue;
                }
                if ("null".equals(name)) {
                    name = null;
                }
                if ("null".equals(patternUrl)) {
                    patternUrl = null;
                }
                if ("null".equals(tutorialUrl)) {
                    tutorialUrl = null;
                }

                addOrUpdate(name, patternUrl, tutorialUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
