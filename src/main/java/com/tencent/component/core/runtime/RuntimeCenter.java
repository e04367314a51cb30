package com.tencent.component.core.runtime;

import com.tencent.component.core.module.login.LoginPlatform;

/**
 * Looks components up in the process's runtime registry (RuntimeManager).
 */
public class RuntimeCenter {

    public static <T extends LoginPlatform> T getComponent(Class<? extends T> clazz) {
        return RuntimeManager.get(clazz);
    }
}
