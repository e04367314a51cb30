/*
 * Mutable holder for two boolean flags that are set together at construction.
 */
package com.tencent.now.framework.flag;

public class FlagPair
{
	public boolean first;
	public boolean second;
	
	public FlagPair(boolean first, boolean second )
    {
        this.first = first;
        this.second = second;
    }
}
