/*
 * Holds two private enums of player states and no other members.
 */
package com.tencent.litelive.module.videoroom;

public class AVPlayerComponet {

    private enum PlayerInitState {
        DEFAULT, INIT, UNINIT
    }


    private enum PlayerOpenState {
        DEFAULT, OpenStream, WaitOpenStream
    }
}
