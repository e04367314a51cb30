/*
 * Integer clamping; when min exceeds max, values below min give min and all others give max.
 */
package com.tencent.now.app.common.widget.HListView.util;

public class NumberUtils {

    /** value limited to the range [min, max]. */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
