// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a fixed32 field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBFixed32Field extends PBIntValueField {
    public static final PBFixed32Field __repeatHelper__ = new PBFixed32Field(0, false);

    public PBFixed32Field(int value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_FIXED32;
    }

    @Override
    Integer readValue(CodedInputStream in) throws IOException {
        return in.readFixed32();
    }

    @Override
    void writeValue(CodedOutputStream out, Integer value) throws IOException {
        out.writeFixed32NoTag(value);
    }

    @Override
    int computeValueSize(Integer value) {
        return CodedOutputStream.computeFixed32SizeNoTag(value);
    }
}
