// Stand-in for the WNS SDK's QQ account entry (not available): a client entry for a QQ sign-in,
// with the attributes (such as "b2ticket") the server's answer carries.
package com.tencent.wns.account;

import java.util.HashMap;
import java.util.Map;

public class QqAccount extends ClientEntry {
    /** The account (QQ code) the answer belongs to. */
    public String account;
    /** Whether the server's answer carried a uin. */
    public boolean hasUin;
    protected String uinString;
    protected final Map<String, Object> attributes = new HashMap<String, Object>();

    public void setUinString(String uinString) {
        this.uinString = uinString;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
