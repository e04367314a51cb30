/*
 * Contract for receiving one push, packaged as a Bundle, through deliver.
 */
package com.tencent.lcs.module.push;

import android.os.Bundle;

public interface PushCallback {
    public void deliver(Bundle bundle);
}
