/*
 * Stand-in for the class the data-binding compiler generates for the app
 * (android.databinding.DataBinderMapper): layout id to binding class.
 */
package android.databinding;

import android.view.View;

import com.tencent.misc.databinding.LayoutColorfulAvatarBinding;

class DataBinderMapper {

    static ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == com.tencent.misc.R.layout.layout_colorful_avatar) {
            return LayoutColorfulAvatarBinding.bind(root);
        }
        return null;
    }
}
