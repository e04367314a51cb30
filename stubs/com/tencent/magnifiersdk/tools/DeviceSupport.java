/*
 * Stand-in for the Magnifier APM SDK's device check (com.tencent.magnifiersdk.tools.DeviceSupport):
 * IO hooking needs the SDK's native hook library, which is not here, so no device supports it.
 */
package com.tencent.magnifiersdk.tools;

public class DeviceSupport {

    public static boolean canHookNativeIo() {
        return false;
    }

    public static boolean canHookSqlIo() {
        return false;
    }
}
