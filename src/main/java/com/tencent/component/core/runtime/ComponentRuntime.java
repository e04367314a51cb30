package com.tencent.component.core.runtime;

import com.tencent.component.core.module.login.LoginPlatform;

/**
 * Looks components up in the process's runtime registry (RuntimeManager).
 */
public class ComponentRuntime {

    public static <T extends LoginPlatform> T getRuntime(Class<? extends T> clazz) {
        return RuntimeManager.get(clazz);
    }
}
