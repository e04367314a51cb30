/*
 * Base class for download request parameters. Subclasses add their own fields and are copied
 * through clone.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.mediasdk.interfaces.Parameters;

/**
 * Base of the download request parameters: the viewer's uin and the anchor's uin.
 */
public class RequestParameter implements Parameters, Cloneable {
    public long uin = 0L;
    public long anchoruin = 0L;

    /**
     * Object.clone makes a shallow copy; the two long fields are copied by value, but array or
     * object fields added by subclasses would be shared.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
