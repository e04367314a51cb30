/*
 * Stand-in for the data-binding runtime (android.databinding.DataBindingUtil): inflates a layout
 * and makes its binding through DataBinderMapper.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                       boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            // Only the parent's last child becomes the binding's root, whereas the library binds
            // every child that a merge layout adds.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        ViewDataBinding binding = DataBinderMapper.getDataBinder(view, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("no data binding for layout " + layoutId);
        }
        return (T) binding;
    }
}
