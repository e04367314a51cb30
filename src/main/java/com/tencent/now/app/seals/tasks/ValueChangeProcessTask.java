/*
 * Delivers pushed key/value updates. On the calling thread it removes every pair whose key is not
 * bound. Then, on the main thread, each remaining pair goes to the web view registered for that
 * key, if there is one, and always to the native SDK.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsDataBinding;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.app.seals.SealsPush4WebObjMgr;
import com.tencent.now.app.seals.SealsWebViewImpl;
import com.tencent.now.pb.SealsProtocol;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Iterator;
import java.util.List;

public class ValueChangeProcessTask extends SealsJNITask {
    private final List<SealsProtocol.KeyValueMap> pending;

    public ValueChangeProcessTask(List<SealsProtocol.KeyValueMap> pending) {
        this.pending = pending;
    }

    @Override
    protected Runnable onOperateSealsJNI(final SealsJNI jni) {

        // Entries are removed from the given list itself, so that list must support
        // Iterator.remove.
        Iterator<SealsProtocol.KeyValueMap> iter = pending.iterator();

        SealsDataBinding binding = AppRuntime.getRuntime(SealsManager.class)
                .getSealsDataBinding();

        while (iter.hasNext()) {
            SealsProtocol.KeyValueMap item = iter.next();
            String k = item.key.get();

            // With pending [a=1, b=2] and only "a" bound, b is dropped, and the main thread sends
            // ("a","1") both to the web view for "a" and to onValueChange.
            if (!binding.isBound(k)) {
                iter.remove();
            }
        }

        return new Runnable() {
            @Override
            public void run() {
                for (SealsProtocol.KeyValueMap kv : pending) {
                    String k = kv.key.get();
                    String v = kv.value.get();
                    SealsWebViewImpl webView = AppRuntime.getRuntime(SealsPush4WebObjMgr.class)
                            .getWebView(k);
                    if (webView != null) {
                        webView.callJs(k,v);
                    }
                    jni.onValueChange(k, v);
                }
            }
        };
    }
}
