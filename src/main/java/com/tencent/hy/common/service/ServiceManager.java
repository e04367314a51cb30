package com.tencent.hy.common.service;

/**
 * Entry to the process-wide service store that DefaultService.init builds: getService reads the
 * objects registered through ServiceRegistry.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public Object getService(String name) {
        ServiceBase base = ServiceBase.getInstance();
        // Returns null when ServiceBase has not been created yet or nothing is registered under
        // the name.
        return base == null ? null : base.get(name);
    }
}
