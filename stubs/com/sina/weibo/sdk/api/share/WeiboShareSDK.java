// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// Creates the share API. The share goes to the Weibo app, which posts it and answers the app's
// activity for ACTION_SDK_REQ_ACTIVITY; without the app installed every request fails with a
// WeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_RESP_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    /**
     * appKey is ignored here; the SDK's share API keeps it to identify the app in its requests.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private boolean registered;

        ShareApi(Context context) {
            this.context = context;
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
            // Only checks that the Weibo app is installed, where the SDK's registerApp also
            // registers the app key with the Weibo app.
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
            // The Weibo app takes the post and answers the app's activity that handles
            // ACTION_SDK_REQ_ACTIVITY: 0 posted, 2 failed (nothing to post).
            boolean hasText = request.multiMessage != null && request.multiMessage.textObject != null
                    && request.multiMessage.textObject.text != null && request.multiMessage.textObject.text.length() > 0;
            // The answer intent is started right here in the calling app, without the Weibo app;
            // authInfo and token go unused and onComplete is never called, unlike the SDK, which
            // hands the post to the Weibo app.
            Intent intent = new Intent(ACTION_RESPONSE);
            intent.setPackage(activity.getPackageName());
            ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("no activity for the Weibo answer"));
                }
                return false;
            }
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            intent.putExtra(EXTRA_RESP_CODE, hasText ? 0 : 2);
            activity.startActivity(intent);
            return true;
        }
    }
}
