/*
 * Stand-in for the Magnifier APM SDK's native IO hook (com.tencent.magnifiersdk.io.util.
 * NativeMethodHook). The hook itself is native code that is not here: start only records what was
 * asked, and saving writes nothing.
 */
package com.tencent.magnifiersdk.io.util;

import com.tencent.magnifiersdk.MagnifierSdk;

public class NativeMethodHook {
    private int hookType;
    private String target;

    public void startHook(int hookType, String target) {
        this.hookType = hookType;
        this.target = target;
        MagnifierSdk.s_Log.warn("NativeMethodHook", "no native hook library, type " + hookType + " for " + target + " not hooked");
    }

    public void saveNativeData() {
        MagnifierSdk.s_Log.info("NativeMethodHook", "no native IO data for " + target);
    }
}
