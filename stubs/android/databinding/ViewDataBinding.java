/*
 * Stand-in for the data-binding runtime (android.databinding.ViewDataBinding): a binding holds the
 * root view of its layout.
 */
package android.databinding;

import android.view.View;

/**
 * Unlike the library class, holds only the root: there are no pending bindings to execute and no
 * lifecycle.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
