package com.tencent.component.core.setup;

import com.tencent.component.core.base.ComponentCore;

/**
 * Core framework setup for the service process; the same as ComponentCore.init.
 */
public class CoreSetup {

    public static void init() {
        ComponentCore.init();
    }
}
