/*
 * Loads the avatar head and VIP badge into a LayoutColorfulAvatarBinding's views through the
 * Universal Image Loader singleton, and also serves as that layout's bound view model. Head images
 * use placeholder options, badges use plain cached options, and cancelLoading stops both targets.
 */
package com.tencent.now.app.common.widget.avatar.loader;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.kernel.account.VipInfo;
import com.tencent.misc.R;
import com.tencent.misc.databinding.LayoutColorfulAvatarBinding;
import com.tencent.now.app.common.widget.avatar.MedalUrl;
import com.tencent.now.app.common.widget.avatar.viewmodel.ColorfulAvatarViewModel;

public class AvatarImageLoader extends BaseObservable implements ColorfulAvatarViewModel {

  /**
   * Head images are cached in memory and on disk as RGB_565, and show the default head drawable
   * while loading, on failure and for an empty URI.
   */
  public static final DisplayImageOptions headOptions =
      new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
          .showImageForEmptyUri(R.drawable.default_head_img).showImageOnLoading(R.drawable.default_head_img)
          .showImageOnFail(R.drawable.default_head_img).build();
  /**
   * Badge options set no placeholder or failure drawable.
   */
  public static final DisplayImageOptions vipOptions =
      new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
          .bitmapConfig(Bitmap.Config.RGB_565).build();

  private Context context;
  private LayoutColorfulAvatarBinding binding;

  public AvatarImageLoader(Context context, LayoutColorfulAvatarBinding binding) {
    this.context = context;
    this.binding = binding;
  }

  public void cancelLoading() {
    // Cancelling is keyed by target view, so this stops any pending head and badge loads for this
    // avatar.
    ImageLoader.getInstance().cancelDisplayTask(binding.civHeadIcon);
    ImageLoader.getInstance().cancelDisplayTask(binding.ivVipLogo);
  }

  public void loadHead(String headUrl) {
    // A null URL becomes an empty URI, which headOptions maps to the default head drawable.
    headUrl = headUrl == null ? "" : headUrl;
    ImageLoader.getInstance().displayImage(headUrl, binding.civHeadIcon, headOptions);
  }

  public void loadVipLogo(VipInfo vipInfo, String vipLogoPrefix) {
    // The VIP level becomes the image number and the logo version becomes the query version in the
    // built URL.
    String vipLogoUrl = MedalUrl.getUrl(vipInfo.getVipLevel(), vipInfo.getLogoVersion(), vipLogoPrefix);
    loadVipLogoUrl(vipLogoUrl);
  }

  public void loadVipLogoUrl(String vipLogoUrl) {
    ImageLoader.getInstance().displayImage(vipLogoUrl, binding.ivVipLogo, vipOptions);
  }

  public void setHeadResource(int defaultResId) {
    // Sets the drawable directly, bypassing the image loader and its caches.
    binding.civHeadIcon.setImageResource(defaultResId);
  }
}
