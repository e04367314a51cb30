// Part of the backend stand-in (see Backend): play with fans (1328): fans apply to join the
// anchor's game, the anchor reads the applicants (2), turns the mode on/off (1) and invites the
// chosen fans with the game's link (3).
package com.tencent.gamenow.backend;

import com.tencent.ilive_group_game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupGameModule implements Backend.Module {
    static final int CMD = 1328;

    /** Per anchor: applicants (uid -> nick), mode switch, and the invites sent (uid -> game link). */
    static class Team {
        final Map<Long, String> applicants = new LinkedHashMap<Long, String>();
        final Map<Long, String> invited = new LinkedHashMap<Long, String>();
        boolean open;
    }

    static final Map<Long, Team> teams = new HashMap<Long, Team>();

    static synchronized Team team(long anchorUid) {
        Team t = teams.get(anchorUid);
        if (t == null) {
            t = new Team();
            teams.put(anchorUid, t);
        }
        return t;
    }

    /** A fan (a test's second client) applies to play with the anchor; refused (false) while the mode is off. */
    public static boolean fanApplies(long anchorUid, long fanUid, String nick) {
        Team t = team(anchorUid);
        synchronized (t) {
            if (!t.open) {
                return false;
            }
            if (!t.invited.containsKey(fanUid)) {
                t.applicants.put(fanUid, nick);
            }
            return true;
        }
    }

    /** The game link the anchor sent the fan, or null. */
    public static String inviteOf(long anchorUid, long fanUid) {
        Team t = team(anchorUid);
        synchronized (t) {
            return t.invited.get(fanUid);
        }
    }

    @Override
    public void register(Backend backend) {
        backend.addHandler(CMD, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ilive_group_game.GameSwitchReq req = Backend.parse(new ilive_group_game.GameSwitchReq(), body);
                ilive_group_game.GameSwitchRsp rsp = new ilive_group_game.GameSwitchRsp();
                if (req.anchor_uid.get() != session.uid) {
                    rsp.ret.set(Backend.ERR_DENIED);
                    return rsp.toByteArray();
                }
                Team t = team(session.uid);
                synchronized (t) {
                    t.open = req.game_switch.get() != 0;
                }
                rsp.ret.set(0);
                return rsp.toByteArray();
            }
        });

        backend.addHandler(CMD, 2, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ilive_group_game.GetApplyListReq req = Backend.parse(new ilive_group_game.GetApplyListReq(), body);
                ilive_group_game.GetApplyListRsp rsp = new ilive_group_game.GetApplyListRsp();
                if (req.anchor_uid.get() != session.uid) {
                    rsp.ret.set(Backend.ERR_DENIED);
                    return rsp.toByteArray();
                }
                Team t = team(session.uid);
                List<Map.Entry<Long, String>> all;
                synchronized (t) {
                    all = new ArrayList<Map.Entry<Long, String>>(t.applicants.entrySet());
                }
                int from = Math.min(all.size(), req.start.get());
                int to = req.num.get() > 0 ? Math.min(all.size(), from + req.num.get()) : all.size();
                for (Map.Entry<Long, String> e : all.subList(from, to)) {
                    ilive_group_game.ApplyUserInfo info = new ilive_group_game.ApplyUserInfo();
                    info.fans_uid.set(e.getKey());
                    info.nick_name.set(e.getValue());
                    rsp.user_info.add(info);
                }
                rsp.is_end.set(to >= all.size() ? 1 : 0);
                rsp.ret.set(0);
                return rsp.toByteArray();
            }
        });

        backend.addHandler(CMD, 3, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ilive_group_game.AnchorChooseUserReq req = Backend.parse(new ilive_group_game.AnchorChooseUserReq(), body);
                ilive_group_game.AnchorChooseUserRsp rsp = new ilive_group_game.AnchorChooseUserRsp();
                Team t = team(session.uid);
                boolean all = true;
                synchronized (t) {
                    for (long uid : req.fans_uid.get()) {
                        // only fans still waiting can be invited; the reply lists those who were
                        if (t.applicants.remove(uid) != null) {
                            t.invited.put(uid, req.game_url.get());
                            rsp.fans_uid.add(uid);
                        } else {
                            all = false;
                        }
                    }
                }
                rsp.ret.set(all ? 0 : 1);
                return rsp.toByteArray();
            }
        });
    }
}
