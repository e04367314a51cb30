// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.model;

import java.util.HashMap;
import java.util.Map;

public class BeautyParam {
    public int smoothLevel;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("smoothLevel", (float) smoothLevel);
        return map;
    }
}
