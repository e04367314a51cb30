// Stand-in for the host/plugin SDK's fallback callback (not available): told when the host cannot
// do the job, so the plugin does it itself.
package com.tencent.intervideo.nowplugin.callback;

public abstract class FallbackCallback {
    public abstract void onFallback();
}
