// Stand-in for the wtlogin SDK's result listener (QQ account login SDK, not available).
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public abstract class WtloginListener {
    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo sigInfo) {
    }

    public void OnGetStWithPasswd(String uin, long srcAppId, int dstAppId, long sigMap, String name,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String uin, long srcAppId, long dstAppId, int sigMap, long subDstAppId,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void onQuickLogin(String uin, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }
}
