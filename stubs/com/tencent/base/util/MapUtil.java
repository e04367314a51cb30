// Stand-in for the WNS base library's MapUtil (not available).
package com.tencent.base.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
