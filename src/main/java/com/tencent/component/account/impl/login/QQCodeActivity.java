/*
 * Shows an image verification code during QQ login and sends what the user types back to the
 * QQLogin service. onCreate registers the activity as QQLogin's code listener, decodes the first
 * image from the CODE byte array extra and wires up the views. The confirm button stays disabled
 * until the input is non-empty. Tapping the button submits the text, and tapping the image asks
 * for a new one. QQLogin's onImageCheck and onImageRefresh post their view changes through
 * runOnUiThread, so they can be called from any thread.
 */
package com.tencent.component.account.impl.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.component.account.R;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.QQLogin;

public class QQCodeActivity extends Activity implements CodeListener {

    private EditText codeInput;
    private Button confirmButton;
    private ImageView codeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqcode);

        ServiceLocator.get(QQLogin.class).setCodeListener(this);

        codeImage = (ImageView) findViewById(R.id.code);
        codeInput = (EditText) findViewById(R.id.inputCode);
        codeInput.addTextChangedListener(inputWatcher);
        confirmButton = (Button) findViewById(R.id.btnCode);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(clickListener);
        codeImage.setOnClickListener(clickListener);

        Bundle extras = this.getIntent().getExtras();
        byte[] codeBytes = extras.getByteArray("CODE");
        try{
            // Only OutOfMemoryError is caught. Bytes that do not decode as an image make
            // decodeByteArray return null, which leaves the image view empty.
            Bitmap bmpCodeImg = BitmapFactory.decodeByteArray(codeBytes,0,codeBytes.length);
            codeImage.setImageBitmap(bmpCodeImg);
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.btnCode) {
                // The typed text becomes bytes in the platform's default charset.
                ServiceLocator.get(QQLogin.class).confirmCode(codeInput.getText().toString().getBytes());
            } else if (resId == R.id.code) {
                ServiceLocator.get(QQLogin.class).refreshCode();
            }
        }
    };

    private TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after every edit, so clearing the field disables the button again. The setText("")
        // in onImageCheck triggers it too.
        public void afterTextChanged(Editable cs) {
            if (confirmButton != null) {
                if (!TextUtils.isEmpty(cs.toString())) {
                    confirmButton.setEnabled(true);
                }else {
                    confirmButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * For accountType 2 the new image replaces the old one and the input is cleared for another
     * try. Any other value closes the activity. account and password are not used.
     */
    public void onImageCheck(final int accountType, final String account, final String password, final Bitmap link) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accountType == 2) {
                    codeImage.setImageBitmap(link);
                    codeInput.setText("");
                } else  {
                    finish();
                }
            }
        });
    }

    public void onImageRefresh(int accountType, String userName, final Bitmap bitmap) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeImage.setImageBitmap(bitmap);
            }
        });
    }
}
