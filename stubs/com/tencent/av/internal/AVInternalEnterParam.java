// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers,
// and no room is entered with what the builder is given.
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVInternalEnterParam extends AVRoomMulti.EnterParam {
    private AVInternalEnterParam() {
    }

    public static class AVInternaEnterRoomParamBuilder {
        public AVInternaEnterRoomParamBuilder(long relationId) {
        }

        public AVInternaEnterRoomParamBuilder freeFlowSignature(byte[] sig) {
            return this;
        }

        public AVInternaEnterRoomParamBuilder auth(long bits, byte[] buffer) {
            return this;
        }

        public AVInternaEnterRoomParamBuilder avControlRole(String role) {
            return this;
        }

        public AVInternaEnterRoomParamBuilder autoCreateRoom(boolean auto) {
            return this;
        }

        public AVInternaEnterRoomParamBuilder videoRecvMode(int mode) {
            return this;
        }

        public AVInternaEnterRoomParamBuilder autoOperateMicSpeaker(boolean auto) {
            return this;
        }

        public AVInternalEnterParam build() {
            return new AVInternalEnterParam();
        }
    }
}
