/*
 * Describes one stored setting by key, with a mode, a default value and a persistence flag, and
 * offers a one-shot check through consume. Items compare and hash by key alone.
 */
package com.tencent.now.storage;

import com.tencent.component.core.storage.StorageCenter;

/**
 * 存储项
 */
public class StorageItem {

    private String key;
    private int mode;
    private String value;
    /**
     * Defaults to true, so for items built with the key-only or three-argument constructor consume
     * returns true without touching storage.
     */
    private boolean persistent = true;

    public StorageItem(String key) {
        this.key = key;
    }

    public StorageItem(String key, int mode, String value, boolean persistent) {
        this.key = key;
        this.mode = mode;
        this.value = value;
        this.persistent = persistent;
    }

    public StorageItem(String key, int mode, String value) {
        this(key, mode, value, true);
    }

    /**
     * 获取key
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取存储模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 获取默认值
     */
    public String getValue() {
        return value;
    }

    /**
     * 是否持久存储
     */
    public boolean getPersistent() {
        return persistent;
    }

    /**
     * 消费事件
     * isPersistent==true 不执行任何操作 强制返回true
     * isPersistent==false 读取boolean值结果并执行重置操作
     */
    public boolean consume() {
        // Example for a non-persistent key: the first call finds nothing stored, reads true,
        // stores false and returns true; later calls read false and return false until something
        // writes the key again.
        boolean renable = true;
        if (!persistent) {
            renable = StorageCenter.getBoolean(key, true);
            if (renable)
                StorageCenter.putBoolean(key, false);
        }
        return renable;
    }

    @Override
    public int hashCode() {
        // Only key takes part in hashCode and equals, so items sharing a key but differing in
        // mode, value or persistence count as duplicates in sets and maps; a null key makes
        // hashCode throw NullPointerException.
        return key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StorageItem)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        return key.equals(((StorageItem) o).key);
    }
}
