/*
 * Binds a root view by looking up the head icon and the VIP logo views once, in the constructor,
 * and keeps the avatar view model set on it. bind is the only way to create an instance.
 */
package com.tencent.misc.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.tencent.misc.R;
import com.tencent.now.app.common.widget.avatar.viewmodel.ColorfulAvatarViewModel;
import com.tencent.now.widget.CircleImageView;

/**
 * Binding of layout_colorful_avatar (the head image and the VIP logo over it), as the
 * data-binding compiler generates it.
 */
public class LayoutColorfulAvatarBinding extends ViewDataBinding {
    public final CircleImageView civHeadIcon;
    public final ImageView ivVipLogo;
    private ColorfulAvatarViewModel mAvatar;

    private LayoutColorfulAvatarBinding(View root) {
        super(root);
        // findViewById returns null when the root lacks the id, and the cast passes null through.
        // So a root from another layout leaves these fields null, and the failure shows only when
        // a field is used.
        civHeadIcon = (CircleImageView) root.findViewById(R.id.civ_head_icon);
        ivVipLogo = (ImageView) root.findViewById(R.id.iv_vip_logo);
    }

    public static LayoutColorfulAvatarBinding bind(View root) {
        return new LayoutColorfulAvatarBinding(root);
    }

    public void setAvatar(ColorfulAvatarViewModel avatar) {
        mAvatar = avatar;
    }
}
