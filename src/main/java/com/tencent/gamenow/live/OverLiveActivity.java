/*
 * End-of-live summary screen: it queries the live harvest for the RoomState uid behind a progress
 * dialog, then fills the people and money totals, the duration and two description lines from the
 * response and sends an anchor_off report. onStart stops the floating window service by broadcast
 * and reports a page view, while onResume sets the account user state to 16. A share view bound
 * through ShareClickHandler reports success when request 10103 returns a result other than
 * "cancel", and an optional "msg" extra is shown as a one-button tip dialog.
 */
package com.tencent.gamenow.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamenow.R;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.customwidget.ShareLiveView;
import com.tencent.gamenow.live.avservice.AVFloatWindowService;
import com.tencent.gamenow.live.harvest.LiveOverManager;
import com.tencent.gamenow.share.ShareClickHandler;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.app.common.widget.QTXProgressDialog;
import com.tencent.now.app.share.LiveShareObject;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.pb.ProtocalLiveHarvest;
import com.tencent.qui.util.DialogUtils;

import java.util.List;

/**
 * 直播结束Activity。
 */
public class OverLiveActivity extends AppActivity
{
    private final String tag = "OverLiveActivity";
    private TextView peopleCountView;
    private TextView meiliView;
    private TextView liveTimeView;
    private TextView descOneView;
    private TextView descTwoView;
    private ShareLiveView shareView;
    private QTXProgressDialog progressDialog;
    private LiveOverManager harvestLoader;

    private ShareClickHandler shareHelper = new ShareClickHandler();

