/*
 * Horizontal gallery that only forwards both constructors to AbstractVideoGallery and adds no
 * behaviour of its own.
 */
package com.tencent.now.app.videoroom.switchroom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalVideoGallery extends AbstractVideoGallery {

	public HorizontalVideoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HorizontalVideoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
}
