// Stand-in for the AV SDK GL view toolkit (com.tencent.av.opengl, drawn by the native engine,
// which is not part of this build): a widget tree with bounds and visibility.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLRootView extends GLSurfaceView {
    public GLRootView(Context context) {
        super(context);
    }
}
