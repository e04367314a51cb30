/*
 * Base activity that keeps the screen on, asks for fade transitions when starting activities and
 * slide transitions when finishing, and applies transitions only through a parent activity.
 * RESULT_FINISH closes a chain of screens: when a started activity returns it, this activity sets
 * the same result and finishes, so its own caller does the same in turn. Back presses are final
 * here and go through handleBackPressed, which subclasses override. On destroy the activity marks
 * itself destroyed and empties its content view before the framework teardown.
 */
package com.tencent.od.common.commonview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.component.core.log.Logger2;

public class BaseActivity extends Activity {
    public static final String TAG = "BaseActivity";
    /**
     * Result code meaning "close this screen too"; onActivityResult reacts to it by finishing with
     * the same code.
     */
    public static final int RESULT_FINISH = Integer.MAX_VALUE;
    public static final int REQUEST_ON_RESULT_FINISH = Integer.MAX_VALUE;

    private int mResultCode = RESULT_CANCELED;

    private boolean mActivityDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger2.info(TAG, getClass().getName() + " onCreate...");

        super.onCreate(savedInstanceState);

        // 这里全局设置屏幕常亮
        setScreenAlwaysOn(true);
    }

    /**
     * 设置屏幕常亮.
     */
    protected void setScreenAlwaysOn(boolean bScreenAlwaysOn) {
        // Both the window flag and the content view's keep-screen-on flag are set or cleared
        // together; the null check covers a content view that is not present.
        if (bScreenAlwaysOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View v = findViewById(android.R.id.content);
            if (v != null) {
                v.setKeepScreenOn(true);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View v = findViewById(android.R.id.content);
            if (v != null) {
                v.setKeepScreenOn(false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Requested after super.finish(); the int overload below passes it to the parent activity
        // only, so without a parent no custom transition is applied.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the same code on lets the caller of this activity also see RESULT_FINISH and
        // finish, repeating up the chain.
        if (resultCode == RESULT_FINISH) {
            setResult(RESULT_FINISH);
            finish();
        }
    }

    public boolean isActivityDestroyed() {
        return mActivityDestroyed;
    }

    /**
     * Looks up both animation names as anim resources in the parent's package; empty names, no
     * parent, or a name that resolves to id 0 leave the transition unchanged.
     */
    public void overridePendingTransition(String enterAnim, String exitAnim) {
        if (TextUtils.isEmpty(enterAnim) || TextUtils.isEmpty(exitAnim)) {
            return;
        }
        Activity parent = getParent();
        if (parent != null) {
            final int exitId = parent.getResources().getIdentifier(exitAnim, "anim", parent.getPackageName());
            final int enterId = parent.getResources().getIdentifier(enterAnim, "anim", parent.getPackageName());
            if (exitId > 0 && enterId > 0) {
                parent.overridePendingTransition(enterId, exitId);
            }
        }
    }

    /**
     * Applies the transition on the parent activity, only when both resource ids are positive.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        Activity parent = getParent();
        if (parent != null && exitAnim > 0 && enterAnim > 0) {
            parent.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public boolean isFinishing() {
        // Reports the parent's state when a parent exists; otherwise the activity's own state.
        boolean isFinishing = super.isFinishing();
        Activity parent = getParent();
        if (parent != null) {
            isFinishing = parent.isFinishing();
        }
        return isFinishing;
    }

    @Override
    public final void onBackPressed() {
        handleBackPressed();
    }

    protected void handleBackPressed() {
        // An IllegalStateException from the default back handling is dropped, so the activity just
        // stays where it is.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // do nothing
        }
    }

    private void removeAllContentViews() {
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        // Set before the teardown so isActivityDestroyed already reports true while the content
        // views are removed and super.onDestroy runs.
        mActivityDestroyed = true;
        removeAllContentViews();
        
        super.onDestroy();
    }
}
