// Stand-in for the wtlogin SDK's helpers (QQ account login SDK, not available).
package oicq.wlogin_sdk.tools;

public class util {
    /** Result codes of the wtlogin SDK. */
    public static final int E_NO_RET = -1000;
    public static final int E_A1_DECRYPT = 15;
    public static final int E_NO_KEY = 16;

    /** Results that mean the stored login is no longer valid and must be cleared. */
    public static boolean shouldKick(int ret) {
        return ret == E_A1_DECRYPT || ret == E_NO_KEY || ret == 1 || ret == 154;
    }
}
