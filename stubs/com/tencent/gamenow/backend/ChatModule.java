// Part of the backend stand-in (see Backend): room chat and its moderation (0x4020: ban from
// chat, set/list admins, remove from room and the lists of banned and removed users), the chat
// pushes the anchor gets (33) and the room supervision push (74).
package com.tencent.gamenow.backend;

import com.tencent.component.av.protocol.videostate.ProtocolVideoState;
import com.tencent.ilive_word.PublishChat;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatModule implements Backend.Module {
    static final int CHAT_CHECK = 0x4020;
    static final int ADMIN_LIMIT = 5;
    static final long BAN_MILLIS = 24L * 3600 * 1000;

    static LiveChatCheck.ChatCheckReqBody parseBody(byte[] body) throws Backend.BackendException {
        return Backend.parse(new LiveChatCheck.ChatCheckReqBody(), body);
    }

    static ByteStringMicro utf8(String s) {
        return ByteStringMicro.copyFromUtf8(s == null ? "" : s);
    }

    static String nickOf(long uid) {
        Backend.Session s = Backend.getInstance().sessionOf(uid);
        return s != null ? s.nick : String.valueOf(uid);
    }

    static Rooms.Room roomFor(long roomId, long uid, boolean admin) throws Backend.BackendException {
        return Rooms.get().owned((int) roomId, uid, admin);
    }

    @Override
    public void register(final Backend backend) {
        // 1: ban / unban a user from the room's chat.
        backend.addHandler(CHAT_CHECK, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                LiveChatCheck.SetChatStatusReq req = parseBody(body).set_req;
                LiveChatCheck.ChatCheckRspBody rsp = new LiveChatCheck.ChatCheckRspBody();
                rsp.submcd.set(1);
                rsp.set_rsp.uin.set(req.uin.get());
                rsp.set_rsp.allow_chat.set(req.allow_chat.get());
                try {
                    Rooms.Room room = roomFor(req.room.get(), session.uid, true);
                    synchronized (room) {
                        if (req.uin.get() == room.ownerUid) {
                            throw new Backend.BackendException(Backend.ERR_DENIED, "不能禁言主播");
                        }
                        if (req.allow_chat.get()) {
                            room.bannedUntil.remove(req.uin.get());
                        } else {
                            room.bannedUntil.put(req.uin.get(), System.currentTimeMillis() + BAN_MILLIS);
                        }
                    }
                    rsp.set_rsp.result.set(0);
                } catch (Backend.BackendException e) {
                    rsp.set_rsp.result.set(e.code);
                    rsp.set_rsp.msg.set(utf8(e.getMessage()));
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 3: appoint / dismiss a room admin (anchor only).
        backend.addHandler(CHAT_CHECK, 3, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                LiveChatCheck.SetRoomAdminReq req = parseBody(body).roomadmin_req;
                LiveChatCheck.ChatCheckRspBody rsp = new LiveChatCheck.ChatCheckRspBody();
                rsp.submcd.set(3);
                rsp.roomadmin_rsp.max_allow_admin.set(ADMIN_LIMIT);
                try {
                    Rooms.Room room = roomFor(req.room_id.get(), session.uid, false);
                    synchronized (room) {
                        if (req.set_admin.get()) {
                            if (!room.admins.contains(req.admin_uin.get()) && room.admins.size() >= ADMIN_LIMIT) {
                                throw new Backend.BackendException(1009, "管理员已满");
                            }
                            room.admins.add(req.admin_uin.get());
                        } else {
                            room.admins.remove(req.admin_uin.get());
                        }
                    }
                    rsp.roomadmin_rsp.retcode.set(0);
                } catch (Backend.BackendException e) {
                    rsp.roomadmin_rsp.retcode.set(e.code);
                    rsp.roomadmin_rsp.msg.set(utf8(e.getMessage()));
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 6: the room's admins.
        backend.addHandler(CHAT_CHECK, 6, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                LiveChatCheck.ListRoomAdminReq req = parseBody(body).listadmin_req;
                LiveChatCheck.ChatCheckRspBody rsp = new LiveChatCheck.ChatCheckRspBody();
                rsp.submcd.set(6);
                rsp.listadmin_rsp.admin_limit.set(ADMIN_LIMIT);
                Rooms.Room room = Rooms.get().byId((int) req.room_id.get());
                if (room == null && req.master_uin.get() != 0) {
                    // asked by the anchor's uin instead of the room
                    room = Rooms.get().roomOf(req.master_uin.get(), false);
                }
                if (room == null) {
                    rsp.listadmin_rsp.retcode.set(Backend.ERR_NO_ROOM);
                } else {
                    synchronized (room) {
                        for (long uid : room.admins) {
                            LiveChatCheck.AdminDetail d = new LiveChatCheck.AdminDetail();
                            d.admin_uin.set(uid);
                            d.nickname.set(utf8(nickOf(uid)));
                            rsp.listadmin_rsp.admins.add(d);
                        }
                    }
                    rsp.listadmin_rsp.retcode.set(0);
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 7: remove a user from the room.
        backend.addHandler(CHAT_CHECK, 7, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                LiveChatCheck.KickOutSomebodyReq req = parseBody(body).kickout_req;
                LiveChatCheck.ChatCheckRspBody rsp = new LiveChatCheck.ChatCheckRspBody();
                rsp.submcd.set(7);
                try {
                    Rooms.Room room = roomFor(req.room_id.get(), session.uid, true);
                    synchronized (room) {
                        if (req.target_uin.get() == room.ownerUid) {
                            throw new Backend.BackendException(Backend.ERR_DENIED, "不能移出主播");
                        }
                        room.kicked.put(req.target_uin.get(), System.currentTimeMillis());
                        room.viewers.remove(req.target_uin.get());
                    }
                    rsp.kickout_rsp.retcode.set(0);
                } catch (Backend.BackendException e) {
                    rsp.kickout_rsp.retcode.set(e.code);
                    rsp.kickout_rsp.msg.set(utf8(e.getMessage()));
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 0x13: let a removed user back in.
        backend.addHandler(CHAT_CHECK, 0x13, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                LiveChatCheck.CancleKickOutSomebodyReq req = Backend.parse(new LiveChatCheck.CancleKickOutSomebodyReq(), body);
                LiveChatCheck.CancleKickOutSomebodyRsp rsp = new LiveChatCheck.CancleKickOutSomebodyRsp();
                try {
                    Rooms.Room room = roomFor(req.room_id.get(), session.uid, true);
                    synchronized (room) {
                        room.kicked.remove(req.target_uin.get());
                    }
                    rsp.retcode.set(0);
                } catch (Backend.BackendException e) {
                    rsp.retcode.set(e.code);
                    rsp.msg.set(utf8(e.getMessage()));
                }
                return rsp.toByteArray();
            }
        });

        // 0x11: users banned from chat; 0x12: users removed from the room.
        for (final int sub : new int[] { 0x11, 0x12 }) {
            backend.addHandler(CHAT_CHECK, sub, new Backend.Handler() {
                @Override
                public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                    long roomId;
                    long masterTinyId;
                    int page;
                    int quantity;
                    if (sub == 0x11) {
                        LiveChatCheck.BatchGetBannedChatUserReq req = Backend.parse(new LiveChatCheck.BatchGetBannedChatUserReq(), body);
                        roomId = req.roomid.get();
                        masterTinyId = req.master_tinyid.get();
                        page = req.page_num.get();
                        quantity = req.qunatity.get();
                    } else {
                        LiveChatCheck.BatchGetKickOutUserReq req = Backend.parse(new LiveChatCheck.BatchGetKickOutUserReq(), body);
                        roomId = req.roomid.get();
                        masterTinyId = req.master_tinyid.get();
                        page = req.page_num.get();
                        quantity = req.qunatity.get();
                    }
                    // uid -> when the ban or the removal was made (ms)
                    Map<Long, Long> times = new LinkedHashMap<Long, Long>();
                    int retcode = 0;
                    String msg = "";
                    Rooms.Room room = Rooms.get().byId((int) roomId);
                    Backend.Session owner = room == null ? null : backend.sessionOf(room.ownerUid);
                    if (room == null) {
                        retcode = 404;
                        msg = "房间不存在";
                    } else if (owner == null || owner.tinyId != masterTinyId) {
                        // the lists are the room owner's, asked for by the owner's tinyId
                        retcode = Backend.ERR_DENIED;
                        msg = "不是房主";
                    } else {
                        synchronized (room) {
                            if (sub == 0x11) {
                                long now = System.currentTimeMillis();
                                for (Map.Entry<Long, Long> e : room.bannedUntil.entrySet()) {
                                    if (e.getValue() > now) {
                                        // a ban runs BAN_MILLIS from when it was made
                                        times.put(e.getKey(), e.getValue() - BAN_MILLIS);
                                    }
                                }
                            } else {
                                times.putAll(room.kicked);
                            }
                        }
                    }
                    if (quantity <= 0) {
                        quantity = 20;
                    }
                    List<Long> uids = new ArrayList<Long>(times.keySet());
                    int from = Math.min(uids.size(), page * quantity);
                    int to = Math.min(uids.size(), from + quantity);
                    List<LiveChatCheck.RoomUserInfo> infos = new ArrayList<LiveChatCheck.RoomUserInfo>();
                    for (long uid : uids.subList(from, to)) {
                        LiveChatCheck.RoomUserInfo info = new LiveChatCheck.RoomUserInfo();
                        info.uid.set(uid);
                        info.nick_name.set(utf8(nickOf(uid)));
                        info.op_time.set((int) (times.get(uid) / 1000));
                        infos.add(info);
                    }
                    if (sub == 0x11) {
                        LiveChatCheck.BatchGetBannedChatUserRsp rsp = new LiveChatCheck.BatchGetBannedChatUserRsp();
                        rsp.retcode.set(retcode);
                        rsp.msg.set(utf8(msg));
                        rsp.is_end.set(to >= uids.size() ? 1 : 0);
                        for (LiveChatCheck.RoomUserInfo i : infos) {
                            rsp.userlist.add(i);
                        }
                        return rsp.toByteArray();
                    }
                    LiveChatCheck.BatchGetKickOutUserRsp rsp = new LiveChatCheck.BatchGetKickOutUserRsp();
                    rsp.retcode.set(retcode);
                    rsp.msg.set(utf8(msg));
                    rsp.is_end.set(to >= uids.size() ? 1 : 0);
                    for (LiveChatCheck.RoomUserInfo i : infos) {
                        rsp.userlist.add(i);
                    }
                    return rsp.toByteArray();
                }
            });
        }
    }

    /**
     * A viewer says something in the room: pushed to the anchor (cmd 33). Refused (false) for an
     * unknown room, a viewer removed from it or banned from chat.
     */
    public static boolean postChat(int roomId, long fromUid, String nick, String text) {
        Rooms.Room room = Rooms.get().byId(roomId);
        if (room == null) {
            return false;
        }
        long owner;
        synchronized (room) {
            Long until = room.bannedUntil.get(fromUid);
            if (room.kicked.containsKey(fromUid) || (until != null && until > System.currentTimeMillis())) {
                return false;
            }
            owner = room.ownerUid;
        }
        PublishChat.BroadCastMsg msg = new PublishChat.BroadCastMsg();
        msg.from_user.uid.set(fromUid);
        msg.from_user.nick_name.set(nick);
        PublishChat.MsgElement elem = new PublishChat.MsgElement();
        elem.elem_type.set(1);
        try {
            elem.text_elem.text.set(ByteStringMicro.copyFrom(text.getBytes("utf-16LE")));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        msg.msg_content.msg_elements.add(elem);
        Backend.getInstance().push(owner, 33, msg.toByteArray(), roomId);
        return true;
    }

    /**
     * Supervision closes the room's live (kick-out, close type 10) and tells the anchor (cmd 74,
     * length-prefixed RoomVideoStateBroadcast).
     */
    public static boolean superviseRoom(int roomId, String reason) {
        Rooms.Room room = Rooms.get().byId(roomId);
        if (room == null) {
            return false;
        }
        long owner;
        synchronized (room) {
            room.endLive();
            room.viewers.clear();
            owner = room.ownerUid;
        }
        ProtocolVideoState.RoomVideoStateBroadcast b = new ProtocolVideoState.RoomVideoStateBroadcast();
        b.RoomID.set(roomId);
        b.Uin.set((int) owner);
        b.OperType.set(6);
        b.CloseType.set(10);
        b.CloseDescription.set(utf8(reason));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] bytes = b.toByteArray();
            IOUtils.writeShort(out, bytes.length, true);
            out.write(bytes);
        } catch (IOException e) {
            return false;
        }
        Backend.getInstance().push(owner, 74, out.toByteArray(), roomId);
        return true;
    }
}
