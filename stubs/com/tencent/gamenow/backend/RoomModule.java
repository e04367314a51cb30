// Part of the backend stand-in (see Backend): room bind/auth, room info, enter, start/close live,
// heartbeat, stream address, viewer list and leave.
package com.tencent.gamenow.backend;

import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.component.room.protocol.ilive_user_room.ilive_user_room;
import com.tencent.component.room.protocol.pbenterroom.pbenterroom;
import com.tencent.component.room.protocol.pbexit_heart_list_room.pbexit_heart_list_room;
import com.tencent.ilive_roomsvr_pushmsg.Roompushmsg;
import com.tencent.ilive_start_live_opensdk.ilive_start_live_opensdk;
import com.tencent.linkmic.UploadAccessProto;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.nearby_king_anchor_svr.NearbyKingAnchorSvr;
import com.tencent.nearby_king_audience_svr.NearbyKingAudienceSvr;
import com.tencent.pb.ProtocalLiveHarvest;
import com.tencent.pb.ProtocolProfileSvr;

public class RoomModule implements Backend.Module {
    /** Heartbeat interval the anchor is told to keep (s); a live without heartbeat for 3x ends. */
    static final int HEARTBEAT_INTERVAL = 10;

    /** Interval of a user's heartbeat in a room (ms). */
    static final int ROOM_HEARTBEAT_MS = 30 * 1000;

    /** Where the stream addresses point: the ingest server on this machine (host:port, set by tests). */
    public static volatile String ingest = "127.0.0.1";
    /** Set by a test: the stream address is refused (result 1007), as for an anchor not allowed to push. */
    public static volatile boolean refuseStreamUrl;

    static String streamUrl(Rooms.Room room) {
        return "rtmp://" + ingest + "/live/" + room.id;
    }

    /**
     * Another user (a test's second client) enters the room as a viewer; refused when removed.
     * The anchor is told (push 200) with the room's viewer count.
     */
    public static boolean viewerEnters(int roomId, long uid, String nick) {
        Rooms.Room room = Rooms.get().byId(roomId);
        if (room == null) {
            return false;
        }
        Roompushmsg.PushUserEnterRoom push = new Roompushmsg.PushUserEnterRoom();
        synchronized (room) {
            if (room.kicked.containsKey(uid)) {
                return false;
            }
            room.viewers.put(uid, nick);
            room.audience.add(uid);
            push.user_list.user_num.set(room.viewers.size() + (room.live ? 1 : 0));
        }
        push.roomid.set(roomId);
        push.op.set(1);
        push.user_info.uin.set(uid);
        push.user_info.nick_name.set(nick);
        Backend.getInstance().push(room.ownerUid, 200, push.toByteArray(), roomId);
        return true;
    }

