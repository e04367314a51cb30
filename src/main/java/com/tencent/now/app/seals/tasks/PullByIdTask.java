/*
 * Pulls specific activities by id: command 1313, subcommand 3, up to three retries. On a zero
 * result the returned seals and the response's filter go to a MainRoomActSealProcessTask;
 * otherwise the result is logged and null is returned. The request filter matches the container
 * pull but adds a role entry for the current user. That entry comes after any additions taken from
 * an optional filter given at construction.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.utils.AppConfig;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.pb.SealsProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class PullByIdTask
        extends AutoRetryPullTask {

    private final List<Long> ids = new ArrayList<>();
    private SealsProtocol.RspFilter filter;

    /**
     * The ids are added to the list in the given order; passing none sends an empty id list.
     */
    protected PullByIdTask(ScheduledExecutorService executor, AFChannel channel, long... ids) {
        super(executor, channel,
                1313, 3,
                3);

        for (long id : ids) {
            this.ids.add(id);
        }
    }

    protected PullByIdTask(ScheduledExecutorService executor, AFChannel channel, SealsProtocol.RspFilter
            filter, long... ids) {
        // Delegating first fills the ids; the optional filter is stored afterwards and is only
        // read when the request is built.
        this(executor, channel, ids);
        this.filter = filter;
    }

    @Override
    protected MessageMicro newRequest() {
        return buildRequest();
    }

    protected SealsProtocol.PullByIdReq buildRequest() {
        SealsProtocol.PullByIdReq req = new SealsProtocol.PullByIdReq();
        req.ids.set(ids);
        req.filter.set(buildReqFilter());
        return req;
    }

    protected SealsProtocol.ReqFilter buildReqFilter() {
        SealsProtocol.ReqFilter reqFilter = new SealsProtocol.ReqFilter();

        reqFilter.match_ver.set(1);
        reqFilter.platform.set(AppConfig.getSdkId());

        SealsManager sealsManager = RuntimeManager.get(SealsManager.class);

        reqFilter.uin.set(sealsManager.getUin());
        // Role "1" marks the user as the anchor and "2" as a viewer: uin 100 with anchor 100 gives
        // "1", and with anchor 200 gives "2". Before any room is entered the anchor uin is 0, so a
        // logged-in user gets "2".
        String mRole = sealsManager.getCurrentAnchorUin() == sealsManager.getUin() ? "1" : "2";

        SealsProtocol.KeyValueMap role = new SealsProtocol.KeyValueMap();
        role.key.set("role");
        role.value.set(mRole);

        // Without a filter a fresh list is used, so the role entry is the only addition.
        List<SealsProtocol.KeyValueMap> additions = filter != null
                ? filter.additions.get() : new ArrayList<SealsProtocol.KeyValueMap>();
        additions.add(role);
        reqFilter.additions.set(additions);

        return reqFilter;
    }

    @Override
    protected MessageMicro newResponse() {
        return newPullByIdRsp();
    }

    protected SealsProtocol.PullByIdRsp newPullByIdRsp() {
        return new SealsProtocol.PullByIdRsp();
    }

    @Override
    protected Runnable parseResponse(MessageMicro rspBase) {
        SealsProtocol.PullByIdRsp rsp = (SealsProtocol.PullByIdRsp) rspBase;
        return handlePullByIdRsp(rsp);
    }

    protected Runnable handlePullByIdRsp(SealsProtocol.PullByIdRsp rsp) {
        int result = rsp.result.get();

        ActSealProcessTask task;

        if (result == 0) {
            task = createIdTask(rsp.acts.get(), rsp.filter);
        } else {
            SealsLogger.debug("PullByIdTask", "onGotPullRspPB：找不到id对应的活动: result==" + result);
            task = null;
        }

        return task;
    }

    protected ActSealProcessTask createIdTask(List<SealsProtocol.ActSeal> list, SealsProtocol.RspFilter rspFilter) {
        return new MainRoomActSealProcessTask(list, rspFilter);
    }
}
