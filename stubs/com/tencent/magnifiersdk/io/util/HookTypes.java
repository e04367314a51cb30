/*
 * Stand-in for the Magnifier APM SDK's IO hook kinds (com.tencent.magnifiersdk.io.util.HookTypes).
 */
package com.tencent.magnifiersdk.io.util;

public class HookTypes {
    public static final int NATIVE_IO = 1;
    public static final int SQLITE_IO = 2;
    public static final int SQLITE_AND_NATIVE_IO = 3;
}
