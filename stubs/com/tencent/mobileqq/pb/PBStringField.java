// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a string (UTF-8, length-delimited) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBStringField extends PBPrimitiveField<String> {
    public static final PBStringField __repeatHelper__ = new PBStringField("", false);

    private final String defaultValue;
    private String value;

    public PBStringField(String value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public String get() {
        return value;
    }

    public void set(String value) {
        if (value == null) {
            value = defaultValue;
        }
        this.value = value;
        setHasFlag(true);
    }

    public void set(String value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    String boxed() {
        return value;
    }

    @Override
    void setBoxed(String value) {
        set(value);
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
