/*
 * Decodes pushed protobuf bytes when run: createPush supplies an empty message, the stored bytes
 * are merged into it, and processPush may return a follow-up task, which is submitted to the
 * executor when non-null.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.app.seals.SealsLogger;

import java.util.concurrent.ScheduledExecutorService;

public abstract class PushTask<PushPB extends MessageMicro> implements Runnable {
  // properties

  protected final ScheduledExecutorService executor;
  final byte[] data;


  // constructors

  PushTask(ScheduledExecutorService executor, byte[] data) {
    this.executor = executor;
    this.data = data;
  }


  // methods

  @Override
  public final void run() {
    PushPB push = createPush();
    try {
      push.mergeFrom(data);
      Runnable task = processPush(push);
      if (task != null) {
        executor.submit(task);
      }
    } catch (InvalidProtocolBufferMicroException e) {
      SealsLogger.errorWithCause("PushProcessTask", getClass().getSimpleName() + ": ", e);
      // Parse failures are logged, then rethrown unchecked, and processPush is not called.
      throw new RuntimeException(e);
    }
  }


  // abstract

  protected abstract PushPB createPush();
  protected abstract Runnable processPush(PushPB push);

}
