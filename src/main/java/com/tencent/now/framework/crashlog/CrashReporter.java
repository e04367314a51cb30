/*
 * Forwards error text to a pluggable LogReporter and replays a crash text left in storage.
 * attachReporter stores the reporter, then on a background thread reads the "crash" storage key;
 * if it is non-empty, it logs the text, clears the key and reports it with sub command 68. Both
 * reportError overloads are synchronized and drop the text while no reporter is attached.
 */
package com.tencent.now.framework.crashlog;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;

public class CrashReporter
{
  LogReporter reporter;

  public void attachReporter(LogReporter logReporter)
  {
    // Set before the background task starts, so the replayed crash text finds a reporter instead
    // of being dropped by the null check in reportError.
    this.reporter = logReporter;
    BackgroundTaskRunner.execute(new Runnable()
    {
      @Override
      public void run()
      {
        String crashText = StorageCenter.getString("crash", "");
        if (!"".equals(crashText))
        {
          Logger2.error("uls_log", crashText);
          // Cleared before reporting, so a later attachReporter call does not send the same text
          // again.
          StorageCenter.putString("crash", "");
          CrashReporter.this.reportError(crashText, 68);
        }
      }
    });
  }

  public synchronized void reportError(String errorText)
  {
    if (this.reporter != null)
     this.reporter.reportError(errorText);
  }

  public synchronized void reportError(String errorText, int subCmd)
  {
    if (this.reporter != null)
     this.reporter.reportError(errorText, subCmd);
  }

  /**
   * Notes a state step (screen, action) in the log, so the lines before a crash show how the app
   * got there.
   */
  public void record(String step)
  {
    Logger2.info("state_log", step);
  }
}
