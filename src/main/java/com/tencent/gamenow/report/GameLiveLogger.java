/*
 * Adapter that routes media SDK log calls to Logger2, prefixing each caller tag with a fixed
 * marker. For example, tag "Encoder" is logged as "GameLiveAVSDK|Encoder". Each method returns
 * whatever Logger2 returns.
 */
package com.tencent.gamenow.report;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamelivemedia.common.LogListener;

public class GameLiveLogger implements LogListener {
    final String tag = "GameLiveAVSDK|";
    
    @Override
    public int debug(String privTag, String log, Object... args) {
        return Logger2.debug(tag + privTag, log, args);
    }
  
    @Override
    public int info(String privTag, String log, Object... args) {
        return Logger2.info(tag + privTag, log, args);
    }

    @Override
    public int warn(String privTag, String log, Object... args) {
    	return Logger2.warn(tag + privTag, log, args);
    }

    @Override
    public int error(String privTag, String log, Object... args) {
        return Logger2.error(tag + privTag, log, args);
    }

    @Override
    public int debugException(Throwable e) {
        // Exceptions go straight to Logger2 with no tag at all.
        return Logger2.printException(e);
    }
  
}
