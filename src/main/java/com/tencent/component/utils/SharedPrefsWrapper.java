package com.tencent.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsWrapper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Opens the named preferences in mode 0 (private). A single editor is created here and kept.
     */
    public SharedPrefsWrapper(Context context, String paramString) {
        this.prefs = context.getSharedPreferences(paramString, 0);
        this.editor = this.prefs.edit();
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }
}
