/*
 * Screen that shows one medal passed in through Intent extras and lets its owner wear it or close
 * it. onCreate sets up the window and content view, then loadMedalData reads the extras, fills
 * either the type 4 layouts or the business layout, and starts loading the icon. When that load
 * fails or completes, playMedalAnimation slides the medal into place. Both wear and close go
 * through onDismiss, which sets SELECT with the medal's id, type and state, or CANCEL, as the
 * result and then finishes with no transition.
 */
package com.tencent.now.app.medal.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.misc.widget.StatusBarHelper;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

import java.text.SimpleDateFormat;

public class WearMedalActivity extends AppActivity implements AndroidFragmentApplication.Callbacks {
    /**
     * Result code set when the screen closes without wear being tapped.
     */
    public static int CANCEL = 1;
    /**
     * Result code set after wear is tapped; the result Intent then carries the three keys below.
     */
    public static int SELECT = 2;
    public static String MEDAL_ID = "medal_id";
    public static String MEDAL_TYPE = "medal_type";
    public static String MEDAL_INDEX = "medal_index";
    private ImageView medalIconView;
    private View medalLinkView;
    private View fansMedalLayout;
    private View fansAnchorLayout;
    private View businessMedalLayout;
    private TextView wearButton;
    private TextView medalNameView;
    private TextView fansMedalNameView;
    private TextView fansMedalLevelView;
    private TextView fansAnchorNameView;
    private View medalLayout;
    private MedalAnimationFragment animFragment;
    private int medalId;
    private int medalType;
    private int medalState;
    private int medalLevel;
    private int isMe;
    private String anchorNick;
    private int itemPosition;
    private String medalName;
    /**
     * Decides the result in onDismiss; it is true only after a tap on the wear button.
     */
    private boolean wearSelected = false;
    /**
     * Shows the default medal drawable for an empty URI; a failed load sets the same drawable by
     * hand.
     */
    DisplayImageOptions defaultImageOptions;

