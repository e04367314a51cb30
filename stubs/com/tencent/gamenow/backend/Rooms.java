// Part of the backend stand-in (see Backend): the rooms it keeps, one per anchor, with the state
// the room, live and chat commands change.
package com.tencent.gamenow.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
        public final Map<Integer, String> attrs = new HashMap<Integer, String>();
        public boolean live;
        public long liveStart;
        public long lastHeartbeat;
        public final Set<Long> admins = new LinkedHashSet<Long>();
        /** Banned from chat: uid -> until (ms). */
        public final Map<Long, Long> bannedUntil = new LinkedHashMap<Long, Long>();
        public final Set<Long> kicked = new LinkedHashSet<Long>();
        /** Viewers in the room: uid -> nick. */
        public final Map<Long, String> viewers = new LinkedHashMap<Long, String>();
        public final List<String> chat = new ArrayList<String>();
        /** Everyone who entered during the current (or last) live, and how many lives there were. */
        public final Set<Long> audience = new LinkedHashSet<Long>();
        public long liveEnd;
        public int liveCount;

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
