// Stand-in for the AV SDK's beauty engine (com.tencent.av.sdk.AVBeautyEngine, native). There is
// no native filter, so the requested levels change nothing.
package com.tencent.av.sdk;

public class AVBeautyEngine {
    public void inputBeautyParam(int level) {
    }

    public void inputWhiteningParam(int level) {
    }
}
