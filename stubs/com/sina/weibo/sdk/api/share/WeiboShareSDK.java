// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// Creates the share API. The share goes to the Weibo app through an intent; without the app
// installed every request fails with a WeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String EXTRA_RESP_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext() != null ? context.getApplicationContext() : context, appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp() {
            registered = isWeiboAppInstalled();
            return registered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_RESP_CODE, 2);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
            if (!isWeiboAppInstalled()) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo app not installed"));
                }
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_appKey", appKey);
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            intent.putExtra("_weibo_access_token", token);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            if (request.multiMessage != null) {
                if (request.multiMessage.textObject != null) {
                    intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage.imageObject != null) {
                    intent.putExtra("_weibo_message_image", request.multiMessage.imageObject.imageData);
                }
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
                return false;
            }
        }
    }
}
