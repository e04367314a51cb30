// Stand-in for the WNS SDK's token login helper (not available): registers the account with the
// token it signs in with, sends the login to the server on the session and answers with the
// account, or with the failure the server gives. The WeChat, phone and third-party helpers log in
// the same way with their own login type.
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo;
import com.tencent.wns.account.AccessToken;
import com.tencent.wns.account.ClientEntry;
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

        ClientEntry client = new ClientEntry();
        client.setAccountName(account);
        client.setLoginType(loginType);
        client.setUserId(new UserId(account, uin));
        client.token = new AccessToken(args.getToken(), args.getExpireTime() * 1000L);
        AuthManager.getInstance().putClient(account, client);

        sendRequest(2, account, uin, new PacketCallback() {
            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                replyAuthResult(callback, uin, 0, rspObject, 0);
            }

            @Override
            public void onFailure(long uin, int errCode, String errMsg) {
                replyAuthFailure(callback, uin, errCode, errMsg);
            }
        }, loginType, args.getToken().getBytes());
        return 0;
    }
}
