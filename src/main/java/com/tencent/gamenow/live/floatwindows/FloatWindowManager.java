/*
 * Keeps each floating overlay window in its own static view field, with a static layout-params
 * field for the windows that have a show method. A show method gets the shared WindowManager, and
 * only when its view field is null does it build the view, build the params if there are none yet,
 * and add the window. A hide method releases the view where the view has a release step, removes
 * it, and nulls the field, so a window must be hidden before a show call can rebuild it.
 * hideAllWindows runs every hide method in turn, and each one does nothing for a window that is
 * not shown.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.customwidget.ShareLiveView;

public class FloatWindowManager {

    public interface FloatWindowCallback {

    }

    @Deprecated
    protected static void notifyDeprecated(int type, Object... params) {

    }

    /**
     * Cached by getWindowManager from the first Context passed in, and reused for every later add
     * and remove.
     */
    private static WindowManager windowManager;

    private static FloatLogoButton sideView;

    private static FloatMsgView smallView;

    private static FloatGameIconView popupView;

    private static TurtorFloatView turtorView;

    /**
     * smallParams, popupParams and bubbleParams are not cleared on hide, so the next show reuses
     * the same object with whatever values it holds then; turtorParams and dialogParams are nulled
     * on hide and rebuilt on the next show.
     */
    private static WindowManager.LayoutParams smallParams;
    private static WindowManager.LayoutParams popupParams;
    private static WindowManager.LayoutParams turtorParams;


    private static FloatSettingView bubbleView;

    private static FloatTouchBlocker tipView;

    private static FloatCloseView panelView;

    private static ConfirmDialogView dialogView;

    private static ShareLiveView shareView;

    private static FloatWindowCallback callback;
    private static WindowManager.LayoutParams bubbleParams;
    private static WindowManager.LayoutParams dialogParams;

    public static void setCallback(FloatWindowCallback callback) {
        FloatWindowManager.callback = callback;
    }

    public static void hideAllWindows(Context context) {
        // 关闭操作面板
        hidePanelView(context);
        // 关闭 气泡
        hideBubbleWindow(context);
        // 关闭 提示
        hideTipView(context);
        // 关闭 对话框
        hideDialogWindow(context);
        // 关闭 分享
        hideShareView(context);

        hideSideView(context);

        hideSmallView(context);

        hidePopupView(context);

        hideTurtorView(context);
    }

    // side
    public static void hideSideView(Context context) {
        if (sideView != null) {
            // The view's release step runs before it is detached from the window manager.
            sideView.release();
            getWindowManager(context).removeView(sideView);
            sideView = null;
        }
    }

    /**
     * Covers the whole screen from the top-left corner; flags stay 0, so unlike the small and
     * popup windows this window takes focus and all touches. A repeat call while the view exists
     * adds nothing.
     */
    public static void showTurtorView(Context context) {
        WindowManager wManager = getWindowManager(context);
        int screenW = wManager.getDefaultDisplay().getWidth();
        int screenH = wManager.getDefaultDisplay().getHeight();
        if (turtorView == null) {
            turtorView = new TurtorFloatView(context);
            if (turtorParams == null) {
                turtorParams = new LayoutParams();
                turtorParams.type = getWindowType();
                turtorParams.format = PixelFormat.RGBA_8888;
                turtorParams.gravity = Gravity.TOP | Gravity.LEFT;
                turtorParams.width = screenW;
                turtorParams.height = screenH;
                turtorParams.x = 0;
                turtorParams.y = 0;
            }
            wManager.addView(turtorView, turtorParams);
        }
    }

    public static void hideTurtorView(Context context) {
        if (turtorView != null) {
            getWindowManager(context).removeView(turtorView);
            turtorView = null;
            // Nulling the params makes the next show rebuild them, taking the screen size at that
            // moment.
            turtorParams = null;
        }
    }

    public static void showPopupView(Context context) {
        WindowManager wManager = getWindowManager(context);
        int screenW = wManager.getDefaultDisplay().getWidth();
        int screenH = wManager.getDefaultDisplay().getHeight();
        if (popupView == null) {
            popupView = new FloatGameIconView(context);
            if (popupParams == null) {
                popupParams = new LayoutParams();
                popupParams.type = getWindowType();
                popupParams.format = PixelFormat.RGBA_8888;
                // These flags keep key focus away from this window and pass touches outside its
                // bounds to the windows behind it.
                popupParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                popupParams.gravity = Gravity.TOP | Gravity.LEFT;
                popupParams.width = FloatGameIconView.smallWindowWidth;
                popupParams.height = FloatGameIconView.smallWindowHeight;
                // Starts at the right edge and vertical middle; on a 1080x1920 screen, x=1080 and
                // y=960.
                popupParams.x = screenW;
                popupParams.y = screenH / 2;
            }
            // The view gets the same params object that is added here.
            popupView.setParams(popupParams);
            wManager.addView(popupView, popupParams);
        }
    }

    /**
     * True from showPopupView until hidePopupView, because only those two methods set popupView.
     */
    public static boolean isPopupShowing() {
        return popupView != null;
    }

    public static void hidePopupView(Context context) {
        if (popupView != null) {
            // Release and unregistering the data reporter both happen before the view is removed.
            popupView.release();
            popupView.unregisterDataReporter();
            getWindowManager(context).removeView(popupView);
            popupView = null;
        }
    }

    public static void showSmallView(Context context) {
        WindowManager wManager = getWindowManager(context);
        int screenW = wManager.getDefaultDisplay().getWidth();
        int screenH = wManager.getDefaultDisplay().getHeight();
        if (smallView == null) {
            smallView = new FloatMsgView(context);
            if (smallParams == null) {
                smallParams = new LayoutParams();
                smallParams.type = getWindowType();
                smallParams.format = PixelFormat.RGBA_8888;
                smallParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                smallParams.gravity = Gravity.TOP | Gravity.LEFT;
                smallParams.width = FloatMsgView.msgLayoutWidth;
                smallParams.height = FloatMsgView.msgLayoutHeight;
                // On a 1080x1920 screen this gives x=540 and y=480.
                smallParams.x = screenW / 2;
                smallParams.y = screenH / 4;
            }
            smallView.setParams(smallParams);
            wManager.addView(smallView, smallParams);
        }
    }

    public static void hideSmallView(Context context) {
        if (smallView != null) {
            WindowManager wManager = getWindowManager(context);
            // destroy runs before removeView, so the view is cleaned up while it is still
            // attached.
            smallView.destroy();
            wManager.removeView(smallView);
            smallView = null;
        }
    }

    /**
     * If a dialog is already shown, the call adds nothing and the new title, text, listeners and
     * type are dropped. The window is centred and wraps its content, and x and y stay 0.
     */
    public static void showDialogWindow(Context context, CharSequence title, String headerImg, String text, ConfirmDialogView.ChoiceListener clkA, ConfirmDialogView.ChoiceListener clkB, int type) {
        WindowManager wManager = getWindowManager(context);
        Logger2.info("FloatWindowsManager", "createDialogWindow|flaotDialogWindow:" + dialogView);
        if (dialogView == null) {
            dialogView = new ConfirmDialogView(context, title, headerImg, text, clkA, clkB, type);
            int screenW = wManager.getDefaultDisplay().getWidth();
            int screenH = wManager.getDefaultDisplay().getHeight();

            if (dialogParams == null) {
                dialogParams = new LayoutParams();
                dialogParams.type = getWindowType();
                dialogParams.format = PixelFormat.RGBA_8888;
                dialogParams.gravity = Gravity.CENTER;
                dialogParams.width = LayoutParams.WRAP_CONTENT;
                dialogParams.height = LayoutParams.WRAP_CONTENT;
                Logger2.info("FloatWindowsManager", "w:"+dialogParams.width+","+dialogParams.height);
            }
            wManager.addView(dialogView, dialogParams);
        }
    }

    public static void hideDialogWindow(Context context) {
        if (dialogView != null) {
            getWindowManager(context).removeView(dialogView);
            dialogView = null;
            dialogParams = null;
        }
        // Runs whether or not a dialog was removed, and dialogView is null at this point either
        // way.
        Logger2.info("FloatWindowsManager", "removeDialogWindow|flaotDialogWindow:" + dialogView);
    }


    /**
     * Places the menu below and to the right of the target box at (x, y). Where that would cross
     * the screen edge, it flips to the left of the target, or moves up so its bottom edge meets
     * the target's bottom edge. The position is worked out only when the bubble is newly created.
     */
    public static void showBubbleWindow(Context context, int x, int y, int tagertWidth, int targetHeight) {

        WindowManager wManager = getWindowManager(context);
        int screenW = wManager.getDefaultDisplay().getWidth();
        int screenH = wManager.getDefaultDisplay().getHeight();
        int bubbleTopY = y + targetHeight;
        int bubbleLeftX = x + tagertWidth;
        if (bubbleView == null) {
            bubbleView = new FloatSettingView(context);
            if (bubbleParams == null) {
                bubbleParams = new LayoutParams();
                bubbleParams.type = getWindowType();
                bubbleParams.format = PixelFormat.RGBA_8888;
                bubbleParams.gravity = Gravity.TOP | Gravity.LEFT;
                bubbleParams.width = FloatSettingView.menuWidth;
                bubbleParams.height = FloatSettingView.menuHeight;
            }
            // Example: screenW=1080, menuWidth=300, x=900, tagertWidth=100 gives bubbleLeftX=1000;
            // 300+1000 >= 1080, so x becomes 900-300=600 and the menu ends at the target's left
            // edge.
            bubbleParams.x = FloatSettingView.menuWidth + bubbleLeftX >= screenW ? x - FloatSettingView.menuWidth : bubbleLeftX;
            bubbleParams.y = FloatSettingView.menuHeight + bubbleTopY >= screenH ? bubbleTopY - FloatSettingView.menuHeight : bubbleTopY;

            wManager.addView(bubbleView, bubbleParams);
        }
    }

    public static void hideBubbleWindow(Context context) {
        if (bubbleView != null) {
            getWindowManager(context).removeView(bubbleView);
            bubbleView = null;
        }
    }

    // tips
    public static void hideTipView(Context context) {
        if (tipView != null) {
            getWindowManager(context).removeView(tipView);
            tipView = null;
        }
    }

    // 面板
    public static void hidePanelView(Context context) {
        if (panelView != null) {
            getWindowManager(context).removeView(panelView);
            panelView = null;
        }
    }

    // share
    public static void hideShareView(Context context) {
        if (shareView != null) {
            // The close listener is cleared before removal.
            shareView.setCloseShareViewListener(null);
            getWindowManager(context).removeView(shareView);
            shareView = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Every window built here uses TYPE_PHONE, a system overlay type that needs the
     * system-alert-window permission.
     */
    public static int getWindowType() {
        return LayoutParams.TYPE_PHONE;
    }


    /**
     * Shows the dialog inside the popup view rather than in a window of its own, and does nothing
     * when the popup is not shown.
     */
    public static void popDialogWindows(String type, String title, String text, ConfirmDialogView.ChoiceListener clkA, ConfirmDialogView.ChoiceListener clkB) {
        Logger2.info("FloatWindowsManager", "popDialogWindows:"+popupView);
        if (popupView != null) {
            popupView.showDialog(type, title, text, clkA, clkB);
        }
    }

}
