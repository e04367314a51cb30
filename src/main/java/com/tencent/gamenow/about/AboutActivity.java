/*
 * Builds the About screen: it shows the app version, opens log-upload feedback, and launches
 * in-app web pages for the user agreement and privacy texts, with an extra privacy entry only for
 * channel 2001. Two hidden tap counters live in fields, so their counts carry over from one click
 * to the next for the life of the activity. Tapping the version text enables global debug mode,
 * and tapping another view reveals a hidden button. All wiring happens once in initViews after the
 * layout is set.
 */
package com.tencent.gamenow.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamenow.R;
import com.tencent.gamenow.logupload.LogSender;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;

/**
 * 关于我
 */
public class AboutActivity extends LiveCommonTitleActivity {

    private Button feedbackButton;
    /**
     * Counts taps on the version text; reset to 0 each time debug mode is switched on.
     */
    private int debugTapCount = 0;
    /**
     * Counts taps on the aam_open_load_btn view; reset to 0 each time the hidden button is
     * revealed.
     */
    private int tinkerTapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        setTitle(getString(R.string.about_me));
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // 反馈和建议
        feedbackButton = (Button) findViewById(R.id.feed_back_btn);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh LogSender bound to this activity and shows its log-date
                // dialog.
                new LogSender(AboutActivity.this).showLogDateDialog();
            }
        });

        // 版本信息
        TextView textView = (TextView) findViewById(R.id.version_info);
        textView.setText("V" + BasicUtils.getAppVersionName());

        View view = findViewById(R.id.aam_open_load_btn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post-increment compares the old value, so taps 1 to 11 see 0 to 10 and do
                // nothing; the 12th sees 11 > 10, reveals aam_load_tinker_btn, and the count
                // restarts.
                if (tinkerTapCount++ > 10) {
                    Toast.makeText(getApplicationContext(), ".", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.aam_load_tinker_btn).setVisibility(View.VISIBLE);
                    tinkerTapCount = 0;
                }
            }
        });

        findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("url","https://live.vendor.example/mobile/about.html?_bid=2334");
                WebStartHelper.startWebActivity(AboutActivity.this, intent);
            }
        });

        findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("url", "https://privacy.vendor.example/");
                WebStartHelper.startWebActivity(AboutActivity.this, intent);
            }
        });

        // Case-insensitive match on the channel id; for any other channel the private_protocol
        // view keeps its layout visibility and gets no click listener.
        if (Config.getChannelId().compareToIgnoreCase("2001") == 0) {
            findViewById(R.id.private_protocol).setVisibility(View.VISIBLE);
            findViewById(R.id.private_protocol).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                    intent.putExtra("url", "http://www.vendor.example/privacy.htm");
                    WebStartHelper.startWebActivity(AboutActivity.this, intent);
                }
            });
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 12-tap threshold as the other counter; it sets the static
                // CommonConfig.debugMode flag, which nothing here clears again.
                if (debugTapCount++ > 10) {
                    CommonConfig.debugMode = true;
                    Toast.makeText(getApplicationContext(), "已打开开发者调试模式！！", Toast.LENGTH_SHORT).show();
                    debugTapCount = 0;
                }
            }
        });
    }

}
