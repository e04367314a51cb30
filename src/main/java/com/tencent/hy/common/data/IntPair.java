/*
 * Mutable pair of public ints; QTPhoneReceive posts these with only first set.
 */
package com.tencent.hy.common.data;

public class IntPair {
    public int first;
    public int second;
}
