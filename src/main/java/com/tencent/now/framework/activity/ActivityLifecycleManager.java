/*
 * Creates an ActivityTracker, registers it for lifecycle callbacks at construction, then forwards
 * top-activity, alive-list and finish-all calls to it.
 */
package com.tencent.now.framework.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ActivityLifecycleManager
{
  private Context context;
  private ActivityTracker tracker;

  /**
   * The context must be an Application instance, because registerCallbacks casts it.
   */
  public ActivityLifecycleManager(Context appContext)
  {
    this.context = appContext;
    this.tracker = new ActivityTracker(appContext);
    registerCallbacks(this.tracker);
  }

  public void registerCallbacks(Application.ActivityLifecycleCallbacks callbacks)
  {
    ((Application)this.context).registerActivityLifecycleCallbacks(callbacks);
  }

  public Activity getTopActivity()
  {
    return this.tracker.getTopActivity();
  }

  public List<Activity> getAliveActivities()
  {
    // This is the tracker's own internal stack, not a copy.
    return this.tracker.getAliveActivities();
  }

  public void finishAllActivities()
  {
    this.tracker.finishAllActivities();
  }
}
