/*
 * Carries one check result: the delay in seconds and two server flags.
 */
package com.tencent.now.app.videoroom.guidefollow;

public class GuidePopupInfo {
    int delaySeconds;
    boolean showGuide;
    boolean guideEnabled;
}
