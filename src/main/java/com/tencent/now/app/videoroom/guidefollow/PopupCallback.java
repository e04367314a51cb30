/*
 * Receives a check result; the controller schedules the popup only when both flags are true.
 */
package com.tencent.now.app.videoroom.guidefollow;

public interface PopupCallback {
    void onPopupInfo(GuidePopupInfo info);
}
