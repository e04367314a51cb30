/*
 * Tracks activities through lifecycle callbacks in two stacks: aliveActivities holds each activity
 * from create to destroy, startedActivities from start to stop. When the started stack grows to
 * one entry, the app is treated as entering the foreground, and when it empties, as going to the
 * background. Each change is reported through LcsRequest. In the main process it also posts an
 * event on the EventBus and registers or unregisters the HomeKeyMonitor. Callers read the alive
 * stack to find the top activity or to finish everything.
 */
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

  public ActivityTracker(Context appContext)
  {
    this.context = appContext;
  }

  public Activity getTopActivity()
  {
    // The top is the most recently created activity not yet destroyed, or null when none is alive.
    if (!this.aliveActivities.isEmpty())
      return this.aliveActivities.peek();
    return null;
  }

  public List<Activity> getAliveActivities()
  {
    // Returns the live internal stack, so callers see later pushes and removals and any change
    // they make alters tracking.
    return this.aliveActivities;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
    Logger2.info("ActivityLife", "onCreate:" + activity.getClass().getName() + ",hashCode=" + activity.hashCode());
    // The contains check keeps each activity in the stack at most once.
    if (!this.aliveActivities.contains(activity))
      this.aliveActivities.push(activity);
    Logger2.debug("ActivityLife", "now alive activies " + this.aliveActivities.size());
    logActivityStacks();
  }

  @Override
  public void onActivityStarted(Activity activity)
  {
    Logger2.info("ActivityLife", "onStart:" + activity.getClass().getName() + ",hashCode=" + activity.hashCode());
    if (!this.startedActivities.contains(activity))
      this.startedActivities.push(activity);
    // Example: A starts (size 1, foreground reported), B starts over it (size 2, nothing), then A
    // stops (size 1, nothing).
    Logger2.debug("ActivityLife", "now VISIBLE activies " + this.startedActivities.size());
    // First visible activity: the app came to the foreground
    if (this.startedActivities.size() == 1)
    {
      reportForegroundState(true);
      // The event post and home-key registration happen only in the main process, while the LCS
      // report is sent from every process.
      if (ProcessUtil.isMainProcess(this.context))
      {
        AppForegroundEvent foregroundEvent = new AppForegroundEvent();
        EventBus.getInstance().post(foregroundEvent);
        // Paired with the unregister call made when the started stack empties.
        HomeKeyMonitor.register(this.context, this.homeKeyMonitor);
      }
    }
    logActivityStacks();
  }

  @Override
  public void onActivityResumed(Activity activity)
  {
    Logger2.info("ActivityLife", "onResume:" + activity.getClass().getName() + ",hashCode=" + activity.hashCode());
  }

  @Override
  public void onActivityPaused(Activity activity)
  {
    Logger2.info("ActivityLife", "onPause:" + activity.getClass().getName() + ",hashCode=" + activity.hashCode());
  }

  @Override
  public void onActivityStopped(Activity activity)
  {
    Logger2.info("ActivityLife", "onStop:" + activity.getClass().getName() + ",hashCode=" + activity.hashCode());
    // A stop for an activity that was never recorded as started is ignored.
    if (this.startedActivities.contains(activity))
      this.startedActivities.remove(activity);
    // Switching from A to B normally starts B before A stops, so the count stays above zero and no
    // background transition is reported.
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
  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
    Logger2.info("ActivityLife", "onSaveInstanceState:" + activity.getClass().getName() + "hashCode=" + activity.hashCode());
  }

  @Override
  public void onActivityDestroyed(Activity activity)
  {
    Logger2.info("ActivityLife", "onDestroy:" + activity.getClass().getName() + "hashCode=" + activity.hashCode());
    // Removal by object keeps getTopActivity pointing at the newest activity that remains.
    if (this.aliveActivities.contains(activity))
      this.aliveActivities.remove(activity);
    Logger2.debug("ActivityLife", "now alive activies " + this.aliveActivities.size());
    logActivityStacks();
  }

  public void finishAllActivities()
  {
    Logger2.debug("ActivityLife", "finish all activity");
    // finish only requests closing, and each activity leaves the stack later in
    // onActivityDestroyed.
    Iterator iterator = this.aliveActivities.iterator();
    while (iterator.hasNext())
    {
      Activity activity = (Activity)iterator.next();
      // Skipping activities that are already finishing avoids calling finish on them twice.
      if (!activity.isFinishing())
        activity.finish();
    }
  }

  void reportForegroundState(boolean foreground)
  {
    // A new request is built each time, carrying only the foreground flag.
    Bundle bundle = new Bundle();
    bundle.putBoolean("KEY_IS_FOREGROUND", foreground);
    new LcsRequest().setServiceId(10).send(bundle);
  }

  private void logActivityStacks()
  {
    Logger2.debug("ActivityLife", "alive acts: ");
    // Both stacks are listed from bottom to top, so the last name printed is the newest entry.
    Iterator aliveIterator = this.aliveActivities.iterator();
    while (aliveIterator.hasNext())
    {
      Activity aliveActivity = (Activity)aliveIterator.next();
      Logger2.debug("ActivityLife", "                 " + aliveActivity.getClass().getName());
    }
    Logger2.debug("ActivityLife", "foreground acts: ");
    Iterator startedIterator = this.startedActivities.iterator();
    while (startedIterator.hasNext())
    {
      Activity startedActivity = (Activity)startedIterator.next();
      Logger2.debug("ActivityLife", "                 " + startedActivity.getClass().getName());
    }
  }
}
