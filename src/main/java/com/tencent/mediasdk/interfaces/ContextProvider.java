package com.tencent.mediasdk.interfaces;

import com.tencent.mediasdk.opensdk.RenderCallbackBase;

/**
 * Something which can provide context.
 */
public interface ContextProvider {

    /**
     * Get context in SDK call.
     */
    RenderCallbackBase getSdkSession();

}
