/*
 * RuntimeManager calls onCreate at most once per registered instance, passing the context stored
 * by its init.
 */
package com.tencent.component.core.module.login;

import android.content.Context;

/**
 * A runtime component: created once per process by the runtime (RuntimeManager), started with
 * onCreate and stopped with onDestroy.
 */
public interface LoginPlatform {

    void onCreate(Context context);

    void onDestroy();
}
