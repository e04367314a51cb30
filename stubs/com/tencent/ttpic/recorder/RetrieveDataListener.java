// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.recorder;

public interface RetrieveDataListener {
    enum DATA_TYPE {
        RGBA(0), YUV(1);

        public final int value;

        DATA_TYPE(int value) {
            this.value = value;
        }
    }
}
