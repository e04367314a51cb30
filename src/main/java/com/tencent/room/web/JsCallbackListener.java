/*
 * Callback that receives an integer type, the calling Activity and a map of string parameters.
 */
package com.tencent.room.web;

import android.app.Activity;

import java.util.Map;

public interface JsCallbackListener {
    public void onJsCall(int type, Activity activity, Map<String, String> param);
}
