/*
 * Lets a page in an OfflineWebView register JavaScript callbacks for named events, and tells it
 * when its hosting Activity becomes visible or hidden. attach stores the context and view, exposes
 * a JsModule under the name "event" whose addEventListener fills jsEventCallbacks, and registers
 * Activity lifecycle callbacks with the app's activity tracker. When the Activity equal to the
 * stored context resumes or pauses, the callback registered for "visibilitychange" is invoked with
 * state 1 or 0, and the view's onResume or onPause is called. When that Activity is destroyed, the
 * callbacks unregister themselves.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebJsHandler
{
    private OfflineWebView webView;
    private Context context;
    private JsEventListener jsEventListener;
    // eventname - callback function name
    protected Map<String, String> jsEventCallbacks = new HashMap<>();

    private class JsEventListener implements JsModule
    {
        @Override
        public void onJsCreate()
        {

        }

        @Override
        public void onJsDestroy()
        {

        }

        @JsApi
        public void addEventListener(Map<String, String> object)
        {
            // A later registration under the same name replaces the earlier callback; only the
            // "visibilitychange" entry is read by this class.
            jsEventCallbacks.put(object.get("name"), object.get("callback"));
        }
    }

    public void attach(Context context, OfflineWebView webView)
    {
        this.webView = webView;

        this.context = context;

        // The fields are stored before this check, so with a null argument no JS module or
        // lifecycle callback is registered and the handler stays inert.
        if (this.webView == null || this.context == null)
            return;

        jsEventListener = new JsEventListener();
        this.webView.addJsHandler(jsEventListener, "event");

        AppRuntime.getActivityTracker().registerCallbacks(lifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            // Matches by identity, so events from other Activities are ignored, and a non-Activity
            // context never matches.
            if ((activity != null) && (context instanceof Activity) && ((Activity) context == activity))
            {
                dispatchVisibilityChange(true);
                webView.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            if ((activity != null) && (context instanceof Activity) && ((Activity)context == activity))
            {
                dispatchVisibilityChange(false);
                webView.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            if ((activity != null) && (context instanceof Activity) && ((Activity) context == activity))
            {
                // Removes this callback from the destroyed Activity's Application so that later
                // lifecycle events no longer reach this handler.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    private void dispatchVisibilityChange(boolean visible)
    {
        Logger2.info("CommonWebJsHandler", "is visible change :" + visible);
        String callbackName = jsEventCallbacks.get("visibilitychange");
        // With no registered callback the change is only logged; otherwise the page receives
        // {"state":1} on resume and {"state":0} on pause.
        if (!TextUtils.isEmpty(callbackName) && webView != null)
        {
            JSONObject params = new JSONObject();
            try
            {
                params.put("state", (visible ? 1 : 0));
                webView.callJs(callbackName, params);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
