/*
 * A gift panel tab that inflates its icon and label layout into itself and restyles both when
 * selection changes, using the icon resource ids kept from the constructor.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.afwrapper.R;

public class GiftTabView extends LinearLayout {
	
	private ImageView iconView;
	private TextView labelView;
	
	private int selectedIcon;
	private int unselectedIcon;
	public GiftTabView(Context context, int textId, int unselectedIcon,
			int selectedIcon) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_gift_tab, this);
		iconView = (ImageView)findViewById(R.id.imageView);
		labelView = (TextView)findViewById(R.id.textView);
		this.unselectedIcon = unselectedIcon;
		this.selectedIcon = selectedIcon;
		// Selection styling is not applied here, so the icon shown stays the layout's own until
		// setSelected is first called.
		setText(textId);
	}
	
	public void setText(int textId) {
		labelView.setText(textId);
	}
	
	/**
	 * Swaps the icon, label colour and background in one step; this override does not update the
	 * superclass selected state.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(selected) {
			iconView.setImageResource(this.selectedIcon);
			labelView.setTextColor(getResources().getColor(R.color.black));
			setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			iconView.setImageResource(this.unselectedIcon);
			labelView.setTextColor(getResources().getColor(R.color.gray_7));
			setBackgroundColor(getResources().getColor(R.color.color_faffffff));
		}
	}

}
