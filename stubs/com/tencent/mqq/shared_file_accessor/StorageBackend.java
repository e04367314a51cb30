/* Stand-in for part of the QQ shared-file-accessor library: where DelegatingSharedPreferences keeps its values. */
package com.tencent.mqq.shared_file_accessor;

import java.util.Map;

public interface StorageBackend {
    void putValue(String key, Object value, ValueType type);

    /** For CONTAINS, returns whether the key is stored; else the stored value, or defValue. */
    Object getValue(String key, ValueType type, Object defValue);

    void remove(String key);

    /** Removes every key, or only those in keys when it is not null. */
    void clear(String[] keys);

    Map<String, ?> getAll();
}
