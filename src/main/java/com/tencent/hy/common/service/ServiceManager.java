package com.tencent.hy.common.service;

import android.content.Context;

/**
 * Entry to the process-wide service store (DefaultService): init builds it, getService reads the
 * objects registered through ServiceRegistry.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public static boolean init(Context context) {
        return DefaultService.init(context);
    }

    public Object getService(String name) {
        ServiceBase base = ServiceBase.getInstance();
        return base == null ? null : base.get(name);
    }
}
