// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a uint64 (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBUInt64Field extends PBLongValueField {
    public static final PBUInt64Field __repeatHelper__ = new PBUInt64Field(0L, false);

    public PBUInt64Field(long value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Long readValue(CodedInputStream in) throws IOException {
        return in.readUInt64();
    }

    @Override
    void writeValue(CodedOutputStream out, Long value) throws IOException {
        out.writeUInt64NoTag(value);
    }

    @Override
    int computeValueSize(Long value) {
        return CodedOutputStream.computeUInt64SizeNoTag(value);
    }
}
