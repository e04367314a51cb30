/*
 * Creates a WebLoadProgressBar that spans the parent's width at 2 dp high, and simulates load
 * progress on a 1000-unit scale using tasks posted to BackgroundTaskRunner with this controller as
 * owner. setActive(true) restarts a ticker that advances the bar every 16 ms, slowing as it nears
 * 980. It also schedules a 60-second fallback that completes the bar and notifies the
 * ProgressFinishListener. finish cancels both, then either hides the bar or animates it to full,
 * which fades it out.
 */
package com.tencent.now.app.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.ScreenUtils;

public class WebLoadProgressController implements BackgroundTaskRunner.TaskOwner
{
    private WebLoadProgressBar progressBar;
    private ProgressFinishListener listener;

    private Runnable progressTicker = new Runnable()
    {
        @Override
        public void run()
        {
            int curProgress = progressBar.getProgress();
            int progress = getStepForProgress(curProgress);

            // The ticker stops itself at 980, where the step becomes 0; only finish or the
            // fallback carries the bar on to 1000.
            if (curProgress < 1000 && progress > 0)
            {
                progressBar.setProgress(curProgress + progress);
                BackgroundTaskRunner.postDelayed(WebLoadProgressController.this, this, 16);
            }
        }
    };

    public WebLoadProgressController(Context context, int marginTop, ProgressFinishListener listener)
    {
        this.listener = listener;
        createProgressBar(context, marginTop);
    }

    public WebLoadProgressBar getProgressBar()
    {
        return progressBar;
    }

    private void createProgressBar(Context context, int marginTop)
    {
        if (progressBar != null)
        {
            return;
        }

        progressBar = new WebLoadProgressBar(context);
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(context, 2.0f));
        params.topMargin = marginTop;
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);
    }

    public void setActive(boolean b)
    {
        if (b)
        {
            // Removes any pending ticker first so that a restart does not run two ticker chains at
            // once.
            BackgroundTaskRunner.removeCallbacks(this, progressTicker);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            BackgroundTaskRunner.postDelayed(this, finishRunnable, 60 * 1000);
            BackgroundTaskRunner.post(this, progressTicker);
        }
    }

    public void finish(final boolean smooth)
    {
        BackgroundTaskRunner.removeCallbacks(this, progressTicker);
        BackgroundTaskRunner.removeCallbacks(this, finishRunnable);

        if (!smooth)
        {
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            completeProgress();
        }
    }

    private void completeProgress()
    {
        // A bar already at 1000 is left as is, so no second animation or fade-out starts.
        if (progressBar.getProgress() < 1000)
        {
            progressBar.setProgressWithDuration(1000, 500);
        }
    }

        private int getStepForProgress(int progress)
        {
            // Steps per 16 ms tick: 5 up to 666, 2 until 800, 1 until 980, then 0. From 0 the bar
            // takes 134 + 65 + 180 = 379 ticks, roughly 6 s, to stall at 980.
            if (progress > 666 && progress < 800)
            {
                return 2;
            }
            else if (progress >= 800 && progress < 980)
            {
                return 1;
            }
            else if (progress >= 980)
            {
                return 0;
            }
            else
            {
                return 5;
            }
        }

    public void cancelTimers()
    {
        // Asks BackgroundTaskRunner to cancel the tasks posted under this owner, such as the
        // ticker and the fallback.
        BackgroundTaskRunner.cancelAll(this);
    }

    private Runnable finishRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            completeProgress();
            if(listener!=null)
                listener.onProgressFinish();
        }
    };
    public interface ProgressFinishListener{
        public void onProgressFinish();
    }
}
