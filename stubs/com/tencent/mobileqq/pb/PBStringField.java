// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a string (UTF-8, length-delimited) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBStringField extends PBObjectValueField<String> {
    public static final PBStringField __repeatHelper__ = new PBStringField("", false);

    public PBStringField(String value, boolean has) {
        super(value, has);
    }

    @Override
    int wireType() {
        return WIRETYPE_LENGTH_DELIMITED;
    }

    @Override
    String readValue(CodedInputStream in) throws IOException {
        return in.readString();
    }

    @Override
    void writeValue(CodedOutputStream out, String value) throws IOException {
        out.writeStringNoTag(value);
    }

    @Override
    int computeValueSize(String value) {
        return CodedOutputStream.computeStringSizeNoTag(value);
    }
}
