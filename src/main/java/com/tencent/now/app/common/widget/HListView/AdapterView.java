/*
 * Adds an item click listener of its own type on top of the framework adapter view.
 * performItemClick reports clicks only to that listener, playing the click sound first.
 */
package com.tencent.now.app.common.widget.HListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;

/**
 * Adapter view base of the horizontal list, with its own item click listener type.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    /** Position last selected by the subclass, INVALID_POSITION when none. */
    protected int mSelectedPosition = INVALID_POSITION;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This setter is separate from the framework's, which takes the framework listener type; a
     * listener set there is not called by performItemClick here.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Without a listener, no sound plays and false is returned.
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
