// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a fixed32 field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBFixed32Field extends PBPrimitiveField<Integer> {
    public static final PBFixed32Field __repeatHelper__ = new PBFixed32Field(0, false);

    private final int defaultValue;
    private int value;

    public PBFixed32Field(int value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
        setHasFlag(true);
    }

    public void set(int value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    Integer boxed() {
        return value;
    }

    @Override
    void setBoxed(Integer value) {
        set(value);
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
