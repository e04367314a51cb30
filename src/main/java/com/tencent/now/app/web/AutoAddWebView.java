/*
 * Places a web page in a floating window over the current activity, with position and size given
 * as a JSON string. attachContext must run first, because it records the activity's root content
 * view. That view's measured width and height are the base for percentage values. showPopup turns
 * the layout string into pixels and passes URL, root view and layout to one PopupWebViewWindow,
 * which it creates on the first call and reuses afterwards. The window appears on screen only when
 * its show method runs.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.AppRuntime;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoAddWebView {
    private Context hostContext;
    private View rootView;
    private PopupWebViewWindow popupWindow;

    public void attachContext(Context context) {
        // Only an Activity yields a root view. For any other context rootView keeps its earlier
        // value, so showPopup returns early while it is still null.
        hostContext = context;
        if (hostContext instanceof Activity) {
            Activity activity = (Activity)context;
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            //获取根布局
            rootView = contentView.getChildAt(0);
        }
    }

    public void showPopup(String url, String layoutStr) {
        if (rootView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(layoutStr)) {
            return;
        }
        Layout layout = parseLayout(layoutStr);
        if (null == layout) {
            Logger2.error("AutoAddWebView", "layout parse is null");
            return;
        }
        // An existing window gets the new root view, URL and layout but is not prepared again;
        // only a newly made window gets prepare.
        if(null != popupWindow) {
            popupWindow.setRootView(rootView);
            popupWindow.setUrl(url);
            popupWindow.setLayout(layout);
            Logger2.error("AutoAddWebView", "has popwindow no need to create!");
        } else {
            popupWindow = new PopupWebViewWindow(hostContext);
            popupWindow.setRootView(rootView);
            popupWindow.setUrl(url);
            popupWindow.setLayout(layout);
            popupWindow.prepare();
        }
    }


    private Layout parseLayout(String layoutStr) {
        Layout layout = null;
        try {
            JSONArray list = new JSONArray(layoutStr);
            // Exactly four entries are required, read in order as x, y, width and height. x and
            // width scale against the root view's measured width, and y and height against its
            // measured height. Any other count, or malformed JSON, gives null.
            if (list.length() == 4) {
                Layout parsed = new Layout();
                parsed.x = parseSize(rootView.getMeasuredWidth(), list.getString(0));
                parsed.y = parseSize(rootView.getMeasuredHeight(), list.getString(1));
                parsed.width = parseSize(rootView.getMeasuredWidth(), list.getString(2));
                parsed.height = parseSize(rootView.getMeasuredHeight(), list.getString(3));
                layout = parsed;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }

    // Accepts "<n>", "<percent>%", "+<dp>" or "<percent>%+<dp>"
    private int parseSize(int parentRange,String sizeStr) {
        int size = 0;
        if (TextUtils.isEmpty(sizeStr)) {
            return size;
        }
        try {
            String sizePercentStr = null;
            String sizeDpStr = null;
            int index1 = sizeStr.indexOf("%");
            if (index1 != -1) {
                sizePercentStr = sizeStr.substring(0, index1);
            }
            int index2 = sizeStr.indexOf("+");
            if (index2 != -1) {
                sizeDpStr = sizeStr.substring(index2 + 1, sizeStr.length());
            }
            // With neither a percentage nor a "+" part, the whole string is read as plain pixels,
            // so "120" gives 120. Otherwise, with a range of 1080 and density 3, "50%+10" gives
            // (int)(0.5 * 1080) = 540 plus dpToPx(10) = 30, so 570. Any parse failure yields 0.
            if (TextUtils.isEmpty(sizePercentStr) && TextUtils.isEmpty(sizeDpStr)) {
                size = Integer.valueOf(sizeStr.trim());
            } else {
                if (!TextUtils.isEmpty(sizePercentStr)) {
                    size = (int) ((Float.valueOf(sizePercentStr.trim()) / 100) * (float) parentRange);
                }
                if (!TextUtils.isEmpty(sizeDpStr)) {
                    size += dpToPx(Integer.valueOf(sizeDpStr.trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    public static final int dpToPx(float dp) {
        float density = AppRuntime.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.
        return (int) (dp * density + 0.5F);
    }

    public static class Layout {
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;
    }
}
