/*
 * Base activity that, once permissions clear, either reports an existing login or starts
 * auto-login with screen-sized splash and config payloads, then routes the outcome to overridable
 * begin, success and fail hooks. Activity launches wait behind a modal dialog until the LCS
 * session is ready and are then forwarded to the platform. A popup manager follows the resume,
 * pause and destroy callbacks. onDestroy clears, by reflection, references that the input and
 * audio services keep to this activity. isFinishing also reports true after onDestroy, so deferred
 * callbacks treat a destroyed activity as finishing.
 */
package com.tencent.now.framework.baseactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.afwrapper.R;
import com.tencent.component.account.impl.protocol.LoginMergedProto;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.lcs.ipc.LcsWaitCallback;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.newlogin.LoginUserInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.login.LoginCallback;
import com.tencent.now.framework.popup.PopupListener;
import com.tencent.now.framework.popup.PopupManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppActivity extends BasePermissionActivity {
  final String logTag = "appactivity_log";
  /**
   * Shared by every AppActivity instance; each setOnPermissionGranted call replaces it, and it
   * fires whenever any of them passes its permission check.
   */
  static PermissionCallback grantedCallback;
  private PopupListener popup;
  /**
   * Set only at the end of onDestroy and folded into isFinishing.
   */
  private boolean activityDestroyed;

  public static void setOnPermissionGranted(PermissionCallback callback) {
    grantedCallback = callback;
  }

  public AppActivity() {
    // Built in the constructor, so the popup manager exists before onCreate and every lifecycle
    // hook below can use it without a null check.
    popup = new PopupManager(getSupportFragmentManager());
  }

  public interface ResultListener {
    void onResult(int requestCode, int resultCode, Intent data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The login manager is initialised before super.onCreate because the permission base class can
    // call onPermissionGranted2 from inside its onCreate, and that path asks the login manager
    // whether a user is logged in.
    AppRuntime.getLoginManager().init();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPermissionGranted2() {
    // Order here is the base listener first, then the static callback, then either the success
    // hook for a user already logged in or a fresh auto-login.
    super.onPermissionGranted2();
    if (grantedCallback != null) {
      grantedCallback.onGranted();
    }

    Logger2.info(logTag, this + " #onPermissionGranted()");

    if (AppRuntime.getLoginManager().isLoggedIn()) {
      // 已经登录
      BackgroundTaskRunner.post(new Runnable() {
        @Override
        public void run() {
          onLoginSucceed2();
        }
      });
    } else {
      requestLoginConfig();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume; it returns at once unless the device reports a smart bar.
    hideMeiZuSmartBar(getWindow().getDecorView());
    popup.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    popup.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    //修复InputMethodManager内存泄漏
    clearInputMethodLeak(this);
    // The audio manager cleanup runs only when AppConfig reports login as disabled.
    if (!AppConfig.isLoginEnabled()) {
      clearAudioManagerLeak(this);
    }

    // Once activityDestroyed is set below, isFinishing returns true and pending LCS callbacks skip
    // the dialog and the launch.
    waitDialog = null;
    popup.onDestroy();
    activityDestroyed = true;
  }

  @CallSuper
  protected void onLoginBegin2() {
    Logger2.info(logTag, this + " "+"onLoginBegin()");
  }

  @CallSuper
  protected void onLoginSucceed2() {
    Logger2.info(logTag, this + " "+"onLoginSucceed()");
  }

  @CallSuper
  protected void onLoginFail2(int code, String msg) {
    Logger2.info(logTag, this + " "+"onLoginFail() " + code + ", info " + msg);
  }

  ProgressDialog waitDialog;

  @Override
  public void startActivity(Intent intent) {
    // Every plain launch goes through the LCS gate; the -1 request code is unused in the
    // non-result branch.
    startActivityWithLcs(false, intent, -1);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    try {
      // Any exception from the gated launch is caught and dropped here, so a failing launch for
      // result returns without notice.
      startActivityWithLcs(true, intent, requestCode);
    } catch (Exception e) {
      // do nothing
    }
  }

  @Override
  @Deprecated
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // The variant with options goes straight to the platform and skips the LCS wait.
    super.startActivityForResult(intent, requestCode, options);
  }

  void startActivityWithLcs(final boolean forResult, final Intent intent, final int requestCode) {

    Logger2.debug(logTag, "Activity#startActivity, for result? " + forResult);

    // When LCS is ready the launch goes out at once. Otherwise a non-cancelable wait dialog covers
    // the screen until the session manager reports ready or times out. Both callbacks check
    // isFinishing first, so an activity that finishes or is destroyed while waiting neither
    // launches nor touches the dialog.
    if (AppRuntime.getInstance()
                  .getSessionManager()
                  .isLcsReady()) {
      if (forResult) {
        super.startActivityForResult(intent, requestCode);
      } else {
        super.startActivity(intent);
      }
    } else {
      Logger2.error(logTag, "LCS not ready, wait");
      showWaitDialog();
      AppRuntime.getInstance().getSessionManager().waitLcs(
          new LcsWaitCallback() {
            @Override
            public void onReady() {
              if (!isFinishing()) {
                hideWaitDialog();
                Logger2.error(logTag, "LCS ready, continue start activity");
                if (forResult) {
                  // AppActivity.super is needed because a plain call would reach this class's
                  // overrides and loop back into the LCS gate.
                  AppActivity.super.startActivityForResult(intent, requestCode);
                } else {
                  AppActivity.super.startActivity(intent);
                }
              }
            }

            @Override
            public void onTimeout() {
              Logger2.error(logTag, "LCS timeout, do nothing");
              if (!isFinishing()) {
                hideWaitDialog();
                // On timeout the launch is dropped and the user sees a short toast saying the
                // service failed to start.
                Toast.makeText(getApplicationContext(), "服务启动失败", Toast.LENGTH_SHORT)
                     .show();
              }
            }
          });
    }
  }

  void showWaitDialog() {
    // Hiding first keeps at most one wait dialog alive when several launches queue up before LCS
    // is ready.
    hideWaitDialog();
    try {
      waitDialog = new ProgressDialog(this, R.style.GlobalUILoading);
      waitDialog.setCancelable(false);
      waitDialog.setMessage("服务正在启动");
      waitDialog.show();
      // The window attributes are changed after show(); a dimAmount of 0.7 darkens the screen
      // behind the dialog.
      WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
      lp.dimAmount = 0.7f;
      waitDialog.getWindow().setAttributes(lp);
    } catch (Exception e) {
      Logger2.debug(logTag, "Something wrong when showing wait LCS dialog");
    }
  }

  void hideWaitDialog() {
    if (waitDialog != null) {
      try {
        waitDialog.dismiss();
        // The reference is cleared only after a successful dismiss; if dismiss throws, the dialog
        // stays referenced until onDestroy nulls it.
        waitDialog = null;
      } catch (Exception e) {
        Logger2.debug(logTag, "Something wrong when hiding wait LCS dialog");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only one listener is kept; setActivityResultListener replaces any earlier one, and passing
    // null turns forwarding off.
    if (mResultListener != null) {
      mResultListener.onResult(requestCode, resultCode, data);
    }
  }

  public ResultListener mResultListener;


  public void setActivityResultListener(ResultListener mResultListener) {
    this.mResultListener = mResultListener;
  }

  //修复InputMethodManager造成的内存泄漏
  void clearInputMethodLeak(Context context) {
    if (context == null) {
      return;
    }

    InputMethodManager inputMethodManager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager == null) {
      return;
    }

    // Each of these InputMethodManager fields is read by reflection and nulled only when it holds
    // a View whose context is this activity, so views of other windows stay untouched. Each field
    // has its own try block, so a name absent on a given platform version only prints a stack
    // trace and the remaining fields are still checked.
    String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
    Field field;
    Object obj_get;
    for (int i = 0; i < arr.length; i++) {
      String param = arr[i];
      try {
        field = inputMethodManager.getClass()
                                  .getDeclaredField(param);
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        obj_get = field.get(inputMethodManager);
        if (obj_get != null && obj_get instanceof View) {
          View v_get = (View) obj_get;
          if (v_get.getContext() == context) {
            field.set(inputMethodManager, null);
          }
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }

  /*
    * 解决fragmentActivity的audiomanager解决导致的activity的内存泄露
    */
  void clearAudioManagerLeak(Context context) {
    // Nulls the audio manager's mContext field by reflection; the three caught reflection errors
    // are logged as warnings and leave the field as it was.
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    try {
      Field field = audioManager.getClass()
                                .getDeclaredField("mContext");
      field.setAccessible(true);
      field.set(audioManager, null);
    } catch (NoSuchFieldException e) {
      Logger2.warn("AudioManagerLeak", e.getMessage());
    } catch (IllegalArgumentException e) {
      Logger2.warn("AudioManagerLeak", e.getMessage());
    } catch (IllegalAccessException e) {
      Logger2.warn("AudioManagerLeak", e.getMessage());
    }
  }

  /*-------- 下面的函数是解决meizu有虚拟按钮问题的 -------*/
  private static boolean isMeizu() {
    // Exact, case-sensitive comparison against the build brand string.
    return android.os.Build.BRAND.equals("Meizu");
  }

  private static boolean hasSmartBar() {
    if (!isMeizu()) {
      return false;
    }
    // A hidden Build.hasSmartBar is tried first by reflection. If that lookup or call fails, the
    // device codename decides: mx2 has a smart bar, while mx, m9 and all others are treated as
    // having none.
    try {
      Method method = Class.forName("android.os.Build")
                           .getMethod("hasSmartBar");
      return ((Boolean) method.invoke(null)).booleanValue();
    } catch (Exception e) {
      if (android.os.Build.DEVICE.equals("mx2")) {
        return true;
      }
      if (android.os.Build.DEVICE.equals("mx") || android.os.Build.DEVICE.equals("m9")) {
        return false;
      }
    }
    return false;
  }

  public static void hideMeiZuSmartBar(View rootView) {
    if (!hasSmartBar()) {
      return;
    }
    try {
      // The method and the flag are both looked up by reflection. If reading the flag fails,
      // args[0] stays null, invoke rejects null for the int parameter, and the outer catch prints
      // the trace.
      Method method = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
      Field f = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
      Object[] args = new Object[1];
      try {
        args[0] = f.get(null);
      } catch (Exception ignored) {

      }
      method.invoke(rootView, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PopupListener getPopup() {
    return popup;
  }

  public final boolean isActivityDestroyed() {
    return activityDestroyed;
  }

  @Override
  public boolean isFinishing() {
    // Because the destroyed flag is added, code that asks isFinishing after onDestroy, such as the
    // LCS callbacks, gets true even where the platform value might not be.
    return super.isFinishing() || isActivityDestroyed();
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // If the activity is already finishing or destroyed when it resumes, finish() is requested
    // again.
    if (isFinishing()) {
      finish();
    }
  }

  protected void requestLoginConfig() {
    // Builds two login payloads. One is the LoginUserInfo request, with a splash size in pixels
    // taken from the application context. The other is the merged request, with the same sizes
    // from this activity plus common config items of types 1, 2 and 3. Auto-login is then started
    // with both in serialized form.
    LoginUserInfo.ReqBiz req = new LoginUserInfo.ReqBiz();
    LoginUserInfo.GetSplashConfigReq splashReq = new LoginUserInfo.GetSplashConfigReq();
    splashReq.width_px.set(ScreenUtils.getScreenWidth(getApplicationContext()));
    splashReq.height_px.set(ScreenUtils.getScreenHeight(getApplicationContext()));
    req.getsplashconfigreq.set(splashReq);

    LoginMergedProto.ReqBiz mergedReq = new LoginMergedProto.ReqBiz();
    LoginMergedProto.SplashCfgReq splashCfgReq = new LoginMergedProto.SplashCfgReq();
    splashCfgReq.width_px.set(ScreenUtils.getScreenWidth(this));
    splashCfgReq.height_px.set(ScreenUtils.getScreenHeight(this));

    mergedReq.splash_config.set(splashCfgReq);

    LoginMergedProto.ComConfInfoReq comConfInfoReq = new LoginMergedProto.ComConfInfoReq();
    List<LoginMergedProto.ComConfItem> arrayList = new ArrayList<>();

    LoginMergedProto.ComConfItem comConfItem = new LoginMergedProto.ComConfItem();
    comConfItem.type.set(1);
    arrayList.add(comConfItem);

    comConfItem = new LoginMergedProto.ComConfItem();
    comConfItem.type.set(2);
    arrayList.add(comConfItem);

    comConfInfoReq.req_items.set(arrayList);

    comConfItem = new LoginMergedProto.ComConfItem();
    comConfItem.type.set(3);
    arrayList.add(comConfItem);

    mergedReq.com_config.set(comConfInfoReq);

    // The begin hook is posted, so it is not guaranteed to run before autoLogin below; the login
    // outcome reaches onLoginSucceed2 or onLoginFail2 through the callback.
    BackgroundTaskRunner.post(new Runnable() {
      @Override
      public void run() {
        onLoginBegin2();
      }
    });

    AppRuntime.getLoginManager()
              .autoLogin(new LoginCallback() {
                @Override
                public void onSuccess() {
                  onLoginSucceed2();
                }

                @Override
                public void onFail(int code, String msg) {
                  onLoginFail2(code, msg);
                }
              }, req.toByteArray(), mergedReq.toByteArray());
  }
}
