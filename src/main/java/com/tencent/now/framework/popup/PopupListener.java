/*
 * Lifecycle and dismissal callbacks that drive a popup queue's show scheduling.
 */
package com.tencent.now.framework.popup;

public abstract interface PopupListener {

    void onResume();

    void onPause();

    void onDestroy();

    void onDialogDismissed();
}
