// Stand-in for the X5 web-view SDK: lets the client go on with or cancel a load that had an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
