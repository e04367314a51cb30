/*
 * Both kinds of bad input, a missing or empty code and no network, are answered synchronously with
 * a LoginResult carrying only a result code, and -1 is returned. The code also serves as the
 * account name, and the uin is read from PushDatabase.getUin(code). A provisional QqAccount is put
 * into AuthManager before the request goes out. When the response arrives, the server's QqAccount
 * takes over under the same name, and replyAuthResult finds it by its uin string. The method
 * returns 0 once the request has been handed to sendRequest, whatever the outcome.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo;
import com.tencent.wns.storage.PushDatabase;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.account.QqAccount;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;

/**
 * QQ login. It registers the account locally, then sends the code to the server, stores the
 * returned ticket and answers the caller.
 */
public class QQAuthHelper extends SecretChannelHelper {

    private static final AuthHelper instance = new QQAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int authenticate(final BundleBean.AuthArgs args, final IpcCallback callback) throws RemoteException {
        // The code must be present and at least one character long; otherwise the result code is
        // 522.
        if (args == null || args.getCode() == null || args.getCode().length() < 1) {
            BundleBean.LoginResult result = new BundleBean.LoginResult();
            result.setResultCode(522);
            if (callback != null) {
                callback.onResponse(result.getBundle());
            }
            return -1;
        }
        
        if(! NetworkInfo.isNetworkAvailable()) {
            BundleBean.LoginResult result = new BundleBean.LoginResult();
            result.setResultCode(519);
            if(callback != null) {
                callback.onResponse(result.getBundle());
            }
            return -1;
        }

        final String code = args.getCode();
        long uin = PushDatabase.getUin(code);
        final int loginType = args.getLoginType();
        
        final QqAccount client = new QqAccount();
        client.setAccountName(code);
        client.setLoginType(loginType);
        
        UserId uid = new UserId(code, uin);
        client.setUserId(uid);
        // Registering before sending means putClient also clears any older entry with the same
        // code, uin or key.
        AuthManager.getInstance().putClient(code, client);
        // The code is passed as the request url, method is 1, and the login type fills the bizId
        // argument; no body data is sent.
        sendRequest(1, code, uin, new PacketCallback() {

            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                // The response is cast to QqAccount, so it must be present.
                QqAccount responseAccount = (QqAccount) rspObject;
                // Setting the account back to the code keeps the response entry under the same
                // name as the provisional entry it replaces.
                responseAccount.account = code;
                
                WnsLogger.debug("QQAuthHelper", "b2ticket received");
                PushDatabase.saveB2Ticket(uin, (B2Ticket)responseAccount.getAttribute("b2ticket"), loginType);
                
                if (responseAccount.hasUin) {
                    PushDatabase.saveB2Ticket(uin, (B2Ticket)responseAccount.getAttribute("b2ticket"), loginType);
                } else {
                    // A response without its own uin gets the local uin written as its uin string.
                    responseAccount.setUinString(String.valueOf(uin));
                    PushDatabase.saveB2Ticket(uin, (B2Ticket)responseAccount.getAttribute("b2ticket"), loginType);
                }
                responseAccount.setUin(uin);
                responseAccount.setLoginType(loginType);
                // putClient removes the provisional entry, which matches by code and uin, before
                // storing the response account.
                AuthManager.getInstance().putClient(responseAccount.account, responseAccount);
                // The reply reports code 0 with no business buffer; replyAuthResult finds the
                // account through the uin just set.
                replyAuthResult(callback, uin, 0, null, 0);
            }

            @Override
            public void onFailure(long uin, int errCode, String errMsg) {
                replyAuthFailure(callback, uin, errCode, errMsg);
            }

            @Override
            public void onPush(long uin, boolean wakeup, byte[] cmd) {
            }
        }, loginType, null);

        return 0;
    }

}
