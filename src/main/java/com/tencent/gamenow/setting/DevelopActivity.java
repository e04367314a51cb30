/*
 * Developer debug screen with three persisted toggles: forced HTTP, offline disabled and web cache
 * disabled. Opening the screen loads each saved flag into its field and toggle; a toggle change
 * copies the new state into the matching CommonConfig field, writes it to storage and shows a
 * toast. The environment entry and the restart button are hidden, and onRebootClickView logs out
 * quietly, relaunches LauncherActivity and exits the process.
 */
package com.tencent.gamenow.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.component.utils.AppConfig;
import com.tencent.gamenow.R;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;

/**
 * Developer switches. Each toggle updates CommonConfig right away and persists the value, so it
 * survives restarts.
 */
public class DevelopActivity extends LiveCommonTitleActivity {

  private boolean testEnv = false;
  private boolean forceHttp = false;
  private boolean forbiddenOffline = false;
  private boolean forbiddenCache = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_develop);

    initSettings();
  }

  private void initSettings() {
    setTitle("开发者调试");

    switchEnvironment();

    // Only the stored value is loaded here; CommonConfig.forceHttp changes only inside the click
    // callback.
    if (StorageCenter.getBoolean("DEV_WEB_FORCE_HTTP", false)) {
      forceHttp = true;
    }

    ToggleSettingItemView vv = (ToggleSettingItemView) findViewById(R.id.force_http);
    // setCheck runs before the listener is attached; ToggleSettingItemView forwards checked-state
    // changes to the listener, so attaching it first would write the loaded value back and show
    // the toast.
    vv.setCheck(forceHttp);
    vv.setItemClickAction(new SettingItemView.OnSettingItemClickListener() {
      @Override
      public void onItemClick(SettingItemView itemView) {
        // checked holds the new toggle state, because ToggleSettingItemView sets it just before
        // calling this listener.
        forceHttp = itemView.checked;
        com.tencent.hy.common.CommonConfig.forceHttp = forceHttp;
        StorageCenter.putBoolean("DEV_WEB_FORCE_HTTP", forceHttp);
        Toast.makeText(com.tencent.now.app.AppRuntime.getAppContext(), "设置成功", Toast.LENGTH_SHORT).show();
      }
    });

    // This flag lives in MultiProcessStorage, while the other two use StorageCenter. Reads and writes
    // must use the same store and key.
    forbiddenOffline = MultiProcessStorage.getBoolean("forbiddenOffline", false);
    ToggleSettingItemView v1 = (ToggleSettingItemView) findViewById(R.id.forbidden_offline_setting);
    v1.setCheck(forbiddenOffline);
    v1.setItemClickAction(new SettingItemView.OnSettingItemClickListener() {
      @Override
      public void onItemClick(SettingItemView itemView) {
        forbiddenOffline = itemView.checked;
        com.tencent.hy.common.CommonConfig.offlineDisabled = forbiddenOffline;
        MultiProcessStorage.putBoolean("forbiddenOffline", forbiddenOffline);
        // Per the toast, this flag takes effect only after a restart, even though CommonConfig is
        // updated immediately.
        Toast.makeText(com.tencent.now.app.AppRuntime.getAppContext(), "设置成功,重启生效", Toast.LENGTH_SHORT).show();
      }
    });

    if (StorageCenter.getBoolean("DEV_WEB_NO_CACHE", false)) {
      forbiddenCache = true;
    }

    ToggleSettingItemView v = (ToggleSettingItemView) findViewById(R.id.forbidden_cache_setting);
    v.setCheck(forbiddenCache);
    v.setItemClickAction(new SettingItemView.OnSettingItemClickListener() {
      @Override
      public void onItemClick(SettingItemView itemView) {
        forbiddenCache = itemView.checked;
        // Same order as the other toggles: field, CommonConfig, then storage; the StorageCenter
        // key must match the one read when the screen opens.
        com.tencent.hy.common.CommonConfig.devWebNoCache = forbiddenCache;
        StorageCenter.putBoolean("DEV_WEB_NO_CACHE", forbiddenCache);
        Toast.makeText(com.tencent.now.app.AppRuntime.getAppContext(), "设置成功", Toast.LENGTH_SHORT).show();
      }
    });

    findViewById(R.id.restart_btn).setVisibility(View.GONE);
  }

  // 重启入口
  public void onRebootClickView(View view) {
    // 先切换账号
    com.tencent.now.app.AppRuntime.getLoginManager().logoutQuietly(new com.tencent.now.framework.login.LogoutCallback() {
      public void onLogout() {
      }
    });

    Intent intent = new Intent(DevelopActivity.this, LauncherActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    // System.exit ends the process right after the launch request, so only values already written
    // to storage carry over.
    System.exit(0);
  }

  /**
   * 多环境入口
   */
  public void switchEnvironment() {
    // testEnv is recorded and logged at error level, but the environment toggle is hidden either
    // way.
    testEnv = AppConfig.isTestEnv();
    Logger2.error("test_env", "test env " + testEnv);
    ToggleSettingItemView vv = (ToggleSettingItemView) findViewById(R.id.wns_env_setting);
    vv.setVisibility(View.GONE);
  }
}
