// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a sint32 (zigzag varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBSInt32Field extends PBIntValueField {
    public static final PBSInt32Field __repeatHelper__ = new PBSInt32Field(0, false);

    public PBSInt32Field(int value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Integer readValue(CodedInputStream in) throws IOException {
        return in.readSInt32();
    }

    @Override
    void writeValue(CodedOutputStream out, Integer value) throws IOException {
        out.writeSInt32NoTag(value);
    }

    @Override
    int computeValueSize(Integer value) {
        return CodedOutputStream.computeSInt32SizeNoTag(value);
    }
}
