/*
 * A FrameLayout that inflates a data-bound avatar layout and hands image loading to an
 * AvatarImageLoader, which is also set as the binding's avatar model. A resource-id setData shows
 * a local image and hides the VIP badge. The URL overloads load the head image remotely and show
 * the badge only for qualifying VIP info. The badge is sized from vipDrawableSize and anchored at
 * the bottom-right corner. Pending loads are cancelled when the view detaches.
 */
package com.tencent.now.app.common.widget.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.hy.kernel.account.VipInfo;
import com.tencent.misc.R;
import com.tencent.misc.databinding.LayoutColorfulAvatarBinding;
import com.tencent.now.app.common.widget.avatar.loader.AvatarImageLoader;
import com.tencent.now.app.common.widget.avatar.viewmodel.ColorfulAvatarViewModel;

/**
 * 带VIP角标的头像控件
 */
public class ColorfulAvatarView extends FrameLayout {
  LayoutColorfulAvatarBinding binding;

  private AvatarImageLoader imageLoader;
  /**
   * Badge width and height in pixels. It stays zero unless the attribute or setVipSize supplies
   * it, and it is read only when a badge is shown, so setVipSize must come before setData.
   */
  private int vipDrawableSize = 0;

  public ColorfulAvatarView(Context context) {
    // This constructor skips attribute parsing, so vipDrawableSize stays 0 here.
    super(context);
    initView(context);
  }

  public ColorfulAvatarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorfulAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);

    final TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.ColorfulAvatarView, defStyleAttr, 0);
    vipDrawableSize = typedArray.getDimensionPixelSize(R.styleable.ColorfulAvatarView_vipDrawableSize, 0);
    typedArray.recycle();
  }

  public void setVipSize(int vipDrawableSize) {
    this.vipDrawableSize = vipDrawableSize;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (imageLoader != null) {
      imageLoader.cancelLoading();
    }
  }

  private void initView(Context c) {
    binding = (LayoutColorfulAvatarBinding) DataBindingUtil
        .inflate(LayoutInflater.from(c), R.layout.layout_colorful_avatar, this, true);
    imageLoader = new AvatarImageLoader(c, binding);
    // The cast goes through Object; it succeeds at run time because AvatarImageLoader implements
    // ColorfulAvatarViewModel.
    binding.setAvatar((ColorfulAvatarViewModel) (Object) imageLoader);
  }

  public void setData(int defaultResId) {
    imageLoader.setHeadResource(defaultResId);

    View root = binding.getRoot();
    ImageView vipImageView = (ImageView) root.findViewById(R.id.iv_vip_logo);
    vipImageView.setVisibility(View.GONE);
  }

  public void setData(String headUrl) {
    // The VipInfo cast selects the three-argument overload; a null VipInfo hides the badge.
    setData(headUrl, (VipInfo) null, null);
  }

  public void setData(String headUrl, VipInfo vipInfo) {
    // "small_" becomes the badge file-name prefix in MedalUrl.
    setData(headUrl, vipInfo, "small_");
  }

  public void setData(String headUrl, VipInfo vipInfo, String vipLogoPrefix) {
    imageLoader.loadHead(headUrl);
    loadVipLogo(vipInfo, vipLogoPrefix);
  }

  protected void loadVipLogo(VipInfo vipInfo, String prefix) {
    View root = binding.getRoot();
    ImageView vipImageView = (ImageView) root.findViewById(R.id.iv_vip_logo);
    // The badge shows only when both level and logo version are positive; for example, level 3
    // with version 0 hides it.
    if (vipInfo != null && vipInfo.getVipLevel() > 0 && vipInfo.getLogoVersion() > 0) {
      imageLoader.loadVipLogo(vipInfo, prefix);
      vipImageView.setVisibility(View.VISIBLE);
      // These are FrameLayout params, so the gravity pins the badge to the bottom-right of the
      // avatar frame.
      LayoutParams layoutParams =
          new LayoutParams(vipDrawableSize, vipDrawableSize);
      layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
      vipImageView.setLayoutParams(layoutParams);
    } else {
      vipImageView.setVisibility(View.GONE);
    }
  }

  protected void setVipView(String url) {
    View root = binding.getRoot();
    ImageView vipImageView = (ImageView) root.findViewById(R.id.iv_vip_logo);
    // Unlike loadVipLogo, any non-null URL shows the badge, with no level check.
    if (url != null) {
      imageLoader.loadVipLogoUrl(url);
      vipImageView.setVisibility(View.VISIBLE);
      LayoutParams layoutParams =
          new LayoutParams(vipDrawableSize, vipDrawableSize);
      layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
      vipImageView.setLayoutParams(layoutParams);
    } else {
      vipImageView.setVisibility(View.GONE);
    }
  }
}
