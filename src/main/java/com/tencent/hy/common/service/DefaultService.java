/*
 * The concrete ServiceBase. init creates the shared instance once. setup then builds a
 * synchronized key-value map, registers a network sensor, and builds and cleans the app directory,
 * storing its DirectoryManager under "dir". put and get use that map, so init must run before
 * either is called.
 */
package com.tencent.hy.common.service;

import android.content.Context;

import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.lcs.module.report.NetworkStateSensor;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.network.Network;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultService extends ServiceBase {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 数据成员
    private Map<String, Object> values;
    private DirectoryManager directoryManager;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 静态函数

    static public boolean init(Context context) {
        // A second call returns true without running setup again, even if the first setup reported
        // failure, because instance is assigned before setup runs.
        if (instance == null) {
            instance = new DefaultService(context);
            return ((DefaultService)instance).setup();
        }
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 构造函数

    private DefaultService(Context context) {
        super(context);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 公共函数

    @Override
    public void put(String key, Object value) {
        // Putting null removes the key, so get returns null both for keys never stored and for
        // keys removed.
        if (value != null) {
            this.values.put(key, value);
        } else {
            this.values.remove(key);
        }
    }

    @Override
    public Object get(String key) {
        return this.values.get(key);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 保护/私有函数

    private boolean setup() {
        // The map is created here rather than where it is declared, so put or get on an instance
        // before setup would throw NullPointerException.
        values = Collections.synchronizedMap(new HashMap<String, Object>());	// 这个对象需要保持安全性

        Network.getInstance().registerNetworkSensor(new NetworkStateSensor(getContext()));

        // 构造应用目录并清理
        String baseDir = "Tencent"+ File.separator +"gamenow";
        directoryManager = new DirectoryManager(new AppDirectoryContext(getContext(),baseDir));
        // The result of buildAndClean becomes init's return value, and the manager is stored under
        // "dir" even when it reports failure.
        boolean succeeded = directoryManager.buildAndClean();
        put("dir",directoryManager);

        return succeeded;

    }

}
