/*
 * A vertical settings row built from an inflated layout holding a title, divider, optional arrow
 * icon and a zone for extra content. Construction runs a fixed sequence: inflate the layout, look
 * up the title and custom zone, call initChildViews, apply XML attributes, then make the row
 * clickable and call bindClickListener. Subclasses change layout and behavior through the three
 * protected hooks, which run inside this constructor.
 */
package com.tencent.gamenow.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamenow.R;

/**
 * 用于在设置页面中显示单个设置项
 */
public class SettingItemView extends LinearLayout {

    /**
     * Called with this row when the row is tapped, or, in subclasses that override
     * bindClickListener, on their own trigger.
     */
    public OnSettingItemClickListener clickListener;
    /**
     * Starts true and is not changed in this class; ToggleSettingItemView writes the toggle state
     * here before calling the listener.
     */
    public boolean   checked = true;

    private TextView       itemTextView;
    private RelativeLayout customZone;

    public SettingItemView(Context ctx) {
        super(ctx);
        readAttributes(ctx, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 生成对应的子控件结构，用以为子类追加新成员提供便利
     * 
     * @param ctx
     *                 context
     */
    protected void inflateLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_setting_item_view, this);
    }

    /**
     * 初始化本控件子成员，用以为子类追加新成员提供便利
     */
    protected void initChildViews() {
    }

    /**
     * 绑定子控件触发事件，用以为子类追加新成员提供便利
     */
    protected void bindClickListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(SettingItemView.this);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        setOrientation(VERTICAL);
        // inflateLayout must run before the findViewById calls below, since the children exist
        // only after inflation.
        inflateLayout(context);

        itemTextView = (TextView) findViewById(R.id.item_text_view);
        customZone = (RelativeLayout) findViewById(R.id.item_customized_zone);

        // The hooks run from the superclass constructor, before any subclass constructor body or
        // field initializer, so they must not depend on subclass state set there.
        initChildViews();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
            // Indexes are positions in the SettingItemView styleable; by default the arrow and
            // divider are shown, there is no custom layout, and the title color is 0xff000000.
            String itemText = typedArray.getString(0);
            String clickCallback = typedArray.getString(4);
            boolean arrowEnabled = typedArray.getBoolean(1, true);
            boolean dividerEnabled = typedArray.getBoolean(2, true);
            int customLayoutId = typedArray.getResourceId(3, 0);
            int titleColor = typedArray.getColor(5, 0xff000000);

            itemTextView.setTextColor(titleColor);

            setItemText(itemText);
            setDividerVisible(dividerEnabled);
            setRightDetailIconVisible(arrowEnabled);
            setItemClickAction(clickCallback);
            setCustomizeLayoutId(customLayoutId);
            typedArray.recycle();
        }

        setClickable(true);
        bindClickListener();
    }

    public void setItemText(String text) {
        itemTextView.setText(text);
    }

    public void setDividerVisible(boolean shouldBeVisible) {
        // INVISIBLE keeps the divider's space in the layout, unlike the GONE used for the arrow
        // icon.
        findViewById(R.id.item_divider_line).setVisibility(shouldBeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightDetailIconVisible(boolean shouldBeVisible) {
        View view = findViewById(R.id.item_right_detail_icon);
        // The null check lets layouts without this icon reuse the method.
        if (view != null) {
            view.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCustomizeLayoutId(int layoutId) {
        // Existing custom content is removed first, so repeated calls replace it, and 0 leaves the
        // zone empty.
        customZone.removeAllViews();
        if (layoutId != 0) {
            LayoutInflater lif = LayoutInflater.from(getContext());
            lif.inflate(layoutId, customZone);
        }
    }

    /**
     * @param clickCallback
     *                 点击事件的配置，非空时设置一个不做任何处理的点击回调，为空时清除回调
     */
    public void setItemClickAction(String clickCallback) {
        if (TextUtils.isEmpty(clickCallback)) {
            this.clickListener = null;
        } else {
            this.clickListener = new OnSettingItemClickListener() {

                @Override
                public void onItemClick(SettingItemView itemView) {
                }
            };
        }
    }

    public void setItemClickAction(OnSettingItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSettingItemClickListener {
        void onItemClick(SettingItemView itemView);
    }
}
