package com.tencent.component.core.appcomponent;

import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.runtime.RuntimeManager;

/**
 * Looks components up in the process's runtime registry (RuntimeManager).
 */
public class AppComponentManager {

    public static <T extends LoginPlatform> T getAppComponent(Class<? extends T> clazz) {
        return RuntimeManager.get(clazz);
    }
}
