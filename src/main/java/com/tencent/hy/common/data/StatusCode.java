/*
 * Mutable holder for one public int, which starts at zero.
 */
package com.tencent.hy.common.data;

public class StatusCode {
    public int value;
}
