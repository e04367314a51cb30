/*
 * Entry screen that, once the base activity reports permissions granted, either closes itself (a
 * live page is already running or the task was only brought to the front) or hands control back to
 * the base flow. On login success it opens the start-live screen unless a live session was already
 * requested, and on login failure it opens the login screen, finishing itself after either login
 * outcome.
 */
package com.tencent.gamenow.launcher;

import android.content.Intent;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.live.avservice.AVInterPlayer;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.storage.Tag;

/**
 * 启动页面
 */
@Tag(names = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
        "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.RECORD_AUDIO",
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
public class LauncherActivity extends AppActivity
{

    final String tag = "LauncherActivity";

    @Override
    protected void onPermissionGranted2()
    {
        setContentView(R.layout.activity_launcher);

        // finish() only schedules the close; execution still continues into the flag checks below.
        if (GameLivingActivity2.getLivingState()) // 已经在直播了 则不重复启动直播页。
        {
            finish();
        }

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            Logger2.info(tag, "from history");
        }

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            Logger2.info(tag, "brought to front, finish self");
            finish();
        }
        else
        {
            super.onPermissionGranted2();
        }
    }

    @Override
    protected void onLoginSucceed2()
    {
        super.onLoginSucceed2();
        if (!AVInterPlayer.isLiveRequested())
        {
            Intent i = new Intent(getApplicationContext(),
                    StartLiveActivity2.class);
            // Required because the start happens from the application context, which has no task
            // of its own.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        }
        finish();
    }

    @Override
    protected void onLoginFail2(int ret, String desc)
    {
        super.onLoginFail2(ret, desc);
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

}
