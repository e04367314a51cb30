package com.tencent.hy.common.event;

/**
 * Posted when the last visible activity of the app goes to the back.
 */
public class AppBackgroundEvent {
}
