/*
 * Concrete factory that AVFactory.getInstance returns. It creates one RtmpSdkImpl as its stream
 * manager when constructed and delegates engine lookup to the shared RtmpProvider singleton.
 */
package com.tencent.gamelivemedia.common;

import com.tencent.gamelivemedia.interfaces.Handle;
import com.tencent.gamelivemedia.interfaces.MediaModuleProvider;
import com.tencent.gamelivemedia.interfaces.StreamManager;
import com.tencent.gamelivemedia.rtmpsdk.RtmpProvider;
import com.tencent.gamelivemedia.rtmpsdk.RtmpSdkImpl;

class DefaultAVFactory extends AVFactory {

    protected Handle sink=null;
    protected StreamManager manager = null;
    DefaultAVFactory() {
        manager=new RtmpSdkImpl();
    }

    @Override
    public StreamManager getManager() {
        return manager;
    }

    @Override
    public MediaModuleProvider getEngine() {
        return RtmpProvider.getInstance();
    }

}
