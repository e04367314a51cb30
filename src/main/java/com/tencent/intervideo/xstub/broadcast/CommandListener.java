/*
 * Callback through which a registered receiver hands over a command name and the broadcast extras.
 */
package com.tencent.intervideo.xstub.broadcast;

import android.os.Bundle;

public interface CommandListener {
    void onCommand(String cmd, Bundle params);
}
