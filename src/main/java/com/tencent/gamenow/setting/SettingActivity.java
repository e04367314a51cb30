/*
 * System settings screen. On create it binds the common-questions, feedback, about and
 * live-standard rows to their screens, wires the logout button to a one-item sliding dialog, hides
 * the developer row and reports a page view with the install source. Choosing the dialog item
 * clears the room uid, logs out, clears the cached user info once logout completes and closes this
 * screen. Each resume shows the log-export row when CommonConfig.debugMode is set.
 */
package com.tencent.gamenow.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.tencent.component.core.handler.HandlerRegistry;
import com.tencent.component.utils.ChannelUtil;
import com.tencent.gamenow.R;
import com.tencent.gamenow.about.AboutActivity;
import com.tencent.gamenow.aisee.FeedbackActivity;
import com.tencent.gamenow.logupload.LogSender;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.startlive.LiveStandardActivity;
import com.tencent.gamenow.startlive.NormalQAActivity;
import com.tencent.gamenow.ui.SlidingDialogFragment;
import com.tencent.gamenow.ui.SlidingDialogManager;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;
import com.tencent.now.framework.login.LogoutCallback;
import com.tencent.now.framework.report.ReportBuilder;

/**
 * 设置页面
 */
public class SettingActivity extends LiveCommonTitleActivity implements HandlerRegistry.Owner {

    /**
     * Static entry point usable from any Context: FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it, and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * instance in its task.
     */
    public static void startSettingActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.setting_system));
        // initViews needs the layout set just above, since it looks up rows by id.
        initViews();

        // 上报数据
        new ReportBuilder().setModule("game_set").setAction("view").put("installsrc", ChannelUtil.getInstallSource()).send();
    }

    private void initViews() {

        // 绑定动态数据
        bindMenuItems();

        // 注册注销事件
        findViewById(R.id.zhuXiaoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlidingDialogManager().showWithTitle(getFragmentManager(),
                        new String[]{ getString(R.string.strZhuXiao)}, getString
                                (R.string.titleWording), new SlidingDialogFragment.ItemSelectListener() {

                                    @Override
                                    public void onItemSelected(int which) {
                                        // Index 0 is the only entry in the array passed above, the
                                        // logout item; the quit report is sent after logout() has
                                        // been called.
                                        if (which == 0) {
                                            logout();
                                            // 上报数据
                                            new ReportBuilder().setModule("client").
                                                    setAction("quit").put("installsrc", ChannelUtil.getInstallSource()).send();
                                        }
                                    }
                                }, new SlidingDialogFragment.ViewsReadyListener() {

                                    @Override
                                    public void onViewsReady(SparseArray<TextView> views) {
                                        // Recolors the logout entry once the dialog's views exist;
                                        // the null check covers a missing view at index 0.
                                        TextView item = views.get(0);
                                        if (item != null) {
                                            item.setTextColor(0xFFFF554C);
                                        }
                                    }
                                });
            }
        });

        hideDevelopEntry();
    }

    private void hideDevelopEntry() {
        ((SettingItemView) findViewById(R.id.develop)).setVisibility(View.GONE);
    }

    private void logout() {
        new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The uid is reset before logout is requested, so RoomState reads 0 from this point on.
        RoomState.getInstance().setUid(0L);
        com.tencent.now.app.AppRuntime.getLoginManager().logout(new LogoutCallback() {

            @Override
            public void onLogout() {
                // User info is cleared only inside the callback, once the login manager reports
                // the logout.
                AccountManager.getInstance().setUserInfo(null);
            }
        });

        // finish() runs right after logout is requested, without waiting for onLogout.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果是开发者模式，将日志导出功能显示出来
        if (com.tencent.hy.common.CommonConfig.debugMode) {
            View v = findViewById(R.id.log_export);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new LogSender(SettingActivity.this).showLogDateDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定需要动态绑定事件的菜单
     */
    private void bindMenuItems() {

        // 绑定常见问题菜单
        findViewById(R.id.normal_qa).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row starts its own screen on top of this one; none of them finish this
                // activity.
                Intent intent = new Intent(SettingActivity.this, NormalQAActivity.class);
                startActivity(intent);
            }
        });

        //绑定反馈中心
        findViewById(R.id.aisee).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The feedback row goes through FeedbackActivity.startWebPage instead of a direct
                // Intent.
                FeedbackActivity.startWebPage(SettingActivity.this);
            }
        });

        //绑定关于菜单
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        //绑定直播标准菜单
        findViewById(R.id.live_standard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LiveStandardActivity.class);
                startActivity(intent);
            }
        });
    }

}
