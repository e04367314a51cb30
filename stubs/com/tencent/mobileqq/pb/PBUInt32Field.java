// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a uint32 (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBUInt32Field extends PBIntValueField {
    public static final PBUInt32Field __repeatHelper__ = new PBUInt32Field(0, false);

    public PBUInt32Field(int value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Integer readValue(CodedInputStream in) throws IOException {
        return in.readUInt32();
    }

    @Override
    void writeValue(CodedOutputStream out, Integer value) throws IOException {
        out.writeUInt32NoTag(value);
    }

    @Override
    int computeValueSize(Integer value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
