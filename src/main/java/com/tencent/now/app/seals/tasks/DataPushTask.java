/*
 * Turns a data push into value updates. The payload type is DataPush, and its key/value list is
 * wrapped in a ValueChangeProcessTask, which later drops unbound keys and forwards the rest.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.pb.SealsProtocol;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class DataPushTask extends PushTask {

    @Override
    protected MessageMicro createPush() {
        return newDataPush();
    }

    @Override
    protected Runnable processPush(MessageMicro pushBase) {
        // The cast requires createPush and newDataPush to return a DataPush.
        SealsProtocol.DataPush push = (SealsProtocol.DataPush) pushBase;
        return buildRunnable(push);
    }

    public DataPushTask(ScheduledExecutorService executor, byte[] buffer) {
        super(executor, buffer);
    }

    protected Runnable buildRunnable(SealsProtocol.DataPush push) {
        List<SealsProtocol.KeyValueMap> list = push.datas.get();
        return new ValueChangeProcessTask(list);
    }

    protected SealsProtocol.DataPush newDataPush() {
        return new SealsProtocol.DataPush();
    }
}
