/*
 * Receives WX SDK callbacks delivered through this activity's intent. onCreate and onNewIntent
 * pass the intent to an IWXAPI, which calls onReq or onResp. onResp hands an auth code to the
 * WxLogin service, broadcasts share results, cancels an unfinished WX login where needed, and then
 * finishes the activity.
 */
package com.tencent.gamenow.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.WxLogin;
import com.tencent.component.core.log.Logger2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信接口回调处理
 */
@TargetApi(3)
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    public static final String ACTION_SHARE_SUCCESS = "ACTION_SHARE_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info("lcs_wx", "on create");

        super.onCreate(savedInstanceState);
        // Exceptions from handleIntent are logged and swallowed, so a bad intent does not crash
        // this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent() below returns the new intent and not the one
        // the activity was created with.
        setIntent(intent);
        try {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            }
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Logger2.info("lcs_wx", "on req");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.info("lcs_wx", "on resp");
        if(resp instanceof SendAuth.Resp) {
            // auth回调的结果
            String code = ((SendAuth.Resp) resp).code;
            getWxLogin().handleCode(code);
        }else if(resp instanceof SendMessageToWX.Resp) {
            // A nonzero errCode broadcasts "wx_share_receiver" with succeed=false and the error
            // code.
            if(resp.errCode != 0) {
                // 分享或者收藏失败
                final Intent intent = new Intent("wx_share_receiver");
                intent.putExtra("succeed", false);
                intent.putExtra("errcode", resp.errCode);
                sendBroadcast(intent);
            } else {
                final Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                // On success the response is copied into a Bundle so its transaction string can be
                // read. Only transactions containing "hyshare_pyq" send ACTION_SHARE_SUCCESS;
                // other successful shares send no broadcast.
                Object object = bundle.get("_wxapi_baseresp_transaction");
                if (object != null && object instanceof String
                        && ((String) object).contains("hyshare_pyq")) {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SHARE_SUCCESS);
                    sendBroadcast(intent);
                }
            }
            // A share response also cancels any WX login still in progress.
            if(getWxLogin().isInLoginWx()) {
                getWxLogin().cancel();
            }
        } else {
            // Every other response type cancels the login.
            getWxLogin().cancel();
        }
        // 结束页面, 返回本app
        finish();
    }

    /**
     * Throws when no WxLogin is registered with ServiceLocator, which stops onResp before it
     * reaches finish().
     */
    private WxLogin getWxLogin() {
        WxLogin wxLogin = ServiceLocator.get(WxLogin.class);
        if (wxLogin == null) {
            throw new RuntimeException("Login object should not be null");
        }
        return wxLogin;
    }
}
