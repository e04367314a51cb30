/*
 * Plain data carrier with public mutable fields; nothing validates result, userId or balance.
 */
package com.tencent.hy.module.roomlist;

/**
 * Posted after a balance query: the result code (0 = success), whose balance it is and the
 * balance.
 */
public class BalanceEvent {
    public int result;
    public long userId;
    public int balance;
}
