package com.tencent.hy.common.event;

/**
 * Posted when the first activity of the app comes to the front.
 */
public class AppForegroundEvent {
}