    LiveOverManager.OverCallback harvestCallback = new LiveOverManager.OverCallback()
    {
        @Override
        public void onResult(ProtocalLiveHarvest.iLive_Harvest_Rsp info)
        {
            // The dialog is dismissed before the early return, so it closes even when the activity
            // is finishing or no response arrived.
            showProgress(false);
            if (isFinishing() || info == null)
            {
                return;
            }
            // Counts go through BasicUtils.formatCount before display.
            peopleCountView.setText(BasicUtils.formatCount(info.total_people.get()));
            meiliView.setText(BasicUtils.formatCount(info.total_money.get()));
            showLiveTime(info.total_time.get());
            showEndPageMsg(info.end_page_msg.get());

            new ReportBuilder().setModule("anchor_off").setAction("click").put("obj1", RoomState.getInstance().getProgramName())
                    .put("obj2", RoomState.getInstance().getCoverUrl()).put("obj3", 2).put("res1", RoomState.getInstance().getChannelName()).put("res2", RoomState.getInstance().getLiveType())
                    .put("res3", RoomState.getInstance().getRoomType()).put("timelong", info.total_time.get()).put(
                            "source", RoomState.getInstance().getDeviceType()).put("installsrc", DeviceInfo.getChannel()).send();

            Logger2.verbose(tag, "living time:" + info.total_time.get());

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_over_layout);
        initViews();

        // getExtras() is used directly, so callers must start this screen with extras; only the
        // msg entry itself may be absent.
        String msg = getIntent().getExtras().getString("msg");
        if (msg != null)
        {
            showTips(msg);
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        AccountManager.getInstance().getUserInfo().state = 16;

    }
    @Override
    protected void onStart()
    {
        super.onStart();
        AVFloatWindowService.sendStopBroadcast(tag, GameApplication.getContext());

        new ReportBuilder().setModule("game_over_page").setAction("view").put(
                "installsrc", DeviceInfo.getChannel()).send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10103 is handled; on RESULT_OK, data must carry extras, and a "cancel"
        // result counts as not shared.
        if (requestCode == 10103)
        {
            if (resultCode == RESULT_OK)
            {
                // 分享完成
                String result = data.getExtras().getString("result");
                if (!"cancel".equals(result))
                {
                    LiveShareObject.reportShareSuccess();
                }
            }
        }
    }

    private void initViews()
    {
        // Progress is shown before the query and closed by harvestCallback.onResult.
        showProgress(true);
        harvestLoader = new LiveOverManager();
        harvestLoader.queryOver(RoomState.getInstance().getUid(), true);
        harvestLoader.setCallback(harvestCallback);

        meiliView = (TextView) findViewById(R.id.meiliValue);
        peopleCountView = (TextView) findViewById(R.id.peopleCount);
        liveTimeView = (TextView) findViewById(R.id.liveTimeTV);
        descOneView = (TextView) findViewById(R.id.descOneTV);
        descTwoView = (TextView) findViewById(R.id.descSecTV);
        shareView = (ShareLiveView) findViewById(R.id.over_share_view);
        shareHelper.bindShareView(shareView, 2);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                new ReportBuilder().setModule("game_over_return").setAction("click").put("installsrc", DeviceInfo.getChannel()).send();
            }
        });
        ImageView header = (ImageView) findViewById(R.id.headImgIV);
        // The header shows the cover bitmap held in RoomState.
        header.setImageBitmap(RoomState.getInstance().getCover());

    }

    private void showLiveTime(int secondsTime)
    {
        // Example: 3725 s gives hour 1, minute 3725 % 3600 / 60 = 2 and second 5, shown as
        // 01:02:05; 125 s has hour 0 and shows 02:05.
        int hour = secondsTime / 3600;
        int minute = secondsTime % 3600 / 60;
        int sencond = secondsTime % 60;
        if (hour == 0)
        {
            liveTimeView.setText(String.format("%02d:%02d", minute, sencond));
        }
        else
        {
            liveTimeView.setText(String.format("%02d:%02d:%02d", hour, minute, sencond));
        }

    }

    private void showEndPageMsg(ProtocalLiveHarvest.EndPageMsg msg)
    {
        // 根据字段判断是否存在次数信息
        List<ProtocalLiveHarvest.MsgElement> list = msg.live_element.get();
        // Server elements take priority; when present, both lines are cleared and rebuilt from
        // them.
        if (list != null && list.size() > 0)
        {
            descOneView.setText("");
            descTwoView.setText("");
            for (ProtocalLiveHarvest.MsgElement element : list)
            {
                // Type 1 elements append to the first line and type 2 to the second; any other
                // type is skipped. When el_bg_color is set, it colors the text itself through
                // ForegroundColorSpan.
                if (element.el_type.get() == 1)
                {
                    SpannableString ss = new SpannableString(element.msg.get());
                    if (element.el_bg_color.has())
                    {
                        ss.setSpan(new ForegroundColorSpan(element.el_bg_color.get()), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    descOneView.append(ss);
                }
                else if (element.el_type.get() == 2)
                {
                    SpannableString ss = new SpannableString(element.msg.get());
                    if (element.el_bg_color.has())
                    {
                        ss.setSpan(new ForegroundColorSpan(element.el_bg_color.get()), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    descTwoView.append(ss);
                }
            }
        }
        else
        {
            // Fallback applies only when the count is positive; otherwise both lines keep whatever
            // the layout gave them.
            if (msg.total_show_times.get() > 0)
            {
                descOneView.setText(getString(R.string.live_over_desc_default));
                SpannableString ss = new SpannableString(getString(R.string.live_over_desc2_default, msg.total_show_times.get()));
                // The span starts at index 5 and is as long as the count's digits, e.g. for 37 it
                // covers indexes 5 to 7, end exclusive; it lines up with the count only if the
                // resource string places it at index 5.
                ss.setSpan(new ForegroundColorSpan(0xFFFFE00E), 5, String.valueOf(msg.total_show_times.get()).length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                descTwoView.setText(ss);
            }
        }

    }

    private void showProgress(boolean show)
    {
        if (show)
        {
            // Each call replaces progressDialog, so hiding cancels only the most recent dialog.
            progressDialog = QTXProgressDialog.showTimed(this, "", 10.0F);
        }
        else
        {
            if (progressDialog != null)
            {
                progressDialog.cancel();
            }
        }
    }
    @Override
    protected void onLoginFail2(int ret, String desc)
    {
        super.onLoginFail2(ret, desc);
    }
    private void showTips(String hint)
    {
        DialogUtils.createOneBtnDialog(this, null, hint, "知道了", null).showDialog(getFragmentManager(), "tipsinfo");
    }

}
