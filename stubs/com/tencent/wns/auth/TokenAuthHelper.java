// Stand-in for the WNS SDK's token login helper (not available): registers the account with the
// token it signs in with, sends the login to the server on the session, moves the account to the
// uin and tinyId the server gives, keeps its tickets and answers with the account, or with the
// failure the server gives. The WeChat, phone and third-party helpers log in the same way with
// their own login type.
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo;
import com.tencent.wns.account.AccessToken;
import com.tencent.wns.account.ClientEntry;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.storage.PushDatabase;

public class TokenAuthHelper extends SecretChannelHelper {

    private static final AuthHelper instance = new TokenAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int authenticate(final BundleBean.AuthArgs args, final IpcCallback callback) throws RemoteException {
        if (args == null || args.getOpenid() == null || args.getToken() == null) {
            replyAuthFailure(callback, 0, 522, "no account or token");
            return -1;
        }
        if (!NetworkInfo.isNetworkAvailable()) {
            replyAuthFailure(callback, 0, 519, "no network");
            return -1;
        }
        final String account = args.getOpenid();
        final int loginType = args.getLoginType();
        long uin = PushDatabase.getUin(account);

        final ClientEntry client = new ClientEntry();
        client.setAccountName(account);
        client.setLoginType(loginType);
        client.setUserId(new UserId(account, uin));
        client.token = new AccessToken(args.getToken(), args.getExpireTime() * 1000L);
        AuthManager.getInstance().putClient(account, client);

        sendRequest(2, account, uin, new PacketCallback() {
            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                // the server's answer: business buffer, the account's user id with the uin the
                // server gave it, A2 ticket, B2 ticket, the account's tinyId
                Object[] rsp = (Object[]) rspObject;
                UserId uid = (UserId) rsp[1];
                client.setTinyId((Long) rsp[4]);
                AuthManager.getInstance().setUid(account, uid);
                PushDatabase.saveA2Ticket(uid.uin, (A2Ticket) rsp[2]);
                PushDatabase.saveB2Ticket(uid.uin, (B2Ticket) rsp[3], loginType);
                replyAuthResult(callback, uid.uin, 0, rsp[0], 0);
            }

            @Override
            public void onFailure(long uin, int errCode, String errMsg) {
                replyAuthFailure(callback, uin, errCode, errMsg);
            }
        }, loginType, args.getToken().getBytes());
        return 0;
    }
}
