/*
 * Image view the user drags inside its parent, kept within the parent's left and top edges and
 * within right and bottom limits computed from a centered 16:9 area of the screen. On touch down
 * it records the parent's size, screen position and these limits. Each move then shifts the view
 * by the change in a projected touch point and calls layout directly. The touch point is not the
 * raw finger position: computeClampedX and computeClampedY map its distance from the parent's
 * top-left corner onto the parent's diagonal, so the points they return lie on that diagonal.
 * After each move, the listener gets that point in screen pixels.
 */
package com.tencent.gamenow.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.component.utils.DeviceInfo;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;

public class DragImageView extends ImageView {

    private OnLocationChangeListener locationListener;
    private int touchX, touchY;
    private View parentView;
    private int parentWidth;
    private int parentHeight;
    private int maxRight, maxBottom;
    private int[] parentLocation;
    /**
     * Takes getScreenWidth and getScreenHeight as they are when isScreenPortrait is true and swaps
     * them otherwise.
     */
    private int screenWidth = DeviceManager.isScreenPortrait(getContext()) ? DeviceManager
            .getScreenWidth(getContext()) : DeviceManager.getScreenHeight(getContext()),
            screenHeight = DeviceManager.isScreenPortrait(getContext()) ? DeviceManager
            .getScreenHeight(getContext()) : DeviceManager.getScreenWidth(getContext());
    /**
     * Smallest offsets from the parent's corner that the projection allows, 48 dp each converted
     * to pixels.
     */
    private int minWidth = DeviceInfo.dpToPx(getContext(), 48), minHeight = DeviceInfo.dpToPx(getContext(), 48);

