/*
 * Robolectric tests of the QQ login screens, driven through their intents. The first test sets up
 * the service locator, starts a quick login on QQLogin with a callback that records its outcome,
 * waits for the intent QQLogin starts, and launches QQLoginActivity from it. Without the QQ app,
 * that activity must finish and report type 1003. The second test hands QQCodeActivity a 40×20 PNG
 * in the "CODE" extra, then checks that the image is shown and that the send button is enabled
 * only while the input holds text.
 */
package com.tencent.component.account.impl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.QQLogin;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The QQ quick-login and captcha screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    @Test
    public void quickLoginWithoutQQAppReportsFailureAndCloses() throws Exception {
        ServiceLocator.init(AppHost.app());
        QQLogin qq = ServiceLocator.get(QQLogin.class);
        qq.setCoreInfo(new AccountInfo2());
        // An array so the anonymous callback can write into it; a local variable it captures would
        // have to be effectively final.
        final int[] failure = new int[1];
        qq.loginQuick(new LoginCallback() {
            @Override
            public void onResult(int type, int errCode, String msg) {
                // Only the type argument is kept, so the later check compares 1003 with type, not
                // with errCode.
                failure[0] = type;
            }

            @Override
            public void onCancel() {
                // -1 marks a cancel, so a cancel cannot pass for the expected failure.
                failure[0] = -1;
            }
        });
        // the QQ login screen opens from the intent QQLogin starts
        Intent i = AppHost.nextStartedActivity(3000);
        assertNotNull(i);
        assertEquals(QQLoginActivity.class.getName(), i.getComponent().getClassName());
        // launch runs create, start and resume, and the activity reaches its failure during these
        // steps.
        Activity a = AppHost.launch(i);
        // there is no QQ app for a quick login: the login fails with 1003 and the screen closes
        assertTrue(a.isFinishing());
        assertEquals(1003, failure[0]);
    }

    @Test
    public void codePageShowsImageAndSendsTypedCode() throws Exception {
        ServiceLocator.init(AppHost.app());
        Bitmap img = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect; the bytes decode back to the same
        // 40-pixel-wide image.
        img.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent i = new Intent(AppHost.app(), QQCodeActivity.class).putExtra("CODE", png.toByteArray());
        Activity a = AppHost.launch(i);
        ImageView code = (ImageView) a.findViewById(R.id.code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        // A width of 40 shows the view holds the decoded image from the extra.
        assertEquals(40, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        // With the input still empty, the button starts disabled.
        assertFalse(a.findViewById(R.id.btnCode).isEnabled());
        ((EditText) a.findViewById(R.id.inputCode)).setText("abcd");
        assertTrue(a.findViewById(R.id.btnCode).isEnabled());
        a.findViewById(R.id.btnCode).performClick();
        // Gives the click's work 200 ms of real time, with the main looper running, before the
        // input changes.
        AppHost.idle(200);
        ((EditText) a.findViewById(R.id.inputCode)).setText("");
        // Emptying the field disables the button again, so it follows the text both ways.
        assertFalse(a.findViewById(R.id.btnCode).isEnabled());
    }
}
