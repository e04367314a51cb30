/*
 * Wires up the shared storage: init registers the provider authority, then opens the preferences
 * store under a fixed store name. getStorage returns null until init has run.
 */
package com.tencent.component.core.multiprocessstorage;

import android.content.Context;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.PreferencesProvider;
import com.tencent.component.core.multiprocessstorage.preferencesprovider.PreferencesStorage;

public class StorageModule {

    private PreferencesStorage storage;

    public void init(Context application) {
        PreferencesProvider.setAuthority("com.tencent.gamenow.preferencesprovider.provider");
        storage = new PreferencesStorage(application, "NowMultiProStorageModule");
    }

    public PreferencesStorage getStorage() {
        return storage;
    }
}
