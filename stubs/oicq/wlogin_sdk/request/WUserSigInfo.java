// Stand-in for the wtlogin SDK's signature holder (QQ account login SDK, not available).
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
    public String uin;
    /** Ticket bytes and keys by ticket type (64 A2, 128 ST, 4096 skey, ...). */
    public final Map<Integer, byte[]> sigs = new HashMap<Integer, byte[]>();
    public final Map<Integer, byte[]> sigKeys = new HashMap<Integer, byte[]>();
}
