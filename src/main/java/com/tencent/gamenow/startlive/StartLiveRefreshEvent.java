package com.tencent.gamenow.startlive;

/**
 * Posted through EventCenter to have the start-live page reload the user info and the overlay
 * bitmap.
 */
public class StartLiveRefreshEvent {
}
