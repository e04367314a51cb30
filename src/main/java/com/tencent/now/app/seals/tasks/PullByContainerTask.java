/*
 * Pulls the activities of one named container: command 1313, subcommand 2, up to three retries. On
 * success the returned seals and response filter go to a MainRoomActSealProcessTask. The request
 * carries the container name and a filter with match version 1, the app's SDK id as platform and
 * the current user's uin. Subclasses can swap the request, the filter or the processing task
 * through the protected build and create methods.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.utils.AppConfig;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.pb.SealsProtocol;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Extends the retrying base as a raw type, so requests and responses are handled as MessageMicro
 * and cast in the overrides.
 */
public class PullByContainerTask
        extends AutoRetryPullTask {

    private final String container;

    protected PullByContainerTask(ScheduledExecutorService executor, AFChannel channel, String container) {
        super(executor, channel,
                1313, 2,
                3);
        this.container = container;
    }

    @Override
    protected MessageMicro newRequest() {
        return buildRequest();
    }

    protected SealsProtocol.PullByContainerReq buildRequest() {
        SealsProtocol.PullByContainerReq req = new SealsProtocol.PullByContainerReq();
        req.container.set(container);
        req.filter.set(buildContainerFilter());
        return req;
    }

    @Override
    protected MessageMicro newResponse() {
        return newPullByContainerRsp();
    }

    protected SealsProtocol.PullByContainerRsp newPullByContainerRsp() {
        return new SealsProtocol.PullByContainerRsp();
    }

    @Override
    protected Runnable parseResponse(MessageMicro rspBase) {
        SealsProtocol.PullByContainerRsp rsp = (SealsProtocol.PullByContainerRsp) rspBase;
        return handlePullByContainerRsp(rsp);
    }

    protected Runnable handlePullByContainerRsp(SealsProtocol.PullByContainerRsp rsp) {
        SealsLogger.debug("PullByContainerTask", getClass().getSimpleName() + "收到回包");
        int result = rsp.result.get();

        ActSealProcessTask task;
        // A result of 0 is success; any other value is logged, and null is returned instead of a
        // task.
        if (result == 0) {
            task = createContainerTask(rsp.acts.get(), rsp.filter.get());
        } else {
            SealsLogger.debug("PullByContainerTask", "onGotPullRspPB: 找不到container: result==" + result);
            task = null;
        }

        return task;
    }

    protected SealsProtocol.ReqFilter buildContainerFilter() {
        SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();

        filter.match_ver.set(1);
        filter.platform.set(AppConfig.getSdkId());

        SealsManager sealsManager = RuntimeManager.get(SealsManager.class);

        // The uin is read from SealsManager when the filter is built, so it is 0 after onDestroy.
        filter.uin.set(sealsManager.getUin());

        return filter;
    }

    protected ActSealProcessTask createContainerTask(
            List<SealsProtocol.ActSeal> list, SealsProtocol.RspFilter filter) {
        return new MainRoomActSealProcessTask(list, filter);
    }
}
