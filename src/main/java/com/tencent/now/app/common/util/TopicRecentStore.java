/*
 * Parses hashtag-style topics written as #text# and keeps a per-account list of up to three
 * recently used topics in SharedPreferences. splitTopics cuts text into plain pieces and tags,
 * isTopicTag and stripHashes test and unwrap a single tag, and wrapTopic builds one.
 * getRecentTopics and saveRecentTopics read and write a JSON array under a key chosen by source
 * and the account uin. Saving puts new topics ahead of the stored ones, and both methods give up
 * when the uin is 0.
 */
package com.tencent.now.app.common.util;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.AppRuntime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicRecentStore {

    /**
     * Returns the pieces of content in order, plain text alternating with #...# tags, so joining
     * them gives content back. An ArrayList passed in is cleared and reused as the result; any
     * other list, or null, gets a new one. Example: "a#b#c" yields "a", "#b#", "c", and "##x#"
     * yields "#", "#x#" because the adjacent pair is skipped past its first '#'.
     */
    public static List<String> splitTopics(String content, @Nullable List<String> recentTopics) {
        List<String> topics;
        if (recentTopics instanceof ArrayList) {
            recentTopics.clear();
            topics = recentTopics;
        } else {
            topics = new ArrayList<>();
        }

        int lastPos = 0;
        for (int index, from = 0; (index = content.indexOf('#', from)) != -1; ) {
            int index2 = content.indexOf('#', index + 1);
            if (index2 == -1) {
                break;
            }

            if (index2 == index + 1) {
                from = index2;
                continue;
            }

            if (lastPos < index) {
                topics.add(content.substring(lastPos, index));
            }
            topics.add(content.substring(index, index2 + 1));

            from = index2 + 1;
            lastPos = from;
        }

        if (lastPos < content.length()) {
            topics.add(content.substring(lastPos));
        }

        return topics;
    }

    public static boolean isTopicTag(String text, boolean bEdit) {
        // Needs at least three chars, '#' at both ends and a second char other than '#': "#a#"
        // passes, while "##" and "##a#" do not. bEdit does not affect the result.
        if (text.length() >= 3 && text.charAt(0) == '#' && text.charAt(text.length() - 1) == '#' && text.charAt(1) != '#') {
            return true;
        }
        return false;
    }

    public static String stripHashes(String text) {
        return text.substring(1, text.length() - 1);
    }

    public static List<String> getRecentTopics(int source) {
        long uin = AppRuntime.getAccount().getUin();
        if (uin == 0) {
            Logger2.info("topic", "get recent invalid uin");
            return null;
        }

        SharedPreferences pref = AppRuntime.getAppContext()
                .getSharedPreferences("topic", 0);
        String json;
        // Source 1 has its own key and every other value shares the second one. Each key carries
        // the uin, so every account keeps its own list.
        if (source == 1) {
            json = pref.getString("short_video_v2." + uin, null);
        } else {
            json = pref.getString("recent_v2." + uin, null);
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray arr = new JSONArray(json);
            ArrayList<String> recentTopics = new ArrayList<>(3);
            // Keeps at most three non-empty entries in stored order. Malformed JSON is logged and
            // yields null.
            for (int i = 0; i < arr.length() && recentTopics.size() < 3; i++) {
                String theme = arr.optString(i);
                if (!TextUtils.isEmpty(theme)) {
                    recentTopics.add(theme);
                }
            }
            return recentTopics;
        } catch (JSONException e) {
            Logger2.printException(e);
        }
        return null;
    }

    public static void saveRecentTopics(List<String> recentTopics, int source) {
        long uin = AppRuntime.getAccount().getUin();
        if (uin == 0) {
            Logger2.info("topic", "save recent invalid uin");
            return;
        }

        if (recentTopics == null || recentTopics.size() <= 0) {
            return;
        }
        Logger2.info("topic", "save recent new: %s", recentTopics);
        // The LinkedHashSet drops duplicates and keeps first-seen order. Example: new [a, b] with
        // stored [b, c, d] saves [a, b, c].
        LinkedHashSet<String> recentSet = new LinkedHashSet<>();
        for (int i = 0; recentSet.size() < 3 && i < recentTopics.size(); i++) {
            recentSet.add(recentTopics.get(i));
        }

        if (recentSet.size() < 3) {
            List<String> old = getRecentTopics(source);
            Logger2.info("topic", "save recent old: %s", old);
            if (old != null) {
                for (int i = 0; recentSet.size() < 3 && i < old.size(); i++) {
                    recentSet.add(old.get(i));
                }
            }
        }

        JSONArray arr = new JSONArray();
        for (String item : recentSet) {
            arr.put(item);
        }
        String json = arr.toString();
        Logger2.info("topic", "save recent combine: %s", json);

        SharedPreferences.Editor editor = AppRuntime.getAppContext()
                .getSharedPreferences("topic", 0)
                .edit();
        if (source == 1) {
            editor.putString("short_video_v2." + uin, json);
        } else {
            editor.putString("recent_v2." + uin, json);
        }
        editor.apply();
    }

    public static String wrapTopic(String topic) {
        // Null or empty input gives "" rather than "##".
        return TextUtils.isEmpty(topic) ? "" : "#" + topic + "#";
    }
}
