package com.tencent.component.account.impl.common;

import android.content.Context;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.core.module.login.LoginPlatform;

/**
 * 登录相关的单元 proxy
 *
 */
public class ServiceLocator {

    public static void init(Context context) {
        RuntimeManager.init(context);
    }

    /**
     * Both methods only forward to RuntimeManager. This class keeps no state of its own.
     */
    public static <T extends LoginPlatform> T get(Class<? extends T> cls) {
        return RuntimeManager.get(cls);
    }

}
