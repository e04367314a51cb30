/*
 * Singleton front for putting a named service object into the shared ServiceBase store; every
 * registration goes through the one eagerly built instance.
 */
package com.tencent.hy.common.service;

/**
 * Registers named services in the process-wide service store read by ServiceManager.
 */
public class ServiceRegistry {
    private static final ServiceRegistry sInstance = new ServiceRegistry();

    public static ServiceRegistry getInstance() {
        return sInstance;
    }

    public void registerService(String name, Object service) {
        ServiceBase base = ServiceBase.getInstance();
        // With no ServiceBase instance, the registration is dropped without any error.
        if (base != null) {
            base.put(name, service);
        }
    }
}
