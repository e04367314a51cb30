/*
 * Starts an AsyncTask on the platform's serial executor on API level 11 and above, and falls back
 * to plain execute on older levels.
 */
package com.tencent.now.app.common.widget.apng;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * AsyncTask兼容工具类.
 */
public class AsyncTaskCompat {

  /**
   * Wrapper to {@link AsyncTask#executeOnExecutor} with the serial executor if sdk >= 11.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static <Params, Progress, Result>
  void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
    if (Build.VERSION.SDK_INT >= 11) {
      // Passing SERIAL_EXECUTOR explicitly keeps tasks running one at a time, in the order they
      // were submitted.
      task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    } else {
      task.execute(params);
    }
  }

}
