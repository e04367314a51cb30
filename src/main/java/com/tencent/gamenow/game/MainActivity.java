/*
 * Shows the signed-in user's nickname, uin and avatar, and sends the user to LoginActivity when
 * login fails. onCreate inflates the layout and calls updateUserInfo. While the account's uin is
 * still 0, updateUserInfo re-posts itself every 500 ms through BackgroundTaskRunner, with this
 * activity as task owner. Of the login callbacks inherited from AppActivity, only the failure
 * callback adds behaviour; the others pass straight to the superclass.
 */
package com.tencent.gamenow.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.biz.common.config.BizConfig;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.gamenow.R;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.login.LogoutEvent;
import com.tencent.now.widget.CircleImageView;

public class MainActivity extends AppActivity implements BackgroundTaskRunner.TaskOwner {

    private TextView nickNameView;

    private ImageView logoView;

    private TextView uinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        updateUserInfo();
    }

    /**
     * Fills the three views from AccountManager on every call. While the uin reads 0 it also
     * schedules another call 500 ms later, so the views first show whatever the account holds and
     * are then refreshed until a non-zero uin arrives.
     */
    private void updateUserInfo() {

        // Account not ready yet: try again shortly
        if (AccountManager.getInstance().getUserInfo().getUin() == 0) {
            BackgroundTaskRunner.postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            }, 500);
        }

        nickNameView = (TextView)findViewById(R.id.nick_name);
        nickNameView.setText(AccountManager.getInstance().getUserInfo().getNickname());

        uinView = (TextView)findViewById(R.id.uin);
        uinView.setText("uin:" + AccountManager.getInstance().getUserInfo().getUin());

        logoView = (CircleImageView)findViewById(R.id.logo);
        ImageLoader.getInstance().displayImage(AccountManager.getInstance().getUserInfo().getLogoUrl(), logoView);
    }

    @Override
    protected void onLoginBegin2() {
        super.onLoginBegin2();
    }

    @Override
    protected void onLoginSucceed2() {
        super.onLoginSucceed2();
    }

    /**
     * Posts a LogoutEvent with code 0 and the error text only when BizConfig allows it. It then
     * opens LoginActivity and calls finish, which removes this activity.
     */
    @Override
    protected void onLoginFail2(int resultCode, String errorStr) {
        super.onLoginFail2(resultCode, errorStr);
        if(BizConfig.shouldNotifyLogout(getApplicationContext())) {
            EventCenter.post(new LogoutEvent(0, errorStr));
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Takes a View so it can serve as an onClick handler from a layout; it forces a test Java
     * crash through the crash reporter.
     */
    public void testCrash(View view) {
        CrashReport.testJavaCrash();
    }
}
