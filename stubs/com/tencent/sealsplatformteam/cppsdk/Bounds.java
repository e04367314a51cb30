// Stand-in for the Seals SDK's bounds record (com.tencent.sealsplatformteam.cppsdk.Bounds): the
// x, y, width, height (in dp) and z order read from a native XYWH object, and dp/px conversion.
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;

public class Bounds {
    public final int x;
    public final int y;
    public final int w;
    public final int h;
    public final int width;
    public final int height;
    public final int z;

    public Bounds(SealsJNI jni, long xywh) {
        this.x = jni.getXYWHX(xywh);
        this.y = jni.getXYWHY(xywh);
        this.w = jni.getXYWHW(xywh);
        this.h = jni.getXYWHH(xywh);
        this.width = this.w;
        this.height = this.h;
        this.z = jni.getXYWHZ(xywh);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
