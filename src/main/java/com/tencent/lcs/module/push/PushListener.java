/*
 * Single-method callback; an implementation receives each forwarded push as one Bundle.
 */
package com.tencent.lcs.module.push;

import android.os.Bundle;

/**
 * Gets every push that the core service forwards to this process, as the Bundle PushCenter built
 * (KEY_PUSH_CMD, KEY_PUSH_DATA and the push attributes such as rid).
 */
public interface PushListener {
    public void onPush(Bundle bundle);
}
