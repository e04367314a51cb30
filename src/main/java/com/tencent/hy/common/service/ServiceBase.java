/*
 * Abstract base for a process-wide key-value service. A subclass assigns the static instance, and
 * getInstance returns null until one does. The Context is kept for subclasses and exposed through
 * getContext.
 */
package com.tencent.hy.common.service;

import android.content.Context;

public abstract class ServiceBase {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 数据成员
    /**
     * 系统的全局单例
     */
    protected static ServiceBase instance = null;

    Context context;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 静态函数

    public static ServiceBase getInstance() {
        return ServiceBase.instance;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 构造函数

    public ServiceBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @param key 键
     * @param value 值
     */
    abstract public void put(String key, Object value);

    /**
     * @param key 键
     * @return 与键相联系的值
     */
    abstract public Object get(String key);

}
