/*
 * Android workarounds: read the status bar height, reflectively clear system-service fields that
 * still point at a finished context, and detect swipe direction from touch moves. The two leak
 * methods are independent and can be called in any order, typically while a screen is torn down.
 * SwipeDetector keeps the last raw touch position between calls, so one instance should receive
 * every event of one gesture stream.
 */
package com.tencent.misc.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.component.core.log.Logger2;
import com.tencent.misc.widget.StatusBarHelper;

import java.lang.reflect.Field;

public class CompatUtils {

    /**
     * Returns 0 for a null activity; otherwise a new StatusBarHelper is built on each call and its
     * config supplies the height.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        StatusBarHelper helper = new StatusBarHelper(activity);
        return helper.getConfig().getStatusBarHeight();
    }

    /**
     * Each of the four InputMethodManager field names is tried in turn and cleared only when it
     * holds a View whose context is this exact context (identity check), so views of other
     * contexts stay in place. If a name is not declared on this platform's class, or access fails,
     * the error is printed and the loop moves on to the next name.
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null)
            return;
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            String[] arr = { "mCurRootView", "mServedView", "mNextServedView", "mLastSrvView" };
            for (int i = 0; i < arr.length; i++) {
                String param = arr[i];
                try {
                    Field f = imm.getClass().getDeclaredField(param);
                    if (f.isAccessible() == false) {
                        f.setAccessible(true);
                    }
                    Object obj_get = f.get(imm);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        if (v_get.getContext() == destContext) {
                            f.set(imm, null);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Nulls the AudioManager's mContext field by reflection. A missing field or a refused access
     * is logged under the AudioManagerLeak tag instead of being thrown.
     */
    public static void fixAudioManagerLeak(Context context){
    	Logger2.info("AudioManagerLeak", "fixAudioManagerLeak");
    	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	try {
	    	Field f = manager.getClass().getDeclaredField("mContext");
			f.setAccessible(true);
			f.set(manager, null);
		} catch (NoSuchFieldException e) {
			Logger2.info("AudioManagerLeak", e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger2.info("AudioManagerLeak", e.getMessage());
		} catch (IllegalAccessException e) {
			Logger2.info("AudioManagerLeak", e.getMessage());
		}
    }
    
    public static String[] brandNames = { "Meizu", "" };

    /**
     * 滑动手势检测：在触摸事件中调用 trackTouch，之后读取各 swiped 字段
     */
    public static class SwipeDetector {
    	private float lastX = -1, lastY = -1;
    	public boolean swipedLeft, swipedRight, swipedUp, swipedDown;

    	/**
    	 * Flags are cleared on every move and then set from the raw-position change since the
    	 * previous move, with a threshold of more than 30 pixels per axis. For example, lastX 100
    	 * and rawX 140 give 40, so swipedRight is set, while rawX 120 gives 20 and sets neither.
    	 * Each axis sets at most one flag, and both axes can fire together. Any non-move action
    	 * stores 0 and clears the flags, so the next move only records a position.
    	 */
    	public void trackTouch(MotionEvent event) {
    		if (event.getAction() == MotionEvent.ACTION_MOVE) {
    			resetSwipe();
    			if (lastX == 0 || lastY == 0) {
    				// first move event, nothing to compare with
    			} else {
    				if ((event.getRawX() - lastX) > 30) {
    					swipedRight = true;
    				} else if ((lastX - event.getRawX()) > 30) {
    					swipedLeft = true;
    				}
    				if ((event.getRawY() - lastY) > 30) {
    					swipedDown = true;
    				} else if ((lastY - event.getRawY()) > 30) {
    					swipedUp = true;
    				}
    			}
    			// The position is stored after the comparison, so each move is measured against
    			// the previous move rather than the gesture start.
    			lastX = event.getRawX();
    			lastY = event.getRawY();
    		} else {
    			lastX = 0;
    			lastY = 0;
    			resetSwipe();
    		}
    	}

    	private void resetSwipe() {
    		swipedLeft = swipedRight = swipedDown = swipedUp = false;
    	}
    }
}
