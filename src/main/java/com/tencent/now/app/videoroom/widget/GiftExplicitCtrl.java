/*
 * Shows the anchor's diamond income in a box that stays hidden until a value arrives. setIncome
 * shows a starting value. After that, gift broadcast events from the EventBus and LongPair events
 * from an EventSubscriber overwrite the text, and each reveals the box if it is GONE. Tapping
 * opens a web rank page for the anchor set through setUin, and the listeners registered during
 * construction are removed on detach.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.module.room.GiftBroadcastEvent;
import com.tencent.now.app.web.SingleTransparentTitleWebActivity;
import com.tencent.now.app.web.WebStartHelper;
import com.tencent.now.app.userinfomation.model.LongPair;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

/**
 * 显示主播的礼物信息，即收的钻石数
 *
 */
public class GiftExplicitCtrl extends FrameLayout {
    private View rootView;
    /**
     * Only setIncome writes this; event updates change the text but not this field.
     */
    private long income = 0;//主播收礼
    private TextView incomeText;
    /**
     * Zero until setUin runs, and gift broadcast events are ignored while it is zero.
     */
    private long anchorUin;//主播的UIN

    public GiftExplicitCtrl(Context context) {
        super(context);
        initView(context);
    }

    public GiftExplicitCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftExplicitCtrl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.live_gift_explicit, this,true);
        setVisibility(GONE);
        incomeText = (TextView) rootView.findViewById(R.id.diamond_income);
        // The rank URL is formatted with the anchor UIN at click time, so a later setUin is picked
        // up; "&type=1" is then appended.
        rootView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent =
                    new Intent(context, SingleTransparentTitleWebActivity.class);
                String anchorRankUrl =
                    String.format(context.getResources().getString(R.string.rank_list_url),
                        anchorUin);
                anchorRankUrl += "&type=1";
                intent.putExtra("url", anchorRankUrl);
                intent.putExtra("hide_title_left", true);
                intent.putExtra("show_loading", true);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WebStartHelper.startWebActivity(context, intent);
                // The click is reported only when BasicUtils.isNowRoomEnabled() is true, tagged
                // with the matching room type.
                if (BasicUtils.isNowRoomEnabled()) {
                    new ReportBuilder().setType(BasicUtils.getNowRoomType())
                        .setAction("board_click")
                        .send();
                }
            }
        });
        // giftEventListener is a field initialiser, and Java runs those before the constructor
        // body calls initView, so it is already non-null here.
        EventBus.getInstance().register(GiftBroadcastEvent.class, giftEventListener);
    }
    public void setUin(long uin) {
        anchorUin = uin;
        Logger2.info("GiftExplicitCtrl", "anchorUin= " + uin);
    }

    /**
     * 设置值并显示，之后由通知来更新显示
     * @param value 钻石值
     *
     */
    public void setIncome(long value) {
        setVisibility(VISIBLE);
        income = value;
        incomeText.setText(Long.toString(income));
        Logger2.info("GiftExplicitCtrl", "income= " + value);
    }


    NotificationListener<GiftBroadcastEvent> giftEventListener = new NotificationListener<GiftBroadcastEvent>() {
        @Override
        public void onEvent(GiftBroadcastEvent result) {
            // Only gift types 101, 102 and 104 update the display; all other broadcasts are
            // dropped.
            if (result.giftType != 101 && result.giftType != 102 && result.giftType != 104) {
                return;
            }
            if (incomeText != null && anchorUin != 0) {
                if (getVisibility() ==GONE) {
                    setVisibility(VISIBLE);//保证显示
                }
                // Shows the event's anchorVal as is, replacing whatever setIncome displayed.
                incomeText.setText(Long.toString(result.anchorVal));
            }
        }
    };

    EventSubscriber userInfoCallback = new EventSubscriber()
            .subscribe(new EventHandler<LongPair>() {
                @Override
                public void onEvent(LongPair result) {
                    long dummy = result.firstValue;
                    // Updates only when the pair's second value equals anchorUin; the first value
                    // becomes the displayed number.
                    if (incomeText != null && anchorUin == result.secondValue) {
                        if (getVisibility() ==GONE) {
                            setVisibility(VISIBLE);//保证显示
                        }
                        incomeText.setText(Long.toString(dummy));
                    }
                }
            });

    public void unregisterListeners() {
        EventBus.getInstance().unregister(GiftBroadcastEvent.class, giftEventListener);
        // Registration happens once, in initView, so after this runs nothing here registers the
        // listeners again.
        userInfoCallback.unsubscribe();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
    }
}
