// Stand-in for the AV SDK camera helper (com.tencent.av.camera.CameraSizeComparator): orders
// preview sizes from the smallest area up, so the first size that covers a request is the
// closest one.
package com.tencent.av.camera;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        long areaA = (long) a.width * a.height;
        long areaB = (long) b.width * b.height;
        if (areaA != areaB) {
            return areaA < areaB ? -1 : 1;
        }
        return Integer.compare(a.width, b.width);
    }
}
