/*
 * Base layout for the room-switch video galleries that plays scroll motion from a Scroller. On
 * each draw pass computeScroll advances the scroller, jumps the content to the new offset and
 * redraws until the scroll ends. Subclasses must assign scroller before the first draw, since
 * computeScroll dereferences it.
 */
package com.tencent.now.app.videoroom.switchroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.room.R;

public abstract class AbstractVideoGallery extends LinearLayout {
    protected Scroller scroller;
    @SuppressWarnings("unused")
    private static int defaultDuration = 5000;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.room_default_bkg_2).
                    showImageForEmptyUri(R.drawable.room_default_bkg_2).
                    showImageOnLoading(R.drawable.room_default_bkg_2).cacheOnDisk(true).build();


    public AbstractVideoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractVideoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void computeScroll() {
        // The invalidate call schedules another draw, which calls computeScroll again, so the loop
        // runs until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

}
