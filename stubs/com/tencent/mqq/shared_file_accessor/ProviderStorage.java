/*
 * Stand-in for part of the QQ shared-file-accessor library: the backend that other processes use. The
 * library's own content provider is not here, so it opens the named file in multi-process mode, which
 * Android reloads from disk across processes.
 */
package com.tencent.mqq.shared_file_accessor;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ProviderStorage extends LocalStorage {
    public ProviderStorage(WeakReference<Context> contextRef, String name) {
        super(contextRef.get(), name, Context.MODE_MULTI_PROCESS);
    }
}
