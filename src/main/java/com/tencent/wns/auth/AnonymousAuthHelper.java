/*
 * Handles anonymous login for IPC callers, either by reusing a stored anonymous account or by
 * asking the server for one. If ClientConfig holds a saved "anony_id" and PushDatabase has a B2
 * ticket with both key and signature for uin 999, it attaches that name to the push servant for
 * 999 and replies at once. Otherwise it sends an AnonymousAuthRequest. Its callback saves the
 * returned ticket, binds and saves the returned account name, and stores it under "anony_id" for
 * later reuse. On both success paths the servant is looked up in WnsServiceHost2.servants,
 * initialised on a miss, and activated only after the reply is sent.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.info.NetworkInfo;
import com.tencent.wns.storage.PushDatabase;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.AnonymousAuthRequest;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.service.PushServant;
import com.tencent.wns.service.WnsServiceHost2;
import com.tencent.wns.session.SessionManager;

public class AnonymousAuthHelper extends AuthHelper {

    /**
     * One shared instance, which AuthManager.dispatchAuth uses for login type 2.
     */
    private static final AuthHelper instance = new AnonymousAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }

    @Override
    public int authenticate(final BundleBean.AuthArgs auth, final IpcCallback callback) throws RemoteException {
        // A null request is answered through the callback with code 522 and an empty message, and
        // -1 is returned without touching storage or the network.
        if (auth == null) {
            replyWithError(0, 522, "", callback);
            return -1;
        }
        
        // 已有匿名帐户且B2票据完整时，直接复用
        String savedAccountName = ClientConfig.getString("anony_id", "");
        // The empty default means a device that has never logged in anonymously skips the reuse
        // branch and goes straight to the network request.
        if (!TextUtils.isEmpty(savedAccountName)) {
            // The anonymous account always uses uin 999, the same value the request, the reply's
            // AccountInfo and AuthManager.getLoginType("999") rely on.
            long uin = 999;
            B2Ticket b2 = PushDatabase.getB2Ticket(uin);
            // The stored ticket counts only when both key and signature are present; a partial
            // ticket falls through to a fresh network login.
            if (b2 != null && b2.getKey() != null && b2.getSig() != null) {
                PushServant btServant = (PushServant) WnsServiceHost2.servants.getServant(uin);
                // On a miss, init(true) is called to populate the servants; its RemoteException is
                // swallowed because the second lookup below decides the outcome.
                if (btServant == null) {
                    try {
                        WnsServiceHost2.servants.init(true);
                    } catch (RemoteException e) {
                    }
                }
                PushServant servant = (PushServant) WnsServiceHost2.servants.getServant(uin);
                // If there is still no servant, the reuse branch is abandoned and the code
                // continues to the network path instead of failing.
                if (servant != null) {
                    servant.setAccountName(savedAccountName);
                    WnsServiceHost2.servants.save();
                    // The caller gets its reply before the servant is activated, matching the
                    // order used in the network callback.
                    replyWithAccountInfo(uin, 0, null, callback);
                    servant.setActive(true, (short) 1);
                    return 0;
                }
            }
        }
        
        // The network check comes after the reuse branch, so a stored account can be reused while
        // offline; without a network the caller gets code 519 and -1.
        if (! NetworkInfo.isNetworkAvailable()) {
            replyWithError(0, 519, "", callback);
            return -1;
        }

        // The request carries the caller's business buffer and the fixed anonymous uin.
        AnonymousAuthRequest request = new AnonymousAuthRequest(999, auth.getBusiBuff());
        request.setCallback(new PacketCallback() {

            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                if (rspObject != null) {
                    // The response must be an Object array holding the business bytes, the account
                    // name and the B2Ticket at indexes 0, 1 and 2; any other shape fails on these
                    // casts.
                    final Object[] objectArray = (Object[]) rspObject;
                    byte[] bizBuff = (byte[]) objectArray[0];
                    String account = (String) objectArray[1];
                    // The ticket is stored under the uin reported by the response before the
                    // servant lookup, so even a failed servant creation leaves the ticket saved.
                    PushDatabase.saveB2Ticket(uin, (B2Ticket) objectArray[2]);
                    PushServant btServant = (PushServant) WnsServiceHost2.servants.getServant(uin);
                    if (btServant == null) {
                        try {
                            WnsServiceHost2.servants.init(true);
                        } catch (RemoteException e) {
                        }
                    }
                    PushServant servant = (PushServant) WnsServiceHost2.servants.getServant(uin);
                    if (servant == null) {
                        // Without a servant the login is reported as failed with code 533, and
                        // "anony_id" is not written, so the next call does not take the reuse
                        // branch.
                        replyWithError(uin, 533, "cannot create bizServant", callback);
                        return;
                    }
                    servant.setAccountName(account);
                    WnsServiceHost2.servants.save();
                    // Persisting the account name is what lets a later authenticate take the reuse
                    // branch, as long as the ticket saved above is still complete.
                    ClientConfig.putString("anony_id", account).commit();
                    replyWithAccountInfo(uin, uinState, bizBuff, callback);
                    servant.setActive(true, (short) 1);
                } else {
                    // A null response object is reported as code 601 with the uin the response
                    // carried.
                    replyWithError(uin, 601, " rsp is invalid", callback);
                }
            }

            @Override
            public void onFailure(long uin, int errCode, String errMsg) {
                replyWithError(uin, errCode, errMsg, callback);
            }

            @Override
            public void onPush(long uin, boolean wakeup, byte[] cmd) {
            }
        });
        // When SessionManager refuses the request, -1 is returned and the callback is never
        // invoked for this attempt.
        if (!SessionManager.getInstance().send(request)) {
            return -1;
        }

        // 0 only means the request was queued; the real result arrives later through the callback.
        return 0;
    }

    /**
     * 封装回调的内容
     */
    private void replyWithAccountInfo(long uin, int result, byte[] bizBuffer,
            final IpcCallback callback) {
        // With a null callback nothing is built, so this method has no side effects in that case.
        if (callback != null) {
            BundleBean.VerifyResult info = new BundleBean.VerifyResult();
            info.setResultCode(result);
            info.setBizBuffer(bizBuffer);

            AccountInfo account = new AccountInfo();
            // The account is always reported as uin 999 with name "999"; the uin argument only
            // selects the servant whose account name becomes the UserId, and without a servant the
            // UserId stays unset.
            account.setUin(999);
            account.setNameAccount("999");
            PushServant servant = (PushServant) WnsServiceHost2.servants.getServant(uin);
            if (servant != null) {
                account.setUserId(new UserId(servant.getAccountName(), 999));
            }
            info.setAccountInfo(account);

            try {
                callback.onResponse(info.getBundle());
            } catch (RemoteException e) {
                WnsLogger.info("AuthHelper", "", e);
            }
        }
    }

    private void replyWithError(long uin, int errorCode, String errorMessage, final IpcCallback callback) {
        // Error replies carry only the code and message, with no account info; the bundle is built
        // even when there is no callback to receive it.
        BundleBean.VerifyResult info = new BundleBean.VerifyResult();
        info.setResultCode(errorCode);
        info.setErrorMessage(errorMessage);
        if (callback != null) {
            try {
                callback.onResponse(info.getBundle());
            } catch (RemoteException e) {
                WnsLogger.info("AuthHelper", "", e);
            }
        }
    }

}
