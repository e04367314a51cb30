/*
 * Plain record of a tab id and its boxed selected flag.
 */
package com.tencent.now.app.videoroom.widget;

public class TabItem {
	public int id = 0;
	public Boolean selected = false;
	
	public TabItem(int id, Boolean selected) {
		this.id = id;
		this.selected = selected;
	}
}
