/*
 * Inflates a combo-gift row into this frame and keeps references to its parts: the sender's avatar
 * and name, the gift name and count, an APNG gift image, a separate image for animation, and the
 * background. The room state listener and the callback interface have no members, and no method
 * here sets the content of these views.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.now.app.common.widget.apng.APngImageView;
import com.tencent.now.app.videoroom.logic.RoomContext;
import com.tencent.now.widget.CircleImageView;
import com.tencent.room.R;

public class ComboGiftAimationCtrl extends FrameLayout {

  private CircleImageView senderHeader;
  private TextView senderName;
  private TextView giftName;
  private TextView giftCount;
  private APngImageView giftImage;
  private android.widget.ImageView giftAnimatorImage;
  private View background;


  private RoomContext.RoomStateListener giftListener = new RoomContext.RoomStateListener() {

  };

  private ComboGiftCallback callback = null;

  public interface ComboGiftCallback {
  }

  public ComboGiftAimationCtrl(Context context) {
    super(context);
    initView(context);
  }

  public ComboGiftAimationCtrl(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ComboGiftAimationCtrl(Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // With attachToRoot true the layout's views become children of this frame, which is what lets
    // the findViewById calls below find them.
    LayoutInflater.from(context).inflate(R.layout.item_native_combo_gift, this, true);
    senderHeader = (CircleImageView) findViewById(R.id.sender_header);
    // The border width is read from a dimension resource, so it scales with screen density.
    senderHeader.setBorderWidth(
        context.getResources().getDimensionPixelSize(R.dimen.head_border_width));

    senderName = (TextView) findViewById(R.id.sender_name);
    giftName = (TextView) findViewById(R.id.gift_name);
    giftCount = (TextView) findViewById(R.id.gift_count);
    giftImage = (APngImageView) findViewById(R.id.gift_image);
    giftAnimatorImage = (android.widget.ImageView) findViewById(R.id.gift_image_animator);

    background = findViewById(R.id.background);
  }
}
