// Stand-in for the AV SDK GL view toolkit (com.tencent.av.opengl, drawn by the native engine,
// which is not part of this build): a widget tree with bounds and visibility.
package com.tencent.av.opengl.ui;

import java.util.ArrayList;

public class GLViewGroup extends GLView {
    private final ArrayList<GLView> children = new ArrayList<GLView>();

    public void addView(GLView child) {
        children.add(child);
        child.parent = this;
    }

    public void removeView(GLView child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public GLView getChild(int index) {
        return children.get(index);
    }
}
