// Stand-in for the wtlogin SDK's last-login record (QQ account login SDK, not available).
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount = "";
    public long mUin;
}
