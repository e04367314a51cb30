/*
 * Gives server-based login helpers three ways to send through SessionManager and two ways to
 * answer the IPC caller. Each request reads "RequestTimeout" from config, with a default of 60000
 * ms cast to int, and receives the subclass's PacketCallback. replyAuthResult looks the account up
 * in AuthManager by uin string, so a subclass must have put its client there before calling it.
 * replyAuthFailure also triggers the sampled failure report from AuthHelper.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.storage.PushDatabase;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.data.AccountInfo;
import com.tencent.component.account.impl.channel.ErrorMessages;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.data.protocol.HeartbeatRequest;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.data.protocol.SecretChannelRequest;
import com.tencent.wns.data.protocol.SendRequest;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.WnsServiceHost2;
import com.tencent.wns.session.SessionManager;

public abstract class SecretChannelHelper extends AuthHelper {

    /**
     * 建立保密通道
     */
    protected boolean buildSecretChannel(String account, long uin, PacketCallback cb) {
        WnsLogger.info("AuthHelper", "buildSecretChannel with id=" + account);
        // The result reflects only whether the OpenSSL native library is loaded, not whether the
        // send succeeded; when it is not loaded nothing is sent and cb is never called.
        boolean isSupported = OpenSSLNative.isLoaded();
        if (isSupported) {
            int timeout = (int) ConfigManager.getInstance().getConfig().getLong("RequestTimeout", 60000L);

            SecretChannelRequest request = new SecretChannelRequest(account, uin);
            request.setTimeout(timeout);
            request.setCallback(cb);
            SessionManager.getInstance().send(request);
        }
        return isSupported;
    }

    /**
     * 向服务器发送请求
     */
    protected void sendRequest(int method, String url, long uin, PacketCallback cb,
            int bizId, byte[] data) {
        
        SendRequest request = new SendRequest(method, url, uin, bizId, data);
        int timeout = (int) ConfigManager.getInstance().getConfig().getLong("RequestTimeout", 60000L);
        request.setTimeout(timeout);
        request.setCallback(cb);
        // The boolean returned by send is discarded, so a refused request is not reported to the
        // caller here.
        SessionManager.getInstance().send(request);
    }

    /**
     * 发送心跳包
     */
    protected void sendHeartbeat(long uin, PacketCallback cb) {
        HeartbeatRequest request = new HeartbeatRequest(uin);
        int timeout = (int) ConfigManager.getInstance().getConfig().getLong("RequestTimeout", 60000L);
        request.setTimeout(timeout);
        request.setCallback(cb);
        SessionManager.getInstance().send(request);
    }

    protected void replyAuthResult(final IpcCallback callback, long uin, int errorCode, Object buff,
            int bizCode) {
        try {
            if (callback != null) {
                // The account is looked up by uin string, which findClient matches against each
                // entry's uin; if none is found the reply carries code 581.
                AccountInfo info = AuthManager.getInstance().queryAccountInfo(String.valueOf(uin));
                BundleBean.LoginResult resultBean = new BundleBean.LoginResult();

                if (info != null) {
                    resultBean.setBizResultCode(bizCode);
                    resultBean.setAccountInfo(info);
                    resultBean.setResultCode(errorCode);
                    resultBean.setTicket(PushDatabase.getA2Ticket(info.getUid()));
                    WnsLogger.info("AuthHelper", "auth result:" + info.toString());
                    // 用户信息回调给业务层
                    UserInfoObj userInfo = AuthManager.getInstance().getUserInfo(String.valueOf(uin));
                    resultBean.setExtra(userInfo);
                    // buff must be null or a byte array, or this cast throws.
                    byte[] bizBuff = buff == null ? null : (byte[]) buff;
                    resultBean.setBizBuffer(bizBuff);
                    // The servant is bound to the account's uin and login type before the reply is
                    // delivered to the caller.
                    WnsServiceHost2.servants.bindAccount(info.getUin(), info.getLoginType());
                    WnsLogger.info("AuthHelper", "auth result userInfo:" + (userInfo == null ? null : userInfo.toString()) + 
                            ",bizCode=" + bizCode);
                } else {
                    resultBean.setResultCode(581);
                    resultBean.setErrorMessage("wtf");
                }

                // 返回给服务进程响应
                callback.onResponse(resultBean.getBundle());
            }
        } catch (RemoteException e) {
            // A failed IPC delivery is only logged; the binding done above is not undone.
            WnsLogger.error("AuthHelper", "", e);
        }
    }

    protected void replyAuthFailure(final IpcCallback callback, long uin, int errorCode, String errorMessage) {
        // With a null callback nothing is logged, replied or reported.
        if (callback != null) {
            try {
                WnsLogger.warn("AuthHelper", "auth failed, errCode=" + errorCode + ", errMsg=" + errorMessage);
                BundleBean.LoginResult resultBean = new BundleBean.LoginResult();
                resultBean.setResultCode(errorCode);
                // The message sent to the caller comes from the ErrorMessages table for the code;
                // the errorMessage argument is only written to the log.
                resultBean.setErrorMessage(ErrorMessages.getErrorMessage(errorCode));
                // 返回给服务进程响应
                callback.onResponse(resultBean.getBundle());

                // Reporting happens after the reply, and reportLoginFail samples so that only
                // about one failure in 100000 is sent.
                reportLoginFail(uin);
            } catch (RemoteException e) {
                WnsLogger.error("AuthHelper", "", e);
            }
        }
    }

}
