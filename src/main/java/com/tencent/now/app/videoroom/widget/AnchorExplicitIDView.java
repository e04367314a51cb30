/*
 * Shows the anchor's explicit id as one line of small, semi-transparent white text with a soft
 * shadow, inside a frame that holds only that text view. Every constructor builds the text child
 * and registers a gift-broadcast listener on the shared event bus. setAnchorExplicitID fills in
 * the text and the stored id that the listener reads. Detaching from the window removes the
 * listener again.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.module.room.GiftBroadcastEvent;

/**
 * 显示主播ID
 */
public class AnchorExplicitIDView extends FrameLayout {

    private TextView idText;
    /**
     * Stays 0 until setAnchorExplicitID is called; the gift handler reads it to decide whether to
     * return early.
     */
    private long anchorId;

    public AnchorExplicitIDView(Context context) {
        super(context);
        initView(context);
    }

    public AnchorExplicitIDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnchorExplicitIDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        idText = new TextView(context);
        // ARGB colours: 0xcc alpha is about 80% opaque white text, and the 0x7F shadow is about
        // half-opaque black, blur 1, shifted 0.5px down.
        idText.setTextColor(0xccffffff);
        idText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        idText.setShadowLayer(1, 0, 0.5f, 0x7F000000);

        addView(idText, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        EventBus.getInstance().register(
                GiftBroadcastEvent.class, roomEventHandler);
    }

    /**
     * Stores the raw id and shows it after a fixed prefix, e.g. 12345 shows as the prefix followed
     * by 12345; passing 0 shows 0 and leaves anchorId at 0.
     */
    public void setAnchorExplicitID(long anchorExplicitId) {
        anchorId = anchorExplicitId;
        idText.setText("NOW ID:"+anchorExplicitId);
    }

    NotificationListener<GiftBroadcastEvent> roomEventHandler = new NotificationListener<GiftBroadcastEvent>() {

        @Override
        public void onEvent(GiftBroadcastEvent event) {
            // Only gift types 101, 102 and 104 pass this check; any other type returns at once.
            if (event.giftType != 101 && event.giftType != 102
                    && event.giftType != 104) {
                return;
            }
            // Also returns when the text view is missing or a nonzero id has already been set, so
            // after setAnchorExplicitID with a nonzero id every event stops here.
            if (idText == null || anchorId != 0) {
                return;
            }
        }
    };

    private void unregisterEvents() {
        EventBus.getInstance().unregister(
                GiftBroadcastEvent.class, roomEventHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first, then the listener is removed, so the shared bus no longer refers to
        // this view once it leaves the window.
        super.onDetachedFromWindow();
        unregisterEvents();
    }
}
