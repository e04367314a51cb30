// Stand-in for the X5 web-view SDK: the SSL error of a page load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}
