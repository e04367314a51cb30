/*
 * Behaves as TransparentTitleWebActivity; its onCreate only passes through to the parent.
 */
package com.tencent.now.app.web;

import android.os.Bundle;

public class SingleTransparentTitleWebActivity extends TransparentTitleWebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
