/*
 * Inflates a tip bubble layout and positions it horizontally under a target rectangle. Callers set
 * the target with setRcTag before setTip, because setTip measures the view and replaces its layout
 * params with FrameLayout params whose left margin centres the bubble on that rectangle. The
 * parent is therefore expected to be a FrameLayout.
 */
package com.tencent.litelive.module.ApkDownload;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.room.R;

public class BottomTipView extends RelativeLayout {
	private TextView tipText;
	private View tipArrow;
	/**
	 * Starts empty, so a tip set before setRcTag is centred on x = 0 and its left margin goes
	 * negative.
	 */
	private Rect rcTag = new Rect(0, 0, 0, 0);

	public BottomTipView(Context context) {
		this(context, null);
	}

	public BottomTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context)
				.inflate(R.layout.bottom_tip_view, this);
		tipText = (TextView) this.findViewById(R.id.tip_text);
		tipArrow = this.findViewById(R.id.tip_arrow);
	}

	public void setTip(String tipContent) {
		if (tipText != null) {
			tipText.setText(tipContent);
			FrameLayout.LayoutParams params = buildTipParams();
			this.setLayoutParams(params);
		}
	}

	public void setRcTag(Rect rc) {
		this.rcTag = rc;
	}

	// Centers the tip horizontally on the tagged rect
	public FrameLayout.LayoutParams buildTipParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int targetCenterX = rcTag.centerX();
		// Unspecified specs let the view take its content size, so the new text's width is known
		// before the margin is computed. For example, a target centre of 300 and a measured width
		// of 200 give a left margin of 200.
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(width, height);
		int selfWidth = getMeasuredWidth();
		params.leftMargin = targetCenterX - selfWidth/2;
		return params;
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}

}
