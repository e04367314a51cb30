/*
 * Public data holder for one item: name, id, kind, count and expiry time.
 */
package com.tencent.hy.module.room;

public class ItemInfo {
	public String name;
	public int itemId;
	public int kind;
	public int count;
	public long expireTime;
}
