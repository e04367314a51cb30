// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a enum (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBEnumField extends PBIntValueField {
    public static final PBEnumField __repeatHelper__ = new PBEnumField(0, false);

    public PBEnumField(int value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Integer readValue(CodedInputStream in) throws IOException {
        return in.readEnum();
    }

    @Override
    void writeValue(CodedOutputStream out, Integer value) throws IOException {
        out.writeEnumNoTag(value);
    }

    @Override
    int computeValueSize(Integer value) {
        return CodedOutputStream.computeEnumSizeNoTag(value);
    }
}
