// Stand-in for the pay service's pay-by-token page (action com.tencent.now.paybytoken; the service
// can't be had here). It takes the page's token and answers unpaid, as the page reads the answer:
// "pay_result" 0 and "pay_amount" 0 in the result's extras, nothing charged.
package com.tencent.now.paybytoken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayByTokenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PayByToken", "token " + getIntent().getStringExtra("payToken") + " from "
                + getIntent().getStringExtra("from") + ": unpaid");
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", 0).putExtra("pay_amount", 0f));
        finish();
    }
}
