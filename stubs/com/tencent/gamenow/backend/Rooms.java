// Part of the backend stand-in (see Backend): the rooms it keeps, one per anchor, with the state
// the room, live and chat commands change.
package com.tencent.gamenow.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Rooms {
    public static class Room {
        public int id;
        public int subRoomId;
        public long ownerUid;
        public String title = "";
        /** What the anchor still has to verify (0 none, 1 phone, 3 identity); set by tests. */
        public int auth;
        /** What the anchor may do (1 yes: play, beauty filter, hardware encoding) and the room's SDK mode. */
        public int play = 1;
        public int beauty = 1;
        public int hardCoded = 1;
        public int roomMode;
        /** The room's cover: the time (s) of its upload to the image host, 0 for none. */
        public int logo;
        public boolean live;
        public long liveStart;
        public long lastHeartbeat;
        public final Set<Long> admins = new LinkedHashSet<Long>();
        /** Banned from chat: uid -> until (ms). */
        public final Map<Long, Long> bannedUntil = new LinkedHashMap<Long, Long>();
        /** Removed from the room: uid -> when (ms). */
        public final Map<Long, Long> kicked = new LinkedHashMap<Long, Long>();
        /** Viewers in the room: uid -> nick. */
        public final Map<Long, String> viewers = new LinkedHashMap<Long, String>();
        /** Everyone who entered during the current (or last) live, and how many lives there were. */
        public final Set<Long> audience = new LinkedHashSet<Long>();
        public long liveEnd;
        public int liveCount;
        /** What the viewers' gifts of the current (or last) live are worth. */
        public int charm;

        /** Ends the live (if it runs), keeping when it ended for the results page. */
        public void endLive() {
            if (live) {
                liveEnd = System.currentTimeMillis();
            }
            live = false;
        }
    }

    /** A game campaign the server runs for anchors of one game (keyed by its activity app id). */
    public static class Campaign {
        public String title = "";
        public String content = "";
        public String url = "";
        public String bannerUrl = "";
        public int limit;
        /** Anchors who joined the campaign -> how many fans joined through each. */
        public final Map<Long, Integer> anchors = new LinkedHashMap<Long, Integer>();
    }

    static final Rooms instance = new Rooms();

    /** Campaigns by activity app id; set up by tests playing the campaign server. */
    public final Map<Integer, Campaign> campaigns = new HashMap<Integer, Campaign>();

    public static Rooms get() {
        return instance;
    }

    final Map<Long, Room> byOwner = new HashMap<Long, Room>();
    final Map<Integer, Room> byId = new HashMap<Integer, Room>();
    int nextRoomId = 20000001;

    public synchronized Room roomOf(long ownerUid, boolean create) {
        Room r = byOwner.get(ownerUid);
        if (r == null && create) {
            r = new Room();
            r.id = nextRoomId++;
            r.subRoomId = r.id;
            r.ownerUid = ownerUid;
            byOwner.put(ownerUid, r);
            byId.put(r.id, r);
        }
        return r;
    }

    public synchronized Room byId(int roomId) {
        return byId.get(roomId);
    }

    /** The room, which must exist and be owned (or administered, when admin is true) by uid. */
    public Room owned(int roomId, long uid, boolean admin) throws Backend.BackendException {
        Room r = byId(roomId);
        if (r == null) {
            throw new Backend.BackendException(Backend.ERR_NO_ROOM, "no room " + roomId);
        }
        synchronized (r) {
            if (r.ownerUid != uid && !(admin && r.admins.contains(uid))) {
                throw new Backend.BackendException(Backend.ERR_DENIED, "not the room's anchor");
            }
        }
        return r;
    }
}
