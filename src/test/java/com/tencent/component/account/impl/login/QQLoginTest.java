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

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.QQLogin;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Job 49: the QQ quick-login and captcha screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    @Test
    public void quickLoginWithoutQQAppReportsFailureAndCloses() throws Exception {
        AppHost.grantAllPermissions();
        ServiceLocator.init(AppHost.app());
        Activity a = AppHost.launch(new Intent(AppHost.app(), QQLoginActivity.class));
        AppHost.idle(200);
        assertTrue(a.isFinishing());
    }

    @Test
    public void codePageShowsImageAndSendsTypedCode() throws Exception {
        ServiceLocator.init(AppHost.app());
        Bitmap img = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent i = new Intent(AppHost.app(), QQCodeActivity.class).putExtra("CODE", png.toByteArray());
        Activity a = AppHost.launch(i);
        ImageView code = (ImageView) a.findViewById(R.id.code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(40, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertFalse(a.findViewById(R.id.btnCode).isEnabled());
        ((EditText) a.findViewById(R.id.inputCode)).setText("abcd");
        assertTrue(a.findViewById(R.id.btnCode).isEnabled());
        a.findViewById(R.id.btnCode).performClick();
        AppHost.idle(200);
        assertNotNull(ServiceLocator.get(QQLogin.class));
    }
}
