// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a bytes (length-delimited) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBBytesField extends PBPrimitiveField<ByteStringMicro> {
    public static final PBBytesField __repeatHelper__ = new PBBytesField(ByteStringMicro.EMPTY, false);

    private final ByteStringMicro defaultValue;
    private ByteStringMicro value;

    public PBBytesField(ByteStringMicro value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public ByteStringMicro get() {
        return value;
    }

    public void set(ByteStringMicro value) {
        if (value == null) {
            value = defaultValue;
        }
        this.value = value;
        setHasFlag(true);
    }

    public void set(ByteStringMicro value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    ByteStringMicro boxed() {
        return value;
    }

    @Override
    void setBoxed(ByteStringMicro value) {
        set(value);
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
