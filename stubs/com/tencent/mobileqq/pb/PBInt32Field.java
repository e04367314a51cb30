// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a int32 (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBInt32Field extends PBIntValueField {
    public static final PBInt32Field __repeatHelper__ = new PBInt32Field(0, false);

    public PBInt32Field(int value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Integer readValue(CodedInputStream in) throws IOException {
        return in.readInt32();
    }

    @Override
    void writeValue(CodedOutputStream out, Integer value) throws IOException {
        out.writeInt32NoTag(value);
    }

    @Override
    int computeValueSize(Integer value) {
        return CodedOutputStream.computeInt32SizeNoTag(value);
    }
}
