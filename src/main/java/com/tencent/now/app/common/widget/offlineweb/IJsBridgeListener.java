/*
 * Callback receiving one bridge call as namespace, method name and string arguments.
 */
package com.tencent.now.app.common.widget.offlineweb;

import java.util.Map;

public interface IJsBridgeListener {
  public void onBridgeCall(String namespace, String methodName, Map<String,String> args);
}
