// Stand-in for the wtlogin SDK (QQ account login SDK, not available). There is no QQ app or
// wtlogin server here: nothing is stored locally, quick login reports that QQ is not installed and
// network calls report failure to the listener. The app's QQ button signs in through QQ connect.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {
    /** quickLogin result: no QQ app that can do quick login. */
    public static final int E_NO_QQ = -1001;

    public static class QuickLoginParam {
        public long appid;
        public long sigMap;
        public int width;
        public int height;
        public WUserSigInfo userSigInfo = new WUserSigInfo();

        public int getAGBASize() {
            return width * height;
        }
    }

    /** A stored ticket; _create_time is in seconds. */
    public static class Ticket {
        public long _create_time;
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    WtloginListener listener;

    public WtloginHelper(Context context) {
        this.context = context;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public static byte[] GetTicketSig(WUserSigInfo info, int type) {
        return info == null ? null : info.sigs.get(type);
    }

    public static byte[] GetTicketSigKey(WUserSigInfo info, int type) {
        return info == null ? null : info.sigKeys.get(type);
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        return null;
    }

    public Ticket GetLocalTicket(String account, long appId, int type) {
        return new Ticket();
    }

    public WUserSigInfo GetLocalSig(String account, long appId) {
        WUserSigInfo info = new WUserSigInfo();
        info.uin = account;
        return info;
    }

    public void ClearUserLoginData(String account, long appId) {
    }

    public int quickLogin(Activity activity, long appId, long subAppId, String version, Object extra) {
        return E_NO_QQ;
    }

    public int onQuickLoginActivityResultData(QuickLoginParam param, Intent data) {
        fail(new Runnable() {
            @Override
            public void run() {
                listener.onQuickLogin("", null, util.E_NO_RET, new ErrMsg(0, "", "no QQ quick login"));
            }
        });
        return util.E_NO_RET;
    }

    public WUserSigInfo ResolveQloginIntentReserved(Intent intent) {
        WUserSigInfo info = new WUserSigInfo();
        info.uin = intent == null ? "" : String.valueOf(intent.getStringExtra("uin"));
        return info;
    }

    public int GetStWithPasswdReserved(final String uin, long appId, long subAppId, long sigMap, String pwd,
            final WUserSigInfo sigInfo) {
        fail(new Runnable() {
            @Override
            public void run() {
                listener.OnGetStWithPasswd(uin, 0, 0, 0, "", sigInfo, util.E_NO_RET, new ErrMsg(0, "", "wtlogin unavailable"));
            }
        });
        return util.E_NO_RET;
    }

    public int GetStWithoutPasswd(final String uin, long srcAppId, long dstAppId, long subAppId, long sigMap,
            final WUserSigInfo sigInfo) {
        fail(new Runnable() {
            @Override
            public void run() {
                listener.OnGetStWithoutPasswd(uin, 0, 0, 0, 0, sigInfo, util.E_NO_RET, new ErrMsg(0, "", "wtlogin unavailable"));
            }
        });
        return util.E_NO_RET;
    }

    public int CheckPictureAndGetSt(final String uin, byte[] code, final WUserSigInfo sigInfo) {
        fail(new Runnable() {
            @Override
            public void run() {
                listener.OnException(new ErrMsg(0, "", "wtlogin unavailable"), 0, sigInfo);
            }
        });
        return util.E_NO_RET;
    }

    public int RefreshPictureData(String uin, final WUserSigInfo sigInfo) {
        return CheckPictureAndGetSt(uin, null, sigInfo);
    }

    void fail(Runnable report) {
        if (listener != null) {
            handler.post(report);
        }
    }
}
