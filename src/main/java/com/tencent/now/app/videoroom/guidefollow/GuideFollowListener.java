/*
 * Lets the anchor view hear when the follow-guide popup is shown and dismissed.
 */
package com.tencent.now.app.videoroom.guidefollow;

public interface GuideFollowListener {

    void onPopupShow();
    void onPopupDismissed();

}
