/*
 * Login screen that offers QQ login and, when the WX client app is installed, WX login, and hands
 * the chosen Platform to the app's login manager. A successful login opens StartLiveActivity2 and
 * finishes this screen; a failure shows the error text in a one-button dialog. Below the buttons,
 * a span-styled notice links to two agreement pages. On the first resume, or whenever the intent
 * carries the plugin-kick extra, intent extras decide whether a kicked-offline dialog appears.
 */
package com.tencent.gamenow.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.biz.common.util.NetworkUtil;
import com.tencent.component.utils.AppConfig;
import com.tencent.gamenow.R;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.login.LoginCallback;
import com.tencent.now.framework.login.Platform;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

/**
 * 登陆页
 */
public class LoginActivity extends AppActivity {

  private TextView loginNotice;
  /**
   * Cleared at the end of every onResume that gets past the null-intent check, so the kick-out
   * dialog shows on the first resume only, unless the plugin-kick extra is set.
   */
  boolean firstResume = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature is called before setContentView because the platform only accepts
    // window features before content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_new_login);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    loginNotice = (TextView) findViewById(R.id.login_notice);
    findViewById(R.id.btnLoginByQQ).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        login(Platform.QQ);
      }
    });
    // When isWXAppInstalled reports false, the WX button is removed from the layout with GONE and
    // never gets a listener.
    if(!WXAPIFactory.createWXAPI(this, AppConfig.getWeixinAppId(), true).isWXAppInstalled()) {
      findViewById(R.id.btnWxLogin).setVisibility(View.GONE);
    } else {
      findViewById(R.id.btnWxLogin).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          login(Platform.WX);
        }
      });
    }
    initAgreementText();
  }

  private void initAgreementText(){
    SpannableStringBuilder spannableString = new SpannableStringBuilder("登录即视为同意");
    spannableString.append("《用户协议》");
    // Each span starts where the earlier text ended and ends at the builder's current length, so
    // it covers only the text just appended: 7 + 6 characters gives [7, 13) here, and the second
    // span gets [14, 20).
    spannableString.setSpan(new AgreementSpan(this, getResources().getColor(R.color.color_green_text),
            "https://agreement.example/app/contract/index.html?_wv=16778245&_bid=3111&_t=1548662105144&_load_type=0"), "登录即视为同意".length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps this appended connector character out of the first link.
    spannableString.append("和");
    spannableString.append("《隐私协议》");
    spannableString.setSpan(new AgreementSpan(this, getResources().getColor(R.color.color_green_text),
            "https://privacy.example/"),
            "登录即视为同意".length()+"《用户协议》".length()+"和".length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick, so the
    // agreement links would not open.
    loginNotice.setMovementMethod(LinkMovementMethod.getInstance());
    loginNotice.setText(spannableString);
  }

  private void login(Platform platForm) {
    AppRuntime.getLoginManager().login(platForm, null, new LoginCallback() {
      @Override
      public void onSuccess() {
        Log.i("login", "登录成功");
        jumpToLive();
      }

      @Override
      public void onFail(int reason, String errorTip) {
        // The dialog button only dismisses it; the user stays on this screen and can pick a
        // platform again.
        DialogUtils.createOneBtnDialog(LoginActivity.this, null, errorTip, "知道了", new CustomizedDialog.OnDialogClickListener() {
          @Override
          public void onDialogClick(DialogInterface dialogInterface, CustomizedDialog.DialogBtn dialogBtn) {
          }
        }).show();
      }
    });
  }

  @Override
  protected void onLoginSucceed2() {
    super.onLoginSucceed2();
    Log.i("login", "自动登录成功");
  }

  @Override
  protected void onLoginBegin2() {
    super.onLoginBegin2();
    Log.i("login", "自动登录开始");
  }

  @Override
  protected void onLoginFail2(int m, String msg) {
    super.onLoginFail2(m, msg);
    Log.i("login", "自动登录失败");
    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {

    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (getIntent() == null) {
      return;
    }
    try {
      boolean isPluginKickOut = false;
      if (getIntent() != null) {
        isPluginKickOut = getIntent().getBooleanExtra("pluginkick", false);
      }
      if (firstResume || isPluginKickOut) {
        if (getIntent() != null && getIntent().getBooleanExtra("kickout", false)) {
          // 踢下线显示提示
          String prompt = getIntent().getStringExtra("tips");
          if (prompt == null) {
            prompt = getString(R.string.kick_out_message);
          }
          // A plugin kick replaces both the "tips" extra and the default string.
          if (isPluginKickOut) {
            prompt = "结合版互踢下线";
          }
          DialogUtils.createOneBtnDialog(LoginActivity.this, getString(R.string.kick_out_title),
                  prompt, "我知道了", new CustomizedDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialogInterface, CustomizedDialog.DialogBtn dialogBtn) {

                    }
                  }).showDialog(getFragmentManager(), "login");
        } else if (getIntent() != null && getIntent().getBooleanExtra("ban", false)) {
        }
      }
      firstResume = false;
    } catch (Exception e) {
    }
  }

  private void jumpToLive() {
    Intent intent = new Intent(this, StartLiveActivity2.class);
    startActivity(intent);
    // finish() drops the login screen from the back stack after the live screen is started, so
    // Back does not return here.
    finish();
  }
}
