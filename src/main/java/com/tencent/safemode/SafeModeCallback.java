/*
 * Callback that SafeModeManager fires when safe mode triggers outside the main and :service
 * processes.
 */
package com.tencent.safemode;

public interface SafeModeCallback {
    void onSafeModeTriggered();
}
