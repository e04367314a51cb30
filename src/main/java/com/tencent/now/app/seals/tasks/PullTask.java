/*
 * Sends a protobuf pull request over a channel and hands the reply to a follow-up task built by
 * the subclass. run builds the request with newRequest, serializes it and sends it with the
 * command pair. The nested callback moves each outcome onto the executor, where reply bytes are
 * merged into a fresh newResponse object and passed to parseResponse, whose non-null result is
 * submitted to the same executor. Send errors and timeouts go to onError and onTimeout, which only
 * log by default.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.framework.channel.AFChannel;

import java.util.concurrent.ExecutorService;

public abstract class PullTask<PullReqPB extends MessageMicro, PullRspPB extends MessageMicro> implements Runnable {
  // properties

  private final ExecutorService executor;
  private final AFChannel channel;
  private final int cmd;
  private final int subCmd;


  // constructors

  protected PullTask(ExecutorService executor, AFChannel channel, int cmd, int subCmd) {
    this.executor = executor;
    this.channel = channel;
    this.cmd = cmd;
    this.subCmd = subCmd;
  }


  // methods

  @Override
  public final void run() {
    PullReqPB req = newRequest();
    byte[] data = req.toByteArray();
    channel.send(cmd, subCmd, data, new PullCallback());
  }

  protected void onError(int errCode, String msg) {
    SealsLogger.debug("PullTask", this.getClass().getSimpleName() + " onError: errCode==" + errCode + " msg==" + msg);
  }

  protected void onTimeout() {
    SealsLogger.debug("PullTask", this.getClass().getSimpleName() + " onTimeout");
  }


  // abstract

  protected abstract PullReqPB newRequest();
  protected abstract PullRspPB newResponse();
  protected abstract Runnable parseResponse(PullRspPB rsp);


  /**
   * Each callback method does no work on the calling thread; it only submits a job to the
   * executor.
   */
  private class PullCallback implements ChannelService.SendCallback {
    @Override
    public void onSendData(final byte[] data) {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          PullRspPB rsp = newResponse();
          try {
            rsp.mergeFrom(data);
            Runnable task = parseResponse(rsp);
            if (task != null) {
              executor.submit(task);
            }
          } catch (InvalidProtocolBufferMicroException e) {
            // A malformed reply is rethrown unchecked inside the submitted job, so parseResponse
            // never sees it.
            throw new RuntimeException(e);
          }
        }
      });
    }

    @Override
    public void onSendError(final int errCode, final String msg) {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          onError(errCode, msg);
        }
      });
    }

    @Override
    public void onSendTimeout() {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          onTimeout();
        }
      });
    }
  }

}
