// Part of the backend stand-in (see Backend): user profile commands and the reports the app sends.
package com.tencent.gamenow.backend;

import com.tencent.component.account.impl.protocol.HeartBeatProtocol;
import com.tencent.lcs.protocol.BoboDataReporter;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.newuserinfo.NewUserCenterInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserModule implements Backend.Module {
    /** Seconds between account heartbeats the client is told. */
    static final int HEARTBEAT_SECONDS = 60;

    /** The report items the app sent (module, action and fields of each), in the order they came. */
    public static final List<BoboDataReporter.ReportItem> reports = new CopyOnWriteArrayList<BoboDataReporter.ReportItem>();

    @Override
    public void register(final Backend backend) {
        // 20739/1 account heartbeat: keeps the session online; answers the same sequence.
        backend.addHandler(20739, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                HeartBeatProtocol.HeartbeatReq req = Backend.parse(new HeartBeatProtocol.HeartbeatReq(), body);
                if (req.uid.get() != session.uid) {
                    throw new Backend.BackendException(Backend.ERR_SESSION, "heartbeat of another account");
                }
                session.online = true;
                HeartBeatProtocol.HeartbeatRsp rsp = new HeartBeatProtocol.HeartbeatRsp();
                rsp.heartbeat_seq.set(req.heartbeat_seq.get());
                rsp.next_time.set(HEARTBEAT_SECONDS);
                return rsp.toByteArray();
            }
        });

        // 24678/1 a packet of reports: each item is kept.
        backend.addHandler(24678, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                BoboDataReporter.ReportData data = Backend.parse(new BoboDataReporter.ReportData(), body);
                reports.addAll(data.list_reportItem.get());
                return new byte[0];
            }
        });

        // 6002/1 personal info of a user.
        backend.addHandler(6002, 1, new Backend.Handler() {
            @Override
            public byte[] handle(Backend.Session session, byte[] body) throws Backend.BackendException {
                NewUserCenterInfo.GetPersonalInfoReq req = new NewUserCenterInfo.GetPersonalInfoReq();
                try {
                    req.mergeFrom(body);
                } catch (Exception e) {
                    throw new Backend.BackendException(Backend.ERR_BAD_REQUEST, "bad GetPersonalInfoReq");
                }
                long uid = req.to_uid.get() != 0 ? req.to_uid.get() : session.uid;
                Backend.Session user = backend.sessionOf(uid);
                NewUserCenterInfo.GetPersonalInfoRsp rsp = new NewUserCenterInfo.GetPersonalInfoRsp();
                if (user == null) {
                    rsp.err_code.set(Backend.ERR_BAD_REQUEST);
                    return rsp.toByteArray();
                }
                rsp.err_code.set(0);
                rsp.user_basic_info.user_id.set(user.uid);
                rsp.user_basic_info.user_nick.set(user.nick);
                // The short id shown to users.
                rsp.user_basic_info.explicit_uid.set((int) (user.uid % 100000000L));
                rsp.user_basic_info.signature.set(ByteStringMicro.copyFromUtf8(""));
                return rsp.toByteArray();
            }
        });
    }
}
