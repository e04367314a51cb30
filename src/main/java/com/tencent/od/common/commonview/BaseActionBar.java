/*
 * FrameLayout base for action bars that stores its context and a content view for subclasses;
 * setTitle does nothing at this level.
 */
package com.tencent.od.common.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BaseActionBar extends FrameLayout {
    protected View contentView = null;
    protected Context context = null;

    public BaseActionBar(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	this.context = context;
    }

    public void setTitle(String title) {}

    /**
     * 设置显示内容.
     * 
     * @param contentView
     *            显示view，为null时忽略
     */
    public void setContentView(View contentView) {
        // A null argument keeps the view already stored, so this setter can't clear the content
        // view.
        if(contentView != null) {
            this.contentView = contentView;
        }
    }

    public View getContentView(){
        return contentView;
    }
}
