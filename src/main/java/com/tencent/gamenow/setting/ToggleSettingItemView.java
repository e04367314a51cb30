/*
 * A settings row whose trailing CommonToggleButton, not a row tap, drives the callback: it swaps
 * in a toggle layout, takes the toggle from it and, on each checked change, stores the state in
 * checked and calls clickListener.
 */
package com.tencent.gamenow.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import com.tencent.gamenow.R;

/**
 * 用于在设置页面中显示单个带开关的设置项
 */
public class ToggleSettingItemView extends SettingItemView {
    /**
     * Assigned from initChildViews during the superclass constructor; since it has no initializer,
     * it keeps that value afterwards.
     */
    private CommonToggleButton toggleButton;

    public ToggleSettingItemView(Context context) {
        this(context, null);
        // With null attrs, each readAttributes call along this constructor chain returns at once.
        readAttributes(context, null);
    }

    public ToggleSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public ToggleSettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void setCheck(boolean check){
        toggleButton.setChecked(check);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleSettingItemView);
            // The attribute defaults to true, matching the initial state set in initChildViews.
            setCheck(typedArray.getBoolean(0, true));
            typedArray.recycle();
        }
    }

    /**
     * 生成对应的子控件结构，用以为子类追加新成员提供便利
     *
     * @param ctx context
     */
    @Override
    protected void inflateLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_setting_toggle_item_view, this);
    }

    /**
     * 初始化本控件子成员，用以为子类追加新成员提供便利
     */
    @Override
    protected void initChildViews() {
        toggleButton = (CommonToggleButton) findViewById(R.id.toggle);
        toggleButton.setChecked(true);
    }

    /**
     * 绑定子控件触发事件，用以为子类追加新成员提供便利
     */
    @Override
    protected void bindClickListener() {
        // This override does not call super, so the row itself gets no click listener; setCheck
        // also reaches this listener whenever it changes the state.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (clickListener!=null)
                    clickListener.onItemClick(ToggleSettingItemView.this);
            }
        });
    }
}
