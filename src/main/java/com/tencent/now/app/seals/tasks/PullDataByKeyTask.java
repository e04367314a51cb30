package com.tencent.now.app.seals.tasks;

import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.pb.SealsProtocol.KeyValueMap;
import com.tencent.now.pb.SealsProtocol.PullDataByKeyReq;
import com.tencent.now.pb.SealsProtocol.PullDataByKeyRsp;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Pulls the values for a fixed set of keys. newRequest builds a new request from the same keys
 * each time it is called.
 */
public class PullDataByKeyTask extends AutoRetryPullTask<PullDataByKeyReq, PullDataByKeyRsp> {
  // properties

  private final String[] keys;


  // constructors

  /**
   * Construct a new PullDataByKeyTask instance.
   *
   * @param executor the executor to execute tasks
   * @param channel the channel to use
   * @param keys the keys to query
   */
  public PullDataByKeyTask(ScheduledExecutorService executor, AFChannel channel, String... keys) {
    super(executor, channel, 1313, 5, 3);
    this.keys = keys;
  }


  // override AutoRetryPullTask

  @Override
  protected PullDataByKeyReq newRequest() {
    PullDataByKeyReq req = new PullDataByKeyReq();
    // Arrays.asList wraps the varargs array, so passing no keys sends a request with an empty key
    // list.
    req.keys.set(Arrays.asList(keys));
    return req;
  }

  @Override
  protected PullDataByKeyRsp newResponse() {
    return new PullDataByKeyRsp();
  }

  @Override
  protected Runnable parseResponse(PullDataByKeyRsp rsp) {
    // Only a zero result produces follow-up work. Any other result returns null, so nothing
    // further is submitted.
    if (rsp.result.get() == 0) {
      List<KeyValueMap> data = rsp.datas.get();
      return new ValueChangeProcessTask(data);
    } else {
      return null;
    }
  }

}
