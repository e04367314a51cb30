/*
 * Stand-in for the Magnifier APM SDK's log tags (com.tencent.magnifiersdk.tools.LogTags).
 */
package com.tencent.magnifiersdk.tools;

public class LogTags {

    public static String forClass(Class<?> cls) {
        return "Magnifier_" + cls.getSimpleName();
    }
}
