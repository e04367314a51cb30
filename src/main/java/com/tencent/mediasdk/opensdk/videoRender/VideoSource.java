/*
 * Pairs a user identifier with its AVView request and linked-room flag in final fields.
 * RemoteVideoRegistry matches entries by that identifier and the view's source type.
 */
package com.tencent.mediasdk.opensdk.videoRender;

import com.tencent.av.sdk.AVView;

/**
 * One remote video the room shows: whose it is, the view request for it, and whether the user is
 * in a linked room.
 */
public class VideoSource {
    private final AVView avView;
    private final String identifier;
    public final boolean isLinkedRoomUser;

    public VideoSource(AVView avView, String identifier, boolean isLinkedRoomUser) {
        this.avView = avView;
        this.identifier = identifier;
        this.isLinkedRoomUser = isLinkedRoomUser;
    }

    public AVView getAvView() {
        return avView;
    }

    public String getIdentifier() {
        return identifier;
    }
}
