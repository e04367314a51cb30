package com.tencent.now.framework.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.base.util.ProcessUtil;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.common.event.AppBackgroundEvent;
import com.tencent.hy.common.event.AppForegroundEvent;
import com.tencent.lcs.client.LcsRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ActivityTracker
  implements Application.ActivityLifecycleCallbacks
{
  private Context context;
  private HomeKeyMonitor homeKeyMonitor = new HomeKeyMonitor();
  private Stack<Activity> startedActivities = new Stack();
  private Stack<Activity> aliveActivities = new Stack();

  public ActivityTracker(Context paramContext)
  {
    this.context = paramContext;
  }

  public Activity getTopActivity()
  {
    if (!this.aliveActivities.isEmpty())
      return (Activity)this.aliveActivities.peek();
    return null;
  }

  public List<Activity> getAliveActivities()
  {
    return this.aliveActivities;
  }

  @Override
  public void onActivityCreated(Activity paramActivity, Bundle paramBundle)
  {
    Logger2.info("ActivityLife", "onCreate:" + paramActivity.getClass().getName() + ",hashCode=" + paramActivity.hashCode());
    if (!this.aliveActivities.contains(paramActivity))
      this.aliveActivities.push(paramActivity);
    Logger2.debug("ActivityLife", "now alive activies " + this.aliveActivities.size());
    logActivityStacks();
  }

  @Override
  public void onActivityStarted(Activity paramActivity)
  {
    Logger2.info("ActivityLife", "onStart:" + paramActivity.getClass().getName() + ",hashCode=" + paramActivity.hashCode());
    if (!this.startedActivities.contains(paramActivity))
      this.startedActivities.push(paramActivity);
    Logger2.debug("ActivityLife", "now VISIBLE activies " + this.startedActivities.size());
    // First visible activity: the app came to the foreground
    if (this.startedActivities.size() == 1)
    {
      reportForegroundState(true);
      if (ProcessUtil.isMainProcess(this.context))
      {
        AppForegroundEvent foregroundEvent = new AppForegroundEvent();
        EventBus.getInstance().post(foregroundEvent);
        HomeKeyMonitor.register(this.context, this.homeKeyMonitor);
      }
    }
    logActivityStacks();
  }

  @Override
  public void onActivityResumed(Activity paramActivity)
  {
    Logger2.info("ActivityLife", "onResume:" + paramActivity.getClass().getName() + ",hashCode=" + paramActivity.hashCode());
  }

  @Override
  public void onActivityPaused(Activity paramActivity)
  {
    Logger2.info("ActivityLife", "onPause:" + paramActivity.getClass().getName() + ",hashCode=" + paramActivity.hashCode());
  }

  @Override
  public void onActivityStopped(Activity paramActivity)
  {
    Logger2.info("ActivityLife", "onStop:" + paramActivity.getClass().getName() + ",hashCode=" + paramActivity.hashCode());
    if (this.startedActivities.contains(paramActivity))
      this.startedActivities.remove(paramActivity);
    Logger2.debug("ActivityLife", "now VISIBLE activies " + this.startedActivities.size());
    // No visible activity left: the app went to the background
    if (this.startedActivities.isEmpty())
    {
      reportForegroundState(false);
      if (ProcessUtil.isMainProcess(this.context))
      {
        AppBackgroundEvent backgroundEvent = new AppBackgroundEvent();
        EventBus.getInstance().post(backgroundEvent);
        HomeKeyMonitor.unregister(this.context, this.homeKeyMonitor);
      }
    }
    logActivityStacks();
  }

  @Override
  public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    Logger2.info("ActivityLife", "onSaveInstanceState:" + paramActivity.getClass().getName() + "hashCode=" + paramActivity.hashCode());
  }

  @Override
  public void onActivityDestroyed(Activity paramActivity)
  {
    Logger2.info("ActivityLife", "onDestroy:" + paramActivity.getClass().getName() + "hashCode=" + paramActivity.hashCode());
    if (this.aliveActivities.contains(paramActivity))
      this.aliveActivities.remove(paramActivity);
    Logger2.debug("ActivityLife", "now alive activies " + this.aliveActivities.size());
    logActivityStacks();
  }

  public void finishAllActivities()
  {
    Logger2.debug("ActivityLife", "finish all activity");
    Iterator localIterator = this.aliveActivities.iterator();
    while (localIterator.hasNext())
    {
      Activity localActivity = (Activity)localIterator.next();
      if (!localActivity.isFinishing())
        localActivity.finish();
    }
  }

  void reportForegroundState(boolean paramBoolean)
  {
    Bundle localBundle = new Bundle();
    localBundle.putBoolean("KEY_IS_FOREGROUND", paramBoolean);
    new LcsRequest().setServiceId(10).send(localBundle);
  }

  private void logActivityStacks()
  {
    Logger2.debug("ActivityLife", "alive acts: ");
    Iterator localIterator1 = this.aliveActivities.iterator();
    while (localIterator1.hasNext())
    {
      Activity localActivity2 = (Activity)localIterator1.next();
      Logger2.debug("ActivityLife", "                 " + localActivity2.getClass().getName());
    }
    Logger2.debug("ActivityLife", "foreground acts: ");
    Iterator localIterator2 = this.startedActivities.iterator();
    while (localIterator2.hasNext())
    {
      Activity localActivity1 = (Activity)localIterator2.next();
      Logger2.debug("ActivityLife", "                 " + localActivity1.getClass().getName());
    }
  }
}
