// Stand-in for the WNS base library's IOUtil (not available).
package com.tencent.base.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // quietly
        }
    }
}
