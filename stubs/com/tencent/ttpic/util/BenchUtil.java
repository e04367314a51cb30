// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.util;

import java.util.HashMap;
import java.util.Map;

/** Named stopwatches. */
public class BenchUtil {
    private static final Map<String, Long> sStarts = new HashMap<String, Long>();

    public static synchronized void start(String name) {
        sStarts.put(name, System.currentTimeMillis());
    }

    /** Milliseconds since start(name), 0 if it was not started. */
    public static synchronized long end(String name) {
        Long s = sStarts.remove(name);
        return s == null ? 0 : System.currentTimeMillis() - s;
    }
}
