package com.tencent.component.av;

/**
 * The live (type 1) av component. It takes the mode, listener and media config through
 * BasePlayer; the anchor capture and send pipeline is not part of this build.
 */
public class LivePlayer extends BasePlayer {
}
