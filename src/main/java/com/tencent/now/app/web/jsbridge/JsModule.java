/*
 * Lifecycle hooks every bridge module implements: onJsCreate and onJsDestroy.
 */
package com.tencent.now.app.web.jsbridge;

public interface JsModule{
    public void onJsCreate();

    public void onJsDestroy();
}
