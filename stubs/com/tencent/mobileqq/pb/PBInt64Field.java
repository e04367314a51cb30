// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a int64 (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBInt64Field extends PBLongValueField {
    public static final PBInt64Field __repeatHelper__ = new PBInt64Field(0L, false);

    public PBInt64Field(long value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Long readValue(CodedInputStream in) throws IOException {
        return in.readInt64();
    }

    @Override
    void writeValue(CodedOutputStream out, Long value) throws IOException {
        out.writeInt64NoTag(value);
    }

    @Override
    int computeValueSize(Long value) {
        return CodedOutputStream.computeInt64SizeNoTag(value);
    }
}
