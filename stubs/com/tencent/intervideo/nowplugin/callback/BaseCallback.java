// Stand-in for the host/plugin SDK's action callback (not available).
package com.tencent.intervideo.nowplugin.callback;

public abstract class BaseCallback {
    protected abstract void onAction();

    /** Called by the host when the action happens. */
    public void dispatch() {
        onAction();
    }
}
