/*
 * Chat list entry wrapping a ChatMessage. Nested text and image element types are collected in
 * order by ItemList.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.graphics.Bitmap;

import com.tencent.hy.module.room.ChatMessage;

import java.util.ArrayList;

public class ChatMessageItem extends ChatItem {

	public static class ItemList  {

		public ArrayList<Element> items = new ArrayList<Element>();
		
		/**
		 * Appends, then returns the live backing list, not a copy.
		 */
		public ArrayList<Element> addItem(Element e) {
			items.add(e);
			return items;
		}
	}

	public static interface Element {
	}

	public static class TextItem implements Element {

		public String text;
		public int fontSize;
		protected boolean fontSizeSet;

		public TextItem setText(String text) {
			this.text = text;
			return this;
		}
		
		/**
		 * Also sets fontSizeSet, so an explicit size, even 0, can be told apart from the unset
		 * default.
		 */
		public TextItem setFontSize(int sz) {
			this.fontSize = sz;
			this.fontSizeSet = true;
			return this;
		}
	}

	public static class ImageItem implements Element {

		public Bitmap bitmap;

		public ImageItem setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

	}

	
	
	public ChatMessage message;

	/* 判断是否为同一项 */
	@Override
	public boolean equals(Object o) {

		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		// Matches when both items carry non-null, equal messages; an item whose message is null
		// equals only itself.
		if (o instanceof ChatMessageItem) {
			ChatMessageItem tmp = (ChatMessageItem) o;

			if (tmp.message != null && message != null
					&& tmp.message.equals(message)) {
				return true;
			}
		}
		return false;
	}

}
