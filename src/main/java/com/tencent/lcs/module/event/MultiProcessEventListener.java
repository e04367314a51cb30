/*
 * Callback receiving an event name together with its bundle of data.
 */
package com.tencent.lcs.module.event;

import android.os.Bundle;

public interface MultiProcessEventListener
{
    void onRecv(String event,Bundle bundle);
}
