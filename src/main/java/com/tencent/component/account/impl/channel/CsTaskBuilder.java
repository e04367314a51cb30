/*
 * Fluent builder that fills one TaskInfo and hands it to the CsMgr obtained from ServiceLocator
 * when a payload is sent. The setters only store values on the task and return the builder for
 * chaining, so they must run before sendMessage or send2. The task keeps a reference back to this
 * builder as its owner.
 */
package com.tencent.component.account.impl.channel;

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.mobileqq.pb.MessageMicro;

public class CsTaskBuilder {

    private ErrorMessages.TaskInfo task = new ErrorMessages.TaskInfo();
    private final String logTag = "cstask_log";

    public CsTaskBuilder() {
        task.owner = this;
    }

    @Deprecated
    public CsTaskBuilder setCmdName(String cmdName) {
        this.task.cmdName = cmdName;
        return this;
    }

    public CsTaskBuilder setCmdId(int cmdId) {
        this.task.cmdId = cmdId;
        return this;
    }

    public CsTaskBuilder setFlags(int flags) {
        this.task.flags = flags;
        return this;
    }

    public CsTaskBuilder setErrorCallback(ErrorCallback callback) {
        this.task.errorCallback = callback;
        return this;
    }

    public CsTaskBuilder setResponseCallback(ResponseCallback callback) {
        this.task.responseCallback = callback;
        return this;
    }

    public CsTaskBuilder setTimeoutCallback(TimeoutCallback callback) {
        this.task.timeoutCallback = callback;
        return this;
    }

    /**
     * A null message sends nothing, so no task reaches CsMgr and the builder is returned as is.
     */
    public CsTaskBuilder sendMessage(MessageMicro message) {
        if (null != message) {
            send2(message.toByteArray());
        }
        return this;
    }

    /**
     * Stores the bytes and sends this builder's single TaskInfo instance. Sending twice from one
     * builder passes that same instance again, now carrying the newer payload.
     */
    public CsTaskBuilder send2(byte[] payload) {
        this.task.payload = payload;
        ServiceLocator.get(CsMgr.class).send(task);
        return this;
    }

    public CsTaskBuilder setRetryTimes(int retryTimes) {
        this.task.retryTimes = retryTimes;
        return this;
    }
}
