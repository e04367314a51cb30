// Stand-in for the WNS SDK's config manager (not available): holds the service-side server config,
// starting from the values saved in the app's SharedPreferences, and saves values put into it.
package com.tencent.wns.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContext;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    static final String PREFS = "wns_server_config";
    static volatile ConfigManager instance;

    final ServerConfig config = new ServerConfig();

    ConfigManager() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            Map<String, Map<String, Object>> saved = new HashMap<String, Map<String, Object>>();
            saved.put(PREFS, new HashMap<String, Object>(sp.getAll()));
            config.update(saved);
        }
    }

    static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public long getLong(String key, long def) {
        return config.getLong(key, def);
    }

    /** Takes the config the server sent and keeps it for the next start. */
    public void update(Map<String, Map<String, Object>> events) {
        config.update(events);
        SharedPreferences sp = prefs();
        if (sp != null && events != null) {
            SharedPreferences.Editor e = sp.edit();
            for (Map<String, Object> group : events.values()) {
                if (group != null) {
                    for (Map.Entry<String, Object> v : group.entrySet()) {
                        if (v.getKey() != null && v.getValue() != null) {
                            e.putString(v.getKey(), v.getValue().toString());
                        }
                    }
                }
            }
            e.apply();
        }
    }
}
