package com.tencent.component.core.component;

import android.content.Context;

import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.runtime.RuntimeManager;

/**
 * Looks components up in the process's runtime registry (RuntimeManager).
 */
public class ComponentManager {

    public static void init(Context context) {
        RuntimeManager.init(context);
    }

    public static <T extends LoginPlatform> T getComponent(Class<? extends T> clazz) {
        return RuntimeManager.get(clazz);
    }
}
