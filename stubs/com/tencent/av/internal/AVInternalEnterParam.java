// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVInternalEnterParam extends AVRoomMulti.EnterParam {
    public final long relationId;
    public final byte[] freeFlowSignature;
    public final long authBits;
    public final byte[] authBuffer;
    public final String avControlRole;
    public final boolean autoCreateRoom;
    public final int videoRecvMode;
    public final boolean autoOperateMicSpeaker;

    private AVInternalEnterParam(AVInternaEnterRoomParamBuilder b) {
        relationId = b.relationId;
        freeFlowSignature = b.freeFlowSignature;
        authBits = b.authBits;
        authBuffer = b.authBuffer;
        avControlRole = b.avControlRole;
        autoCreateRoom = b.autoCreateRoom;
        videoRecvMode = b.videoRecvMode;
        autoOperateMicSpeaker = b.autoOperateMicSpeaker;
    }

    public static class AVInternaEnterRoomParamBuilder {
        private final long relationId;
        private byte[] freeFlowSignature;
        private long authBits;
        private byte[] authBuffer;
        private String avControlRole;
        private boolean autoCreateRoom;
        private int videoRecvMode;
        private boolean autoOperateMicSpeaker;

        public AVInternaEnterRoomParamBuilder(long relationId) {
            this.relationId = relationId;
        }

        public AVInternaEnterRoomParamBuilder freeFlowSignature(byte[] sig) {
            freeFlowSignature = sig;
            return this;
        }

        public AVInternaEnterRoomParamBuilder auth(long bits, byte[] buffer) {
            authBits = bits;
            authBuffer = buffer;
            return this;
        }

        public AVInternaEnterRoomParamBuilder avControlRole(String role) {
            avControlRole = role;
            return this;
        }

        public AVInternaEnterRoomParamBuilder autoCreateRoom(boolean auto) {
            autoCreateRoom = auto;
            return this;
        }

        public AVInternaEnterRoomParamBuilder videoRecvMode(int mode) {
            videoRecvMode = mode;
            return this;
        }

        public AVInternaEnterRoomParamBuilder autoOperateMicSpeaker(boolean auto) {
            autoOperateMicSpeaker = auto;
            return this;
        }

        public AVInternalEnterParam build() {
            return new AVInternalEnterParam(this);
        }
    }
}
