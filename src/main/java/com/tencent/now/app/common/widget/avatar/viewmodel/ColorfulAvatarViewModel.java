package com.tencent.now.app.common.widget.avatar.viewmodel;

/**
 * View model of the colorful avatar layout; the avatar's image loader serves as it.
 */
public interface ColorfulAvatarViewModel {
}
