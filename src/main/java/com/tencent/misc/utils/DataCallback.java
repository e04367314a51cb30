/*
 * Callback for received data as plain text, a JSON object or a JSON array.
 */
package com.tencent.misc.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract interface DataCallback
{
  public abstract void onText(String text);
  
  public abstract void onObject(JSONObject object);
  
  public abstract void onArray(JSONArray array);
}