    public WearMedalActivity() {
        this.defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.wear_medal_default).build();
    }

    private void loadMedalData() {
        // Missing extras fall back to 0 or null, so a missing medal_type takes the non-type-4
        // branch.
        this.medalId = getIntent().getIntExtra("medal_id", 0);
        String medalUrl = getIntent().getStringExtra("medal_url");
        this.medalName = getIntent().getStringExtra("medal_name");
        String activiName = getIntent().getStringExtra("medal_desc");
        // Given in seconds and multiplied by 1000 wherever it is formatted or compared as
        // milliseconds; 0 means no deadline.
        long deadline = getIntent().getLongExtra("medal_deadline", 0L);
        this.medalType = getIntent().getIntExtra("medal_type", 0);
        this.medalState = getIntent().getIntExtra("medal_state", 0);
        this.medalLevel = getIntent().getIntExtra("medal_level", 0);
        this.isMe = getIntent().getIntExtra("isMe", 0);
        this.anchorNick = getIntent().getStringExtra("anchor_nick");
        this.itemPosition = getIntent().getIntExtra("item_position", 0);
        // findFragmentById returns null when the layout has no fragment with that id, and
        // onDismiss checks for that.
        this.animFragment = (MedalAnimationFragment) getSupportFragmentManager().findFragmentById(R.id.wear_medal_bkg);
        this.wearButton = (TextView) findViewById(R.id.wear);
        this.medalNameView = (TextView) findViewById(R.id.medal_name);
        TextView activeNameView = (TextView) findViewById(R.id.activ_name);
        TextView deadlineView = (TextView) findViewById(R.id.deadline);
        this.fansAnchorLayout = findViewById(R.id.fans_anchor_layout);
        this.fansAnchorNameView = (TextView) findViewById(R.id.fans_anchor_name);
        this.businessMedalLayout = findViewById(R.id.business_medal_layout);
        this.medalIconView = (ImageView) findViewById(R.id.medal_icon);
        this.medalLinkView = findViewById(R.id.medal_link);
        this.medalLayout = findViewById(R.id.medal_layout);
        this.fansMedalLayout = findViewById(R.id.fans_medal_layout);
        this.fansMedalNameView = (TextView) findViewById(R.id.fans_medal_name);
        this.fansMedalLevelView = (TextView) findViewById(R.id.fans_medal_level);
        // Both views stay invisible until the start callback in playMedalAnimation sets alpha back
        // to 1.
        this.medalLinkView.setAlpha(0.0f);
        this.medalLayout.setAlpha(0.0f);
        // Type 4 shows the anchor's nickname layout instead of the activity name and hides the
        // business layout.
        if (this.medalType == 4) {
            activeNameView.setVisibility(View.GONE);
            this.fansAnchorLayout.setVisibility(View.VISIBLE);
            this.businessMedalLayout.setVisibility(View.GONE);
            // Measures the fixed suffix text at 28 dp and caps the nickname at screen width minus
            // that width minus 5 px. For example, a 1080 px screen and a 300 px suffix give a 775
            // px cap.
            Paint paint = new Paint();
            paint.setTextSize(ScreenUtils.dpToPx(this, 28.0f));
            int width = (int) paint.measureText("的粉丝勋章");
            this.fansAnchorNameView.setMaxWidth((ScreenUtils.getScreenWidth(this) - width) - 5);
            this.fansAnchorNameView.setText(this.anchorNick);
        } else {
            this.fansMedalLayout.setVisibility(View.GONE);
            this.fansAnchorNameView.setVisibility(View.GONE);
            this.businessMedalLayout.setVisibility(View.VISIBLE);
            activeNameView.setText(activiName);
            this.medalNameView.setText(this.medalName);
        }
        // Only non-type-4 medals show an expiry line, and only when the deadline is positive.
        if (this.medalType != 4) {
            String deadlineDisplay = "";
            if (deadline > 0) {
                // The pattern puts literal text around yyyy-MM-dd; with no locale given,
                // SimpleDateFormat uses the device's default locale and time zone.
                deadlineDisplay = new SimpleDateFormat("(yyyy-MM-dd到期)").format(Long.valueOf(deadline * 1000));
            }
            if (deadline > 0) {
                deadlineView.setVisibility(View.VISIBLE);
                deadlineView.setText(deadlineDisplay);
            } else {
                deadlineView.setVisibility(View.GONE);
            }
        } else {
            deadlineView.setVisibility(View.GONE);
        }
        // Only the failed and completed callbacks start the animation, so a cancelled load leaves
        // the medal views at alpha 0.
        ImageLoader.getInstance().displayImage(medalUrl, this.medalIconView, this.defaultImageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.1
            @Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Shows the default drawable instead, then still plays the animation.
                WearMedalActivity.this.medalIconView.setImageResource(R.drawable.wear_medal_default);
                BackgroundTaskRunner.post(new Runnable() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.1.1
                    @Override // java.lang.Runnable
                    public void run() {
                        WearMedalActivity.this.playMedalAnimation();
                    }
                });
            }

            @Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // For type 4 the fans medal layout appears only once the image has loaded, and its
                // level and name are filled in only when a name was passed.
                if (WearMedalActivity.this.medalType == 4) {
                    WearMedalActivity.this.fansMedalLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(WearMedalActivity.this.medalName)) {
                        WearMedalActivity.this.fansMedalLevelView.setText(String.valueOf(WearMedalActivity.this.medalLevel));
                        WearMedalActivity.this.fansMedalNameView.setText(WearMedalActivity.this.medalName);
                    }
                }
                BackgroundTaskRunner.post(new Runnable() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.1.2
                    @Override // java.lang.Runnable
                    public void run() {
                        WearMedalActivity.this.playMedalAnimation();
                    }
                });
            }

            @Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Only when isMe is 1 does the button show; otherwise it is hidden.
        if (this.isMe == 1) {
            // An expired non-type-4 medal gets a plain label with no background and no click
            // listener. For example, a deadline of 100 seconds counts as expired once
            // currentTimeMillis passes 100000.
            if (deadline > 0 && this.medalType != 4 && System.currentTimeMillis() > deadline * 1000) {
                this.wearButton.setBackground(null);
                this.wearButton.setText(getString(R.string.medal_expired));
            } else {
                // State 1 picks the medal_weared label; either label uses the same click listener.
                if (this.medalState == 1) {
                    this.wearButton.setText(getString(R.string.medal_weared));
                } else {
                    this.wearButton.setText(getString(R.string.wear_medal));
                }
                this.wearButton.setOnClickListener(new View.OnClickListener() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.2
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        WearMedalActivity.this.wearSelected = true;
                        WearMedalActivity.this.onDismiss();
                        // res is 2 when medalState is 1 and 1 otherwise. A report goes out only
                        // for types 2 and 4, and it still runs after onDismiss because finish()
                        // does not stop this method.
                        int res = WearMedalActivity.this.medalState == 1 ? 2 : 1;
                        if (WearMedalActivity.this.medalType == 2) {
                            new ReportBuilder().setModule("medal_activity").setAction("content_wear").put("obj1", WearMedalActivity.this.itemPosition).put("obj2", WearMedalActivity.this.medalId).put("res1", res).send();
                        } else if (WearMedalActivity.this.medalType == 4) {
                            new ReportBuilder().setModule("medal_fans").setAction("content_wear").put("obj1", WearMedalActivity.this.itemPosition).put("obj2", WearMedalActivity.this.medalId).put("res1", res).send();
                        }
                    }
                });
            }
        } else {
            this.wearButton.setVisibility(View.GONE);
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.3
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Closing always sets CANCEL as the result.
                WearMedalActivity.this.wearSelected = false;
                WearMedalActivity.this.onDismiss();
            }
        });
    }

    private void playMedalAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The link view slides in translationY from -176 dp to -16 dp.
        ObjectAnimator oneAnim = ObjectAnimator.ofFloat(this.medalLinkView, "translationY", ScreenUtils.dpToPx(AppRuntime.getAppContext(), -176.0f), ScreenUtils.dpToPx(AppRuntime.getAppContext(), -16.0f));
        int halfHeight = this.medalLayout.getHeight() / 2;
        // The medal layout starts two of its own heights above its resting place and ends with its
        // centre 96 dp below its original top. For example, a 100 px layout moves from -200 px to
        // dp(96) - 50 px.
        int start = -(this.medalLayout.getHeight() * 2);
        // Layout not measured yet: fall back to fixed offsets
        if (start == 0) {
            halfHeight = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 20.0f);
            start = ScreenUtils.dpToPx(AppRuntime.getAppContext(), -800.0f);
        }
        int end = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 96.0f) - halfHeight;
        ObjectAnimator twoAnim = ObjectAnimator.ofFloat(this.medalLayout, "translationY", start, end);
        // Both animators share the set's 500 ms duration and accelerating curve, so the link and
        // the medal arrive together.
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(oneAnim, twoAnim);
        animatorSet.addListener(new Animator.AnimatorListener() { // from class: com.tencent.now.app.medal.widget.WearMedalActivity.4
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
                // The views become visible only when the motion begins, undoing the alpha 0 set in
                // loadMedalData.
                WearMedalActivity.this.medalLinkView.setAlpha(1.0f);
                WearMedalActivity.this.medalLayout.setAlpha(1.0f);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; here the request also comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The tint helper is used only from KitKat on, and a tint alpha of 0 makes the tint fully
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintAlpha(0.0f);
        }
        setContentView(R.layout.layout_wear_medal);
        // Must run after setContentView because it looks up views in that layout.
        loadMedalData();
    }

    /**
     * Called by both the wear and close buttons. It releases the animation fragment, sets the
     * result, then finishes. MEDAL_INDEX carries medalState.
     */
    public void onDismiss() {
        if (this.animFragment != null) {
            this.animFragment.release();
        }
        if (this.wearSelected) {
            Intent data = new Intent();
            data.putExtra(MEDAL_ID, this.medalId);
            data.putExtra(MEDAL_TYPE, this.medalType);
            data.putExtra(MEDAL_INDEX, this.medalState);
            setResult(SELECT, data);
        } else {
            setResult(CANCEL);
        }
        finish();
    }

    @Override // com.badlogic.gdx.backends.android.AndroidFragmentApplication.Callbacks
    public void exit() {
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit transition, and the call must come right after
        // super.finish().
        overridePendingTransition(0, 0);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // medalIconView is still null if the activity is destroyed before loadMedalData ran.
        // Cancelling stops any load still pending for the icon view.
        if (this.medalIconView != null) {
            ImageLoader.getInstance().cancelDisplayTask(this.medalIconView);
        }
    }
}
