package com.tencent.now.framework.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ActivityLifecycleManager
{
  private Context context;
  private ActivityTracker tracker;

  public ActivityLifecycleManager(Context paramContext)
  {
    this.context = paramContext;
    this.tracker = new ActivityTracker(paramContext);
    registerCallbacks(this.tracker);
  }

  public void registerCallbacks(Application.ActivityLifecycleCallbacks paramActivityLifecycleCallbacks)
  {
    ((Application)this.context).registerActivityLifecycleCallbacks(paramActivityLifecycleCallbacks);
  }

  public Activity getTopActivity()
  {
    return this.tracker.getTopActivity();
  }

  public List<Activity> getAliveActivities()
  {
    return this.tracker.getAliveActivities();
  }

  public void finishAllActivities()
  {
    this.tracker.finishAllActivities();
  }
}
