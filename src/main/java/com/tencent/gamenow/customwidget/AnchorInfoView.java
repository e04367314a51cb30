/*
 * Compound view that shows the anchor's avatar, an ID line and a nickname, all read from the
 * RoomState singleton when the view is built. Both constructors inflate the layout and fill the
 * children. Restoring saved state fills them again from RoomState, so the view shows the current
 * room data rather than what was saved.
 */
package com.tencent.gamenow.customwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.gamenow.util.RoomState;

public class AnchorInfoView extends LinearLayout
{
	private ImageView headImage;
	private TextView idText;
	private TextView nicknameText;
	private final String tag = "AnchorInfoView";

	public AnchorInfoView(Context context) {
		super(context);
		initView(context);
	}

	public AnchorInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		// headImage is null only on the first call, so the layout is inflated once. A later call
		// from onRestoreInstanceState just finds the children again and refreshes their image and
		// text.
		if (headImage == null)
			LayoutInflater.from(context).inflate( R.layout.anchor_info_view, this);
		headImage = (ImageView) findViewById(R.id.userHeadIV );
		idText = (TextView)findViewById(R.id.tvID);
		nicknameText = (TextView)findViewById(R.id.nicknameTV);
		Bitmap bitmap = RoomState.getInstance().getCover();
		// Without a cover bitmap, the image view keeps whatever the layout set.
		if(bitmap != null)
			headImage.setImageBitmap(bitmap);
		idText.setText("NOW ID: " + RoomState.getInstance().getTimestamp());
		nicknameText.setText(RoomState.getInstance().getAccount().getNickname());
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Logger2.info(tag,"onRestoreInstanceState");
		// The children are refreshed before the superclass restores state.
		initView(getContext());
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Logger2.info(tag,"onSaveInstanceState");
		return super.onSaveInstanceState();
	}

}
