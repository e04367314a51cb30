/*
 * Mutable box holding one int, which starts at the constructor's value.
 */
package com.tencent.component.av;

/**
 * 保存一个int值
 */
public class IntHolder
{
    public int value = 0;

    public IntHolder(int v)
    {
        this.value = v;
    }
}
