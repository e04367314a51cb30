// Stand-in for the WNS SDK's push registration packet (not available): the push settings of a uin
// as they were sent, so the answer can be matched against the settings in force when it comes.
package com.tencent.wns.data.protocol;

public class PushRegPacket extends Request {
    public final boolean pushEnabled;
    public final int pushFlag;
    public final short scene;
    public final String xiaomiId;
    public final String huaweiId;

    public PushRegPacket(long uin, boolean pushEnabled, int pushFlag, short scene, String xiaomiId, String huaweiId) {
        super(uin, "wns.push.register");
        this.pushEnabled = pushEnabled;
        this.pushFlag = pushFlag;
        this.scene = scene;
        this.xiaomiId = xiaomiId;
        this.huaweiId = huaweiId;
    }

    @Override
    public byte[] getBody() {
        return utf8(uin + ";" + pushEnabled + ";" + pushFlag + ";" + scene + ";" + xiaomiId + ";" + huaweiId);
    }
}
