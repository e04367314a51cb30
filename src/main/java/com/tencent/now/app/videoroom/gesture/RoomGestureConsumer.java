/*
 * Turns a raw touch stream into live-room swipes. onTouchEvent records the down point and, on each
 * move, classifies the direction by angle from that point. It locks to the vertical or horizontal
 * axis once travel along the matching direction passes 15 px, then feeds the offset to that axis's
 * move hook; on up, the total offset goes to the release hook. The vertical hooks drive
 * SwipeListener (move, next, prev, cancel) and hide or show the panel through PanelListener, while
 * the horizontal hooks do nothing here. swipeThreshold and both listeners are protected and not
 * assigned in this class, and the vertical hooks call the listeners without null checks.
 */
package com.tencent.now.app.videoroom.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * 直播间内上下滑动切换房间
 *
 */
public abstract class RoomGestureConsumer {
    /**
     * Position of the last ACTION_DOWN; every later offset is measured from it, not from the
     * previous move event.
     */
    private float downX, downY;

    // 1：纵向，2：横向
    private int axisFlags = 1;
    /**
     * -1 means no axis is locked; 1 and 2 use the same values as the axisFlags bits.
     */
    private int lockedAxis = -1;

    protected int swipeThreshold;

    protected SwipeListener swipeListener;
    protected PanelListener panelListener;

    public static enum Direction {
        up, down, left, right;

        /**
         * Takes degrees in [0,360), counterclockwise from the positive x axis with up as 90. Up
         * covers [45,135), right covers [0,45) and [315,360), down covers [225,315), and
         * everything else falls through to left.
         */
        public static Direction get(double angle){
            if(inRange(angle, 45, 135)){
                return Direction.up;
            }
            if(inRange(angle, 0, 45)||inRange(angle, 315, 360)){
                return Direction.right;
            }
            if(inRange(angle, 225, 315)){
                return Direction.down;
            }
            return Direction.left;

        }

        private static boolean inRange(double angle, float init, float end){
            return angle>=init && angle < end;
        }
    }

    public interface SwipeListener {
        void onSwipeMove(int distance);

        void onSwipeCancel();

        void onSwipePrev();

        void onSwipeNext();
    }

    public interface PanelListener {
        void onPanelMove(int distance);

        void onPanelReset();
    }

    /**
     * Tracks one gesture from down to up. The axis locks once movement along the matching
     * direction exceeds 15 px, and stays locked until ACTION_UP or ACTION_CANCEL sets it back to -1.
     */
    public final void onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upDistanceY = (int)(event.getY() - downY);
                int upDistanceX = (int)(event.getX() - downX);
                // A gesture that never crossed 15 px, or that locked onto an axis not enabled in
                // axisFlags (only bit 1 is set here), ends in onReset instead of a release hook.
                if(lockedAxis==1 && hasFlag(1)){
                    onVerticalRelease(upDistanceY);
                }else if(lockedAxis==2 && hasFlag(2)){
                    onHorizontalRelease(upDistanceX);
                }else{
                    onReset();
                }
                lockedAxis = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveDistanceY = (int)(event.getY() - downY);
                int moveDistanceX = (int)(event.getX() - downX);
                Direction dir = getDirection(downX, downY, event.getX(), event.getY());
                // The axis is chosen once per gesture. For example, down at (100,100) then a move
                // to (104,80) gives an angle of about 78.7 degrees, which is up; |dy| = 20 > 15
                // locks vertical, and onVerticalMove receives -20, because an upward finger gives
                // a negative offset.
                if(lockedAxis<0){
                    if(dir == Direction.down || dir == Direction.up){
                        if(Math.abs(moveDistanceY)>15){
                            lockedAxis = 1;
                        }
                    }else if(dir == Direction.left || dir == Direction.right){
                        if(Math.abs(moveDistanceX)>15){
                            lockedAxis = 2;
                        }
                    }
                }

                if(lockedAxis==1 && hasFlag(1)){
                    onVerticalMove(moveDistanceY);
                }else if(lockedAxis==2 && hasFlag(2)){
                    onHorizontalMove(moveDistanceX);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onReset();
                lockedAxis = -1;
                break;
            default:
                break;
        }
    }

    public void onVerticalMove(int offset){
        swipeListener.onSwipeMove(offset);
        // Beyond 60 px either way, the panel is hidden by passing the View.GONE constant through
        // onPanelMove's int parameter.
        if(offset > 60 || offset < -60){
            panelListener.onPanelMove(View.GONE);
        }
    }
    public void onHorizontalMove(int offset){}

    /**
     * A positive offset means the finger moved down. With swipeThreshold 200, an offset of 250
     * calls onSwipeNext, -250 calls onSwipePrev, 50 cancels and shows the panel again, and exactly
     * 0 does nothing.
     */
    public void onVerticalRelease(int offset){
        if(offset > swipeThreshold){
            swipeListener.onSwipeNext();
        }else if(offset< -swipeThreshold){
            swipeListener.onSwipePrev();
        }else if(offset != 0){
            swipeListener.onSwipeCancel();
            panelListener.onPanelMove(View.VISIBLE);
        }
    }
    public void onHorizontalRelease(int offset){}

    /**
     * Unlike the vertical hooks, this one tolerates a missing panelListener. It makes the panel
     * visible before resetting it.
     */
    public void onReset(){
        if(panelListener != null) {
            panelListener.onPanelMove(View.VISIBLE);
            panelListener.onPanelReset();
        }
    }

    /**
     * True only if every bit of flag is set in axisFlags; with axisFlags = 1, hasFlag(1) is true
     * and hasFlag(2) is false.
     */
    public final boolean hasFlag(int flag){
        return (axisFlags & flag) == flag;
    }

    public Direction getDirection(float x1, float y1, float x2, float y2){
        return Direction.get(getAngle(x1, y1, x2, y2));
    }

    /**
     * y1 - y2 flips screen y, which grows downward, into math orientation. Adding PI and then 180
     * degrees is a full turn, so the modulo only maps atan2's (-180,180] range into [0,360).
     */
    public double getAngle(float x1, float y1, float x2, float y2){
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        return (rad*180/Math.PI +180)%360;
    }

}
