/*
 * Base share dialog fragment: builds a bottom-anchored dialog from dialog_live_share, wires the
 * six buttons to itself and then animates the channel rows in. Subclasses supply handleClick, to
 * which onClick forwards every tap. The helper and listener must be set with setShareHelper or
 * bindShareData and setDismissListener before the dialog is created. initViews reads shareHelper
 * during creation, and subclasses use both afterwards.
 */
package com.tencent.now.app.share.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.common.plugin.PluginBridge;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.share.ShareController;
import com.tencent.now.framework.dialog.BaseDialogFragment;
import com.tencent.room.R;

import java.util.Map;

public abstract class ShareDialogBase extends BaseDialogFragment
  implements View.OnClickListener
{
  public ShareDismissListener dismissListener;
  public View dialogView;
  private ImageView qqBtn;
  private View qqLayout;
  /**
   * Stays null until the first onCreateDialog, and its presence then switches the dim amount.
   */
  private ColorDrawable backgroundDrawable;
  private TextView cancelBtn;
  private ImageView qzoneBtn;
  private View qzoneLayout;
  private TextView secretShareTitle;
  private ImageView sinaBtn;
  private View sinaLayout;
  public ShareController shareHelper;
  private String title;
  private ImageView wechatBtn;
  private View wechatLayout;
  private ImageView wechatTimelineBtn;
  private View wechatTimelinelayout;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_live_share, null, false);
    dialog.setContentView(dialogView);
    dialog.setCanceledOnTouchOutside(true);
    initViews();
    Window window = dialog.getWindow();
    // On the first build the window is transparent with no dimming; if this fragment builds its
    // dialog again, the drawable already exists and the content behind dims to half.
    if (backgroundDrawable == null)
    {
      backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
      window.setDimAmount(0.0F);
    }
    else
    {
      window.setDimAmount(0.5F);
    }
    window.setBackgroundDrawable(backgroundDrawable);
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    // initViews has already run, so the secret title's visibility is final for the check below; at
    // density 2 the extra 30dp is 60.5, truncated to 60 px.
    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.live_share_dialog_height);
    // Extra 30dp of height when the secret share title is shown
    if (dialogView.findViewById(R.id.secret_share_title).getVisibility() == View.VISIBLE)
      layoutParams.height = (int)(layoutParams.height + (30.0F * getResources().getDisplayMetrics().density + 0.5F));
    window.setAttributes(layoutParams);
    window.setWindowAnimations(R.style.PopupAnimation);
    // Posted to run after this method returns rather than started during dialog creation.
    BackgroundTaskRunner.post(new Runnable()
    {
      public void run()
      {
        animateButtonsIn();
      }
    }
    );
    return dialog;
  }

  /**
   * All five channel rows start fully transparent until animateButtonsIn reveals them; when
   * isNowRoomEnabled is true, each row is also removed if its own PluginBridge check fails.
   */
  private void initViews()
  {
    wechatTimelinelayout = dialogView.findViewById(R.id.share_wchat_timelin_layout);
    qqLayout = dialogView.findViewById(R.id.share_qq_layout);
    wechatLayout = dialogView.findViewById(R.id.share_wchat_layout);
    qzoneLayout = dialogView.findViewById(R.id.share_qzone_layout);
    sinaLayout = dialogView.findViewById(R.id.share_sina_layout);
    wechatTimelinelayout.setAlpha(0.0F);
    qqLayout.setAlpha(0.0F);
    wechatLayout.setAlpha(0.0F);
    qzoneLayout.setAlpha(0.0F);
    sinaLayout.setAlpha(0.0F);
    wechatTimelineBtn = ((ImageView)dialogView.findViewById(R.id.share_wchat_timeline_btn));
    if ((BasicUtils.isNowRoomEnabled()) && (!PluginBridge.isLoggedIn()))
      wechatTimelinelayout.setVisibility(View.GONE);
    wechatBtn = ((ImageView)dialogView.findViewById(R.id.share_wchat_btn));
    if ((BasicUtils.isNowRoomEnabled()) && (!PluginBridge.isReady()))
      wechatLayout.setVisibility(View.GONE);
    qqBtn = ((ImageView)dialogView.findViewById(R.id.share_qq_btn));
    if ((BasicUtils.isNowRoomEnabled()) && (!PluginBridge.isSupported()))
      qqLayout.setVisibility(View.GONE);
    qzoneBtn = ((ImageView)dialogView.findViewById(R.id.share_qzone_btn));
    if ((BasicUtils.isNowRoomEnabled()) && (!PluginBridge.isSupportedAlt()))
      qzoneLayout.setVisibility(View.GONE);
    sinaBtn = ((ImageView)dialogView.findViewById(R.id.share_sina_btn));
    if ((BasicUtils.isNowRoomEnabled()) && (!PluginBridge.isPrepared()))
      sinaLayout.setVisibility(View.GONE);
    cancelBtn = ((TextView)dialogView.findViewById(R.id.share_cancel));
    secretShareTitle = ((TextView)dialogView.findViewById(R.id.secret_share_title));
    // With a helper that canShare, the secret title follows canShareRoom; a non-empty title then
    // forces it visible with that text, whatever the helper said.
    if ((shareHelper != null) && (shareHelper.canShare()))
      secretShareTitle.setVisibility(shareHelper.canShareRoom() ? View.VISIBLE : View.GONE);
    if (!TextUtils.isEmpty(title))
    {
      secretShareTitle.setVisibility(View.VISIBLE);
      secretShareTitle.setText(title);
    }
    wechatTimelineBtn.setOnClickListener(this);
    wechatBtn.setOnClickListener(this);
    qqBtn.setOnClickListener(this);
    qzoneBtn.setOnClickListener(this);
    sinaBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
  }

  // Slides the share buttons up one after another and makes each visible as it starts
  private void animateButtonsIn()
  {
    // The posted task may run after the fragment is gone, so resources and views are left alone
    // then.
    if (!isAdded())
      return;
    // Array order sets the stagger at index times 40 ms: cancel starts at once, the Weibo row at
    // 200 ms and ends at 600 ms, each sliding up from one dialog height below.
    final View[] views = { cancelBtn, wechatLayout, wechatTimelinelayout, qqLayout, qzoneLayout, sinaLayout };
    int dialogHeight = getResources().getDimensionPixelSize(R.dimen.live_share_dialog_height);
    for (int j = 0; j < views.length; j++)
    {
      final int k = j;
      ObjectAnimator animator = ObjectAnimator.ofFloat(views[j], "translationY", new float[] { dialogHeight, 0.0F });
      animator.setDuration(400L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.setStartDelay(k * 40);
      animator.addListener(new Animator.AnimatorListener()
      {
        public void onAnimationStart(Animator animation)
        {
          // Alpha is raised only as each animation starts, so rows still waiting for their delay
          // stay invisible.
          views[k].setAlpha(1.0F);
        }
        public void onAnimationEnd(Animator animation)
        {
        }

        public void onAnimationCancel(Animator animation)
        {
        }

        public void onAnimationRepeat(Animator animation)
        {
        }
      });
      animator.start();
    }
  }

  public void setDismissListener(ShareDismissListener listener)
  {
    dismissListener = listener;
  }

  public void setShareHelper(ShareController helper)
  {
    shareHelper = helper;
  }

  /**
   * Stores the helper and immediately calls share with the map, so the helper must not be null.
   */
  public void bindShareData(ShareController shareHelper, Map<String, Object> map)
  {
    this.shareHelper = shareHelper;
    this.shareHelper.share(map);
  }

  /**
   * Every one of the six wired buttons lands here and goes to the subclass.
   */
  public void onClick(View v)
  {
    handleClick(v);
  }

  public abstract void handleClick(View view);
}
