// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a bytes (length-delimited) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBBytesField extends PBObjectValueField<ByteStringMicro> {
    public static final PBBytesField __repeatHelper__ = new PBBytesField(ByteStringMicro.EMPTY, false);

    public PBBytesField(ByteStringMicro value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_LENGTH_DELIMITED;
    }

    @Override
    ByteStringMicro readValue(CodedInputStream in) throws IOException {
        return ByteStringMicro.wrap(in.readByteArray());
    }

    @Override
    void writeValue(CodedOutputStream out, ByteStringMicro value) throws IOException {
        out.writeByteArrayNoTag(value.bytes());
    }

    @Override
    int computeValueSize(ByteStringMicro value) {
        return CodedOutputStream.computeByteArraySizeNoTag(value.bytes());
    }
}
