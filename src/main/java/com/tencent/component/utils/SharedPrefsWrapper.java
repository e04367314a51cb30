/*
 * Opens a named SharedPreferences file in private mode and creates one editor for it up front;
 * callers get only the preferences object.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsWrapper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPrefsWrapper(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }
}