    @Override
    public void register(final Backend backend) {
        final Rooms rooms = Rooms.get();

        // 0x4000/1 bind the anchor's room (created on first bind): what the anchor may do and the room's cover.
        backend.addHandler(0x4000, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ilive_user_room.BindUserRoomIDReq req = Backend.parse(new ilive_user_room.BindUserRoomIDReq(), body);
                ilive_user_room.BindUserRoomIDRsp rsp = new ilive_user_room.BindUserRoomIDRsp();
                if (req.uin.get() != session.uid && req.uin.get() != 0) {
                    rsp.result.set(Backend.ERR_DENIED);
                    rsp.err_msg.set("not your account");
                    return rsp.toByteArray();
                }
                Rooms.Room room = rooms.roomOf(session.uid, true);
                rsp.result.set(0);
                rsp.roomid.set(room.id);
                synchronized (room) {
                    rsp.auth.set(room.auth);
                    rsp.play.set(room.play);
                    rsp.beauty.set(room.beauty);
                    rsp.hard_coded.set(room.hardCoded);
                    rsp.room_mode.set(room.roomMode);
                    rsp.logo.set(room.logo);
                }
                return rsp.toByteArray();
            }
        });

        // 1022/4 the anchor's game campaign: joined or not, and what it offers.
        backend.addHandler(1022, 4, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                NearbyKingAnchorSvr.GetAnchorInfoReq req = Backend.parse(new NearbyKingAnchorSvr.GetAnchorInfoReq(), body);
                NearbyKingAnchorSvr.GetAnchorInfoRsp rsp = new NearbyKingAnchorSvr.GetAnchorInfoRsp();
                rsp.result.set(0);
                synchronized (rooms) {
                    Rooms.Campaign c = rooms.campaigns.get(req.appid.get());
                    if (c == null || !c.anchors.containsKey(session.uid)) {
                        rsp.join_state.set(0);
                        return rsp.toByteArray();
                    }
                    rsp.join_state.set(1);
                    rsp.active_url.set(c.url);
                    rsp.active_title.set(ByteStringMicro.copyFromUtf8(c.title));
                    rsp.active_content.set(ByteStringMicro.copyFromUtf8(c.content));
                    rsp.limit_count.set(c.limit);
                    rsp.banner_url.set(c.bannerUrl);
                }
                return rsp.toByteArray();
            }
        });

        // 1024/5 how many fans joined the campaign through this anchor.
        backend.addHandler(1024, 5, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                NearbyKingAudienceSvr.GetSubscribeCountReq req = Backend.parse(new NearbyKingAudienceSvr.GetSubscribeCountReq(), body);
                NearbyKingAudienceSvr.GetSubscribeCountRsp rsp = new NearbyKingAudienceSvr.GetSubscribeCountRsp();
                synchronized (rooms) {
                    Rooms.Campaign c = rooms.campaigns.get(req.appid.get());
                    Integer count = c == null ? null : c.anchors.get(session.uid);
                    rsp.result.set(count == null ? 1 : 0);
                    rsp.count.set(count == null ? 0 : count);
                }
                return rsp.toByteArray();
            }
        });

        // 0x301/0x39 set the room's title and attributes.
        backend.addHandler(0x301, 0x39, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ProtocolProfileSvr.SetRoomInfoReq req = Backend.parse(new ProtocolProfileSvr.SetRoomInfoReq(), body);
                ProtocolProfileSvr.SetRoomInfoRsp rsp = new ProtocolProfileSvr.SetRoomInfoRsp();
                Rooms.Room room;
                try {
                    room = rooms.owned(req.room.room_id.get(), session.uid, false);
                } catch (Backend.BackendException e) {
                    rsp.result.set(e.code);
                    rsp.err_msg.set(ByteStringMicro.copyFromUtf8(e.getMessage()));
                    return rsp.toByteArray();
                }
                synchronized (room) {
                    for (ProtocolProfileSvr.Profile_attrInfo attr : req.room_attr_list.get()) {
                        if (attr.tid.get() == 13) {
                            room.title = attr.str_value.get().toStringUtf8();
                        }
                    }
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 0x4027/1 the anchor enters the room; answers the stream address and signature.
        backend.addHandler(0x4027, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                pbenterroom.EnterRoomReq req = Backend.parse(new pbenterroom.EnterRoomReq(), body);
                pbenterroom.EnterRoomRsp rsp = new pbenterroom.EnterRoomRsp();
                Rooms.Room room = rooms.byId(req.roomId.get());
                if (room == null) {
                    rsp.result.set(Backend.ERR_NO_ROOM);
                    rsp.err_msg.set("房间不存在");
                    return rsp.toByteArray();
                }
                synchronized (room) {
                    if (room.ownerUid == session.uid && refuseStreamUrl) {
                        rsp.result.set(1007);
                        rsp.err_msg.set("无推流权限");
                        return rsp.toByteArray();
                    }
                    if (room.ownerUid != session.uid) {
                        if (room.kicked.containsKey(session.uid)) {
                            rsp.result.set(Backend.ERR_DENIED);
                            rsp.err_msg.set("已被移出房间");
                            return rsp.toByteArray();
                        }
                        room.viewers.put(session.uid, session.nick);
                        room.audience.add(session.uid);
                    }
                }
                rsp.result.set(0);
                rsp.room_info.subroomid.set(room.subRoomId);
                rsp.sdk_info.sig.set(ByteStringMicro.copyFrom(session.st));
                rsp.rtmp_url.add(streamUrl(room));
                return rsp.toByteArray();
            }
        });

        // 20481/1 start and 20481/2 close the live.
        for (final int sub : new int[] { 1, 2 }) {
            backend.addHandler(20481, sub, new Backend.Handler() {
                @Override
                public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                    ilive_start_live_opensdk.ChangeAnchorStatusReq req = Backend.parse(new ilive_start_live_opensdk.ChangeAnchorStatusReq(), body);
                    ilive_start_live_opensdk.ChangeAnchorStatusRsp rsp = new ilive_start_live_opensdk.ChangeAnchorStatusRsp();
                    Rooms.Room room;
                    try {
                        room = rooms.owned(req.roomid.get(), session.uid, false);
                    } catch (Backend.BackendException e) {
                        rsp.result.set(e.code);
                        return rsp.toByteArray();
                    }
                    synchronized (room) {
                        if (sub == 1) {
                            room.live = true;
                            room.liveStart = System.currentTimeMillis();
                            room.liveEnd = 0;
                            room.liveCount++;
                            room.audience.clear();
                            room.charm = 0;
                        } else {
                            room.endLive();
                        }
                        room.lastHeartbeat = System.currentTimeMillis();
                        if (sub == 2) {
                            room.viewers.clear();
                        }
                    }
                    rsp.result.set(0);
                    return rsp.toByteArray();
                }
            });
        }

        // 20482/1 anchor heartbeat while live.
        backend.addHandler(20482, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                MediaHeartBeat.SendHeartBeatReq req = Backend.parse(new MediaHeartBeat.SendHeartBeatReq(), body);
                MediaHeartBeat.SendHeartBeatRsp rsp = new MediaHeartBeat.SendHeartBeatRsp();
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null || room.ownerUid != session.uid) {
                    rsp.result.set(Backend.ERR_NO_ROOM);
                    return rsp.toByteArray();
                }
                synchronized (room) {
                    long now = System.currentTimeMillis();
                    if (!room.live || now - room.lastHeartbeat > 3L * HEARTBEAT_INTERVAL * 1000L) {
                        room.endLive();
                        rsp.result.set(1);
                        return rsp.toByteArray();
                    }
                    room.lastHeartbeat = now;
                }
                rsp.result.set(0);
                rsp.hb_interval.set(HEARTBEAT_INTERVAL);
                return rsp.toByteArray();
            }
        });

        // 16423/4 the room's stream address.
        backend.addHandler(16423, 4, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                UploadAccessProto.GetRoomRtmpReq req = Backend.parse(new UploadAccessProto.GetRoomRtmpReq(), body);
                UploadAccessProto.GetRoomRtmpRsp rsp = new UploadAccessProto.GetRoomRtmpRsp();
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null || room.ownerUid != session.uid) {
                    rsp.ret.set(Backend.ERR_NO_ROOM);
                    return rsp.toByteArray();
                }
                rsp.ret.set(0);
                rsp.rtmp_url.add(streamUrl(room));
                return rsp.toByteArray();
            }
        });

        // 0x7500/3 viewer count of the room.
        backend.addHandler(0x7500, 3, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                pbexit_heart_list_room.GetUserListPagedReq req = Backend.parse(new pbexit_heart_list_room.GetUserListPagedReq(), body);
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null) {
                    throw new Backend.BackendException(Backend.ERR_NO_ROOM, "no room");
                }
                pbexit_heart_list_room.GetUserListPagedRsp rsp = new pbexit_heart_list_room.GetUserListPagedRsp();
                synchronized (room) {
                    // the anchor is in the room too while live
                    rsp.user_list.user_num.set(room.viewers.size() + (room.live ? 1 : 0));
                }
                return rsp.toByteArray();
            }
        });

        // 0x4005/5 the results of the room's last live: audience, charm, duration and the anchor's live count.
        backend.addHandler(0x4005, 5, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                ProtocalLiveHarvest.iLive_Harvest_Req req = Backend.parse(new ProtocalLiveHarvest.iLive_Harvest_Req(), body);
                ProtocalLiveHarvest.iLive_Harvest_Rsp rsp = new ProtocalLiveHarvest.iLive_Harvest_Rsp();
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null || room.liveStart == 0) {
                    rsp.retcode.set(Backend.ERR_NO_ROOM);
                    return rsp.toByteArray();
                }
                synchronized (room) {
                    long end = room.live || room.liveEnd == 0 ? System.currentTimeMillis() : room.liveEnd;
                    rsp.retcode.set(0);
                    rsp.total_people.set(room.audience.size());
                    rsp.total_money.set(room.charm);
                    rsp.total_time.set((int) ((end - room.liveStart) / 1000L));
                    rsp.end_page_msg.total_show_times.set(room.liveCount);
                }
                return rsp.toByteArray();
            }
        });

        // 0x7500/4 a user's heartbeat in the room; the reply gives the next interval (ms).
        backend.addHandler(0x7500, 4, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                pbexit_heart_list_room.LeaveLiveRoomReq req = Backend.parse(new pbexit_heart_list_room.LeaveLiveRoomReq(), body);
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null) {
                    throw new Backend.BackendException(Backend.ERR_NO_ROOM, "no room");
                }
                synchronized (room) {
                    if (room.ownerUid != session.uid && !room.kicked.containsKey(session.uid)) {
                        room.viewers.put(session.uid, session.nick);
                    }
                }
                pbexit_heart_list_room.UserHeartBeatRsp rsp = new pbexit_heart_list_room.UserHeartBeatRsp();
                rsp.result.set(0);
                rsp.interval.set(ROOM_HEARTBEAT_MS);
                return rsp.toByteArray();
            }
        });

        // 0x7500/2 leave the room: the anchor leaving ends the live.
        backend.addHandler(0x7500, 2, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                pbexit_heart_list_room.LeaveLiveRoomReq req = Backend.parse(new pbexit_heart_list_room.LeaveLiveRoomReq(), body);
                Rooms.Room room = rooms.byId(req.roomid.get());
                if (room == null) {
                    throw new Backend.BackendException(Backend.ERR_NO_ROOM, "no room");
                }
                synchronized (room) {
                    if (room.ownerUid == session.uid) {
                        room.endLive();
                        room.viewers.clear();
                    } else {
                        room.viewers.remove(session.uid);
                    }
                }
                pbexit_heart_list_room.UserHeartBeatRsp rsp = new pbexit_heart_list_room.UserHeartBeatRsp();
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });
    }
}
