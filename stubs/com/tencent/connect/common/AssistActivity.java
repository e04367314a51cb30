// Stand-in for the QQ Connect SDK's AssistActivity (not available), which the app declares in its
// manifest. It plays the QQ app's share page: it shows the share the app built (title, summary,
// link) with a send button. Sending answers "complete", backing out answers "cancel"; the answer
// goes back as the activity result, as the QQ app's answer does.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistActivity extends Activity {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_PARAMS = "key_params";
    public static final String KEY_RESULT = "result";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR = "key_error";

    private Bundle params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent().getBundleExtra(KEY_PARAMS);
        if (params == null || params.getString("targetUrl") == null) {
            answer("error", null, "share without a link");
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(params.getString("title", "") + "\n" + params.getString("summary", "") + "\n" + params.getString("targetUrl"));
        layout.addView(text);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject rsp = new JSONObject();
                try {
                    rsp.put("ret", 0);
                } catch (JSONException e) {
                    // not reached: a plain int value
                }
                answer("complete", rsp.toString(), null);
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer("cancel", null, null);
    }

    private void answer(String result, String response, String error) {
        Intent data = new Intent();
        data.putExtra("key_action", "action_share");
        data.putExtra(KEY_RESULT, result);
        data.putExtra(KEY_RESPONSE, response);
        data.putExtra(KEY_ERROR, error);
        setResult(RESULT_OK, data);
        finish();
    }
}
