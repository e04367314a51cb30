/*
 * Lays out five video layers inside a GL view group. Layer 0 fills the view on black, and layers 1
 * to 4 are equal squares in a vertically centered row running leftwards from the right margin.
 * onLayout recomputes this on every layout pass, and setRotation applies one angle to all
 * children. The angle is kept in pendingRotation, so resume can reapply it after the root view
 * resumes.
 */
package com.tencent.mediasdk.opensdkrtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.ui.GLViewGroup;

/**
 * 封装视频显示
 *
 */
public class VideoViewHelper extends GLViewGroup {
    enum MoveDistanceLevel {
        e_MoveDistance_Min,
        e_MoveDistance_Positive,
        e_MoveDistance_Negative,
    }

    Context context;

    GLRootView rootView;

    /**
     * Must hold at least five layers, since layoutChildren indexes 0 to 4 directly.
     */
    VideoLayer[] layers;
    int pendingRotation;
    int rotation;

    /**
     * edgeMargin is the horizontal inset; alternateMargin replaces it as the vertical inset when
     * bottomOffset is non-zero.
     */
    int edgeMargin;
    int alternateMargin;

    /**
     * Layout状态
     */
    int layoutState;

    /**
     * 底部预留高度
     */
    int bottomOffset;

    /**
     * View Layout
     *
     * @param isLandscape 为true时小窗口保持当前的位置
     */
    void layoutChildren(boolean isLandscape) {
        // A null context turns layout, and likewise setRotation, into a no-op.
        if (this.context == null) {
            return;
        }
        int parentWidth = this.getWidth();
        int parentHeight = this.getHeight();

        Log.d("AVRoom.VideoLayerUI", "width: " + this.getWidth() + "height: " + this.getHeight() + "virtical: "
                + isLandscape);
        this.layers[0].layout(0, 0, parentWidth, parentHeight);
        this.layers[0].setBackgroundColor(0xFF000000);

        int offsetX = this.edgeMargin;
        int offsetY = this.bottomOffset != 0 ? this.alternateMargin : offsetX;
        // The four squares share the width minus both margins. For example, width 1080 and
        // edgeMargin 20 give 260, so layers 1 to 4 span x 800-1060, 540-800, 280-540 and 20-280
        // and fill the row exactly.
        int pipW = (parentWidth - offsetX * 2) / 4;
        int pipH = pipW;

        int yStart = parentHeight - offsetY - pipH - bottomOffset;

        int yEnd = parentHeight - offsetY - bottomOffset;
        int yStart2 = (parentHeight - pipH) / 2;
        int yEnd2 = (parentHeight + pipH) / 2;
        int xStart, xEnd;
        // In landscape mode the squares keep their current horizontal bounds, and only their
        // vertical position is recomputed.
        if (isLandscape) {
            xEnd = this.layers[1].getBounds().right;
            xStart = this.layers[1].getBounds().left;
        } else {
            xEnd = parentWidth - offsetX;
            xStart = xEnd - pipW;
        }

        int xStart2 = xStart - pipW;
        int xEnd2 = xStart;
        int xStart3 = xStart2 - pipW;
        int xEnd3 = xStart2;
        int xStart4 = xStart3 - pipW;
        int xEnd4 = xStart3;

        if (isLandscape) {
            xStart2 = this.layers[2].getBounds().left;
            xEnd2 = this.layers[2].getBounds().right;
            xStart3 = this.layers[3].getBounds().left;
            xEnd3 = this.layers[3].getBounds().right;
            xStart4 = this.layers[4].getBounds().left;
            xEnd4 = this.layers[4].getBounds().right;

        }

        this.layers[1].layout(xStart, yStart2, xEnd, yEnd2);

        this.layers[2].layout(xStart2, yStart2, xEnd2, yEnd2);
        this.layers[3].layout(xStart3, yStart2, xEnd3, yEnd2);
        this.layers[4].layout(xStart4, yStart2, xEnd4, yEnd2);

        this.layers[1].setBackgroundColor(0xFFFFFFFF);
        this.layers[2].setBackgroundColor(0xFFFFFFFF);
        this.layers[3].setBackgroundColor(0xFFFFFFFF);
        this.layers[4].setBackgroundColor(0xFFFFFFFF);

        // Outer sides get a padding of 3 and inner sides 2, so neighbouring squares meet with 2 +
        // 2.
        this.layers[1].setPaddings(2, 3, 3, 3);
        this.layers[2].setPaddings(2, 3, 2, 3);
        this.layers[3].setPaddings(2, 3, 2, 3);
        this.layers[4].setPaddings(3, 3, 2, 3);

        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("AVRoom.VideoLayerUI", "onLayout|left: " + l + ", top: " + t + ", right: " + r + ", bottom: " + b);
        // Always takes the non-landscape path, so each layout pass puts the squares back in their
        // right-aligned positions.
        this.layoutChildren(false);
    }

    public void resume() {
        if (this.rootView != null) {
            this.rootView.onResume();
        }
        // Reapplies the stored angle after the root view resumes.
        this.setRotation(this.pendingRotation);
    }

    public void pause() {
        if (this.rootView != null) {
            this.rootView.onPause();
        }
    }

    @Override
    public void setRotation(int rotate) {
        if (this.context == null) {
            return;
        }
        if (rotate % 90 != this.rotation % 90) {
            this.layoutState = 0;
        }
        this.rotation = rotate;
        this.pendingRotation = rotate;
        // Only 0, 90, 180 and 270 rotate the children; any other value is still stored but leaves
        // them as they were. Index errors from getChild are swallowed, so one bad index does not
        // stop the loop.
        switch (rotate) {
            case 0:
                for (int i = 0; i < getChildCount(); ++i) {
                    try {
                        GLView gv = getChild(i);
                        if (gv != null) {
                            gv.setRotation(0);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                break;
            case 90:
                for (int i = 0; i < getChildCount(); ++i) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(90);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                }
                break;
            case 180:
                for (int i = 0; i < getChildCount(); ++i) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(180);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                }
                break;
            case 270:
                for (int i = 0; i < getChildCount(); ++i) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(270);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                }
                break;
            default:
                break;
        }
    }
}
