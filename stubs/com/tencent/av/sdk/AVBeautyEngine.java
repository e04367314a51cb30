// Stand-in for the AV SDK's beauty engine (com.tencent.av.sdk.AVBeautyEngine, native). It keeps
// the requested levels; there is no native filter to apply them.
package com.tencent.av.sdk;

public class AVBeautyEngine {
    private int beautyLevel;
    private int whiteningLevel;

    public void inputBeautyParam(int level) {
        beautyLevel = level;
    }

    public void inputWhiteningParam(int level) {
        whiteningLevel = level;
    }
}
