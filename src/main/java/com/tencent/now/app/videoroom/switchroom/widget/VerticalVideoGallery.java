/*
 * Vertical gallery that only forwards both constructors to AbstractVideoGallery and adds no
 * behaviour of its own.
 */
package com.tencent.now.app.videoroom.switchroom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalVideoGallery extends AbstractVideoGallery {

	public VerticalVideoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public VerticalVideoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
