/*
 * Holds one preloaded string that callers set and read, plus a public flag; its LoginPlatform
 * lifecycle hooks do nothing.
 */
package com.tencent.now.app.mainpage.logic;

import android.content.Context;

import com.tencent.component.core.module.login.LoginPlatform;

public class HomeDataManager implements LoginPlatform {
    private String preloadData = null;
    /**
     * Public, and nothing in this class reads or writes it; callers set and check it directly.
     */
    public boolean preloaded = false;

    public String getPreloadData() {
        return this.preloadData;
    }

    public void setPreloadData(String preloadData) {
        this.preloadData = preloadData;
    }

    @Override // com.tencent.component.core.app.lifecycle.LoginPlatform
    public void onCreate(Context context) {
    }

    @Override // com.tencent.component.core.app.lifecycle.LoginPlatform
    public void onDestroy() {
    }
}
