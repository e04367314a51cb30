/*
 * A single static instance exposes a copy-on-write list. Callers change the returned list
 * directly, and readers iterate a snapshot without locking.
 */
package com.tencent.mediasdk.opensdk.videoRender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide list of remote videos requested in the room; the view manager fills it and the
 * video views read it.
 */
public class RemoteVideoRegistry {
    private static final RemoteVideoRegistry sInstance = new RemoteVideoRegistry();
    private final List<VideoSource> videoSources = new CopyOnWriteArrayList<VideoSource>();

    public static RemoteVideoRegistry getInstance() {
        return sInstance;
    }

    public List<VideoSource> getVideoSources() {
        return videoSources;
    }

    /** Whether a video of this user and source type is in the list. */
    public boolean contains(String identifier, int videoSrcType) {
        if (identifier == null) {
            return false;
        }
        // A match needs both the user and the view's source type. Entries with no AVView never
        // match.
        for (VideoSource source : videoSources) {
            if (identifier.equals(source.getIdentifier()) && source.getAvView() != null
                    && source.getAvView().videoSrcType == videoSrcType) {
                return true;
            }
        }
        return false;
    }
}
