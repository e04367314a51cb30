/*
 * Lazily builds one shared factory that hands out the stream manager and the media module
 * provider. getInstance records the requested mode in a static field and returns the same
 * DefaultAVFactory on every call. Its overrides supply the real objects, while the base class's
 * own getManager and getEngine return null.
 */
package com.tencent.gamelivemedia.common;

import com.tencent.gamelivemedia.interfaces.AVConfigs;
import com.tencent.gamelivemedia.interfaces.MediaModuleProvider;
import com.tencent.gamelivemedia.interfaces.StreamManager;

public class AVFactory {

    private static AVFactory firstInstance = null;
    private static AVFactory secondInstance = null;
    private static AVFactory thirdInstance = null;
    private static AVFactory fourthInstance = null;
    private static AVFactory defaultInstance = null;

    public static int mode = 0;

    public static AVConfigs.StreamOptions defaultSettings = new AVConfigs.StreamOptions();

    public static int logLevelMin = 1;
    public static int logLevelMax = 3;

    /**
     * The argument overwrites the static mode on every call, even after the instance exists, so
     * the value from the most recent call is the one kept.
     */
    public static AVFactory getInstance(int mode) {
        AVFactory.mode = mode;
        if (defaultInstance == null) {
            defaultInstance = new DefaultAVFactory();
        }
        return defaultInstance;

    }

    public StreamManager getManager() {
        return null;
    }

    public MediaModuleProvider getEngine() {
        return null;
    }
}
