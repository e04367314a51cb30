/*
 * Medal pop-up view that inflates its layout into itself and starts its entrance animations from
 * the constructor, so they run before any data arrives. setData then fills in the title and
 * description and loads the icon through Universal Image Loader, using display options that are
 * built once and kept. The two ray layers, the ribbons image, the icon and the text area each get
 * their own animation resource. The ribbons animation starts at once; the other four wait 100 ms.
 */
package com.tencent.now.app.medal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tencent.now.app.medal.data.MedalItem;
import com.tencent.room.R;

public class MedalAnimView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private ImageView rayView;
    private ImageView rayReverseView;
    private ImageView ribbonsView;
    private LinearLayout textZone;
    private Animation rayAnimation;
    private Animation rayReverseAnimation;
    private Animation iconAnimation;
    private Animation robbinAnimation;
    private Animation textZoneAnimation;
    /**
     * Built on first use by getImageOptions and reused for every later setData call.
     */
    private DisplayImageOptions imageOptions = null;

    public MedalAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MedalAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setData(MedalItem data) {
        // A null item leaves the title, description and icon as they were.
        if (data != null) {
            ((TextView) findViewById(R.id.medal_title)).setText(data.title);
            TextView desc = (TextView) findViewById(R.id.medal_desc);
            // The description is set to GONE when its text is null or empty, so the layout closes
            // the gap. The other branch must set VISIBLE again because an earlier call may have
            // hidden it.
            if (TextUtils.isEmpty(data.desc)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(data.desc);
            }
            ImageLoader.getInstance().displayImage(data.iconUrl, this.iconView, getImageOptions());
        }
    }

    private void init(Context context) {
        this.context = context;
        // Attaches the inflated layout to this LinearLayout, so the findViewById calls below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.dialog_medal_layout, this);
        this.iconView = (ImageView) findViewById(R.id.medal_icon_view);
        this.ribbonsView = (ImageView) findViewById(R.id.medal_ribbons_view);
        this.rayView = (ImageView) findViewById(R.id.medal_ray_view);
        this.rayReverseView = (ImageView) findViewById(R.id.medal_ray_reverse_view);
        this.textZone = (LinearLayout) findViewById(R.id.text_zone);
        // Runs from the constructor, before the view is attached or has any data.
        startAnimations();
    }

    private void startAnimations() {
        startRayAnimations();
        startIconAnimation();
        startRobbinAnimation();
        startTextZoneAnimation();
    }

    private void startRayAnimations() {
        this.rayAnimation = AnimationUtils.loadAnimation(this.context, R.anim.medal_ray_anim);
        // A linear interpolator keeps the animation's rate constant instead of using the default
        // ease in and out.
        LinearInterpolator rayInterpolator = new LinearInterpolator();
        this.rayAnimation.setInterpolator(rayInterpolator);
        this.rayAnimation.setStartOffset(100L);
        this.rayView.startAnimation(this.rayAnimation);
        this.rayReverseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.medal_ray_reverse_anim);
        LinearInterpolator reverseInterpolator = new LinearInterpolator();
        this.rayReverseAnimation.setInterpolator(reverseInterpolator);
        this.rayReverseAnimation.setStartOffset(100L);
        this.rayReverseView.startAnimation(this.rayReverseAnimation);
    }

    private void startIconAnimation() {
        this.iconAnimation = AnimationUtils.loadAnimation(this.context, R.anim.medal_icon);
        this.ribbonsView.startAnimation(this.iconAnimation);
    }

    private void startRobbinAnimation() {
        this.robbinAnimation = AnimationUtils.loadAnimation(this.context, R.anim.medal_robbine_anim);
        this.robbinAnimation.setStartOffset(100L);
        this.iconView.startAnimation(this.robbinAnimation);
    }

    private void startTextZoneAnimation() {
        this.textZoneAnimation = AnimationUtils.loadAnimation(this.context, R.anim.medal_text_zone_anim);
        this.textZoneAnimation.setStartOffset(100L);
        this.textZone.startAnimation(this.textZoneAnimation);
    }

    private DisplayImageOptions getImageOptions() {
        if (this.imageOptions == null) {
            // CircleBitmapDisplayer draws the icon as a circle. RGB_565 uses half the memory per
            // pixel of ARGB_8888 but drops alpha. The image is cached both in memory and on disk.
            this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(1).displayer(new CircleBitmapDisplayer()).build();
        }
        return this.imageOptions;
    }
}