    {
        // These limits hold only until the first touch down, which replaces them.
        maxRight = screenHeight;
        maxBottom = screenWidth;
    }


    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnLocationChangeListener(OnLocationChangeListener locationChangeListener) {
        this.locationListener = locationChangeListener;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Must come before any move, because parentLocation is only created here. Parent
                // size, position and the limits stay fixed for the whole drag.
                parentView = (View) getParent();
                // 取得父View的宽和高，后续滑动时按其比例计算位置
                parentWidth = parentView.getWidth();
                parentHeight = parentView.getHeight();
                parentLocation = new int[2];
                parentView.getLocationOnScreen(parentLocation);
                maxRight = computeMaxRight();
                maxBottom = computeMaxBottom();
                touchX = computeClampedX(event);
                touchY = computeClampedY(event);
                break;

            case MotionEvent.ACTION_MOVE:
                //计算移动量
                int eventX = computeClampedX(event);
                int eventY = computeClampedY(event);
                // The view moves by the change in projected points, not by raw finger movement, so
                // a drag shifts it along the parent's diagonal.
                int dX = eventX - touchX;
                int dY = eventY - touchY;
                //计算移动后的上下左右边界并保证在范围内
                int l = dX + getLeft();
                int r = dX + getRight();
                int t = dY + getTop();
                int b = dY + getBottom();
                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }
                // The limits are screen coordinates while layout uses parent coordinates, so the
                // parent's screen offset is subtracted. Each clamp keeps the view's size by moving
                // the opposite edge along with it.
                if (r > maxRight - parentLocation[0]) {
                    r = maxRight - parentLocation[0];
                    l = r - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + getHeight();
                }
                if (b > maxBottom - parentLocation[1]) {
                    b = maxBottom - parentLocation[1];
                    t = b - getHeight();
                }
                //移动
                this.layout(l, t, r, b);
                // Recomputed after the move so the next delta starts from here; the listener gets
                // screen pixels.
                touchX = computeClampedX(event);
                touchY = computeClampedY(event);
                if (locationListener != null) {
                    locationListener.onLocationChanged(touchX, touchY);
                }
                break;
        }
        // Every event is consumed, including up and cancel.
        return true;
    }


    /**
     * The raw position is clamped to the limits, taken relative to the parent, and floored at
     * minimum offsets scaled for the parent's shape. The length of that offset vector is then
     * placed on the parent's diagonal. Example: a 160 by 90 parent at the screen origin, minWidth
     * 48, touch at (100, 50). The offsets stay 100 and 50, the length is 111.8 and the diagonal
     * 183.6, so x is 97.
     */
    private int computeClampedX(MotionEvent event) {
        float x = Math.min(event.getRawX(), maxRight);
        float y = Math.min(event.getRawY(), maxBottom);
        float deltaX;
        float deltaY;
        if (parentHeight < parentWidth) {
            deltaX = Math.max(x - parentLocation[0], minWidth * parentWidth * 1.0f / parentHeight);
            deltaY = Math.max(y - parentLocation[1], minWidth);
        } else {
            deltaX = Math.max(x - parentLocation[0], minHeight);
            deltaY = Math.max(y - parentLocation[1], minHeight * parentHeight * 1.0f / parentWidth);
        }

        double deltaLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        double totalLength = Math.sqrt(parentHeight * parentHeight + parentWidth * parentWidth);
        return (int) (deltaLength * parentWidth / totalLength + parentLocation[0]);
    }

    /**
     * Same projection as computeClampedX, scaled by parent height; the example there gives y 54.
     */
    private int computeClampedY(MotionEvent event) {
        float x = Math.min(event.getRawX(), maxRight);
        float y = Math.min(event.getRawY(), maxBottom);
        float deltaX;
        float deltaY;
        if (parentHeight < parentWidth) {
            deltaX = Math.max(x - parentLocation[0], minWidth * parentWidth * 1.0f / parentHeight);
            deltaY = Math.max(y - parentLocation[1], minWidth);
        } else {
            deltaX = Math.max(x - parentLocation[0], minHeight);
            deltaY = Math.max(y - parentLocation[1], minHeight * parentHeight * 1.0f / parentWidth);
        }

        double deltaLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        double totalLength = Math.sqrt(parentHeight * parentHeight + parentWidth * parentWidth);
        return (int) (deltaLength * parentHeight / totalLength + parentLocation[1]);
    }


    /**
     * Fits the largest 16:9 box into screenHeight by screenWidth and centers it. Returns the right
     * edge of the largest box with the parent's aspect that starts at the parent's corner and
     * stays inside it. Screen values 1080 and 2340 give a 1920 by 1080 box. A 1920 by 1080 parent
     * at x 210, y 0 then has room 1920 by 1080, the same aspect, so the result is 1080 * 1920 /
     * 1080 + 210 = 2130.
     */
    private int computeMaxRight() {
        int standardWidth, standardHeight;
        if ((screenHeight * 1.0f / screenWidth) > 16.0f / 9) {
            standardHeight = screenWidth;
            standardWidth = (int) (standardHeight * 16.0f / 9);
        } else {
            standardWidth = screenHeight;
            standardHeight = (int) (standardWidth * 9.0f / 16);
        }
        int restWidth = standardWidth - parentLocation[0];
        int newWidth = (screenHeight - standardWidth) / 2 + restWidth;
        int restHeight = standardHeight - parentLocation[1];
        int newHeight = (screenWidth - standardHeight) / 2 + restHeight;
        if ((newHeight * 1.0f / newWidth) > (parentHeight * 1.0f / parentWidth)) {
            return newWidth + parentLocation[0];
        } else {
            return (int) (newHeight * parentWidth * 1.0f / parentHeight) + parentLocation[0];
        }
    }


    /**
     * Mirror of computeMaxRight that returns the bottom edge; in the same example the else branch
     * gives 1080 + 0 = 1080.
     */
    private int computeMaxBottom() {
        int standardWidth, standardHeight;
        if ((screenHeight * 1.0f / screenWidth) > 16.0f / 9) {
            standardHeight = screenWidth;
            standardWidth = (int) (standardHeight * 16.0f / 9);
        } else {
            standardWidth = screenHeight;
            standardHeight = (int) (standardWidth * 9.0f / 16);
        }
        int restWidth = standardWidth - parentLocation[0];
        int newWidth = (screenHeight - standardWidth) / 2 + restWidth;
        int restHeight = standardHeight - parentLocation[1];
        int newHeight = (screenWidth - standardHeight) / 2 + restHeight;
        if ((newHeight * 1.0f / newWidth) > (parentHeight * 1.0f / parentWidth)) {
            return (int) (parentHeight * newWidth * 1.0f / parentWidth) + parentLocation[1];
        } else {
            return newHeight + parentLocation[1];
        }
    }

    public interface OnLocationChangeListener {
        void onLocationChanged(int x, int y);
    }
}
