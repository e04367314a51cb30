// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a uint64 (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBUInt64Field extends PBPrimitiveField<Long> {
    public static final PBUInt64Field __repeatHelper__ = new PBUInt64Field(0L, false);

    private final long defaultValue;
    private long value;

    public PBUInt64Field(long value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
        setHasFlag(true);
    }

    public void set(long value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    Long boxed() {
        return value;
    }

    @Override
    void setBoxed(Long value) {
        set(value);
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
