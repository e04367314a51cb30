// Part of the backend stand-in (see Backend): gifts (16392): the gifts the server offers (38 the
// list, 39 one gift); the gift repository (28694/1) answers the same gifts; and a viewer's gift,
// pushed to the anchor (48) and added to the charm of the room's live.
package com.tencent.gamenow.backend;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pbgiftinfo.pbgiftinfo;
import com.tencent.pbgiftinfo.repositoryGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GiftModule implements Backend.Module {
    static final int CMD = 16392;
    static final int REPOSITORY_CMD = 28694;
    /** Command of the gift broadcast inside the push. */
    static final int GIFT_BROADCAST = 3011;
    /** A plain gift (type 101 is the follow effect). */
    static final int GIFT_TYPE = 1;

    /** A gift the server offers; its price is the charm each one brings the anchor. */
    static class Gift {
        final int id;
        final String name;
        final int price;

        Gift(int id, String name, int price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }

        pbgiftinfo.GiftInfoRsp info() {
            pbgiftinfo.GiftInfoRsp info = new pbgiftinfo.GiftInfoRsp();
            info.gift_id.set(id);
            info.gift_name.set(ByteStringMicro.copyFromUtf8(name));
            info.price.set(price);
            info.gift_type.set(GIFT_TYPE);
            info.default_num.set(1);
            return info;
        }
    }

    static final Gift[] GIFTS = { new Gift(1, "鲜花", 10), new Gift(2, "火箭", 500) };

    static Gift gift(int id) {
        for (Gift g : GIFTS) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    @Override
    public void register(Backend backend) {
        // 38: the gifts offered in a room.
        backend.addHandler(CMD, 38, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                Backend.parse(new pbgiftinfo.PersonGiftListReq(), body);
                pbgiftinfo.PersonGiftListRsp rsp = new pbgiftinfo.PersonGiftListRsp();
                for (Gift g : GIFTS) {
                    rsp.gift_info_list.add(g.info());
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 28694/1: the user's gift repository, the gifts offered, one each.
        backend.addHandler(REPOSITORY_CMD, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                Backend.parse(new repositoryGift.GetUserItemReq(), body);
                repositoryGift.GetUserItemRsp rsp = new repositoryGift.GetUserItemRsp();
                for (Gift g : GIFTS) {
                    repositoryGift.PackageInfo p = new repositoryGift.PackageInfo();
                    p.gift_info = g.info();
                    p.gift_num.set(1);
                    rsp.gift_list.add(p);
                }
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });

        // 39: one gift.
        backend.addHandler(CMD, 39, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                pbgiftinfo.PersonGetGiftReq req = Backend.parse(new pbgiftinfo.PersonGetGiftReq(), body);
                pbgiftinfo.PersonGetGiftRsp rsp = new pbgiftinfo.PersonGetGiftRsp();
                Gift g = gift(req.gift_id.get());
                if (g == null) {
                    rsp.result.set(Backend.ERR_BAD_REQUEST);
                    return rsp.toByteArray();
                }
                rsp.gift_info.set(g.info());
                rsp.result.set(0);
                return rsp.toByteArray();
            }
        });
    }

    /**
     * A viewer sends the anchor num of a gift: added to the charm of the room's live and pushed to
     * the anchor (cmd 48: the broadcast's command, a second word, then the length-prefixed body of
     * type 4, a length-prefixed BroadcastPersonGift). Refused (false) for an unknown room or gift,
     * or a viewer removed from the room.
     */
    public static boolean postGift(int roomId, long fromUid, String nick, int giftId, int num) {
        Rooms.Room room = Rooms.get().byId(roomId);
        Gift g = gift(giftId);
        if (room == null || g == null || num <= 0) {
            return false;
        }
        pbpaygiftsvr.BroadcastPersonGift b = new pbpaygiftsvr.BroadcastPersonGift();
        long owner;
        synchronized (room) {
            if (room.kicked.containsKey(fromUid)) {
                return false;
            }
            room.charm += g.price * num;
            owner = room.ownerUid;
            b.sub_room_id.set(room.subRoomId);
        }
        b.gift_type.set(GIFT_TYPE);
        b.dwUserUin.set(fromUid);
        b.userQtName.set(ByteStringMicro.copyFromUtf8(nick));
        b.dwAnchorUin.set(owner);
        b.anchorQtName.set(ByteStringMicro.copyFromUtf8(ChatModule.nickOf(owner)));
        b.room_id.set(roomId);
        b.gift_id.set(g.id);
        b.gift_num.set(num);
        b.charm.set(g.price * num);
        byte[] gift = b.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            data.writeInt(GIFT_BROADCAST);
            data.writeInt(0);
            data.writeShort(1 + 2 + gift.length);
            data.writeByte(4);
            data.writeShort(gift.length);
            data.write(gift);
        } catch (IOException e) {
            return false;
        }
        Backend.getInstance().push(owner, 48, out.toByteArray(), roomId);
        return true;
    }
}
