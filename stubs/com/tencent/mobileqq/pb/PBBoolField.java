// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a bool (varint) field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBBoolField extends PBPrimitiveField<Boolean> {
    public static final PBBoolField __repeatHelper__ = new PBBoolField(false, false);

    private final boolean defaultValue;
    private boolean value;

    public PBBoolField(boolean value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
        setHasFlag(true);
    }

    public void set(boolean value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    Boolean boxed() {
        return value;
    }

    @Override
    void setBoxed(Boolean value) {
        set(value);
    }

    @Override
    int wireType() {
        return WIRETYPE_VARINT;
    }

    @Override
    Boolean readValue(CodedInputStream in) throws IOException {
        return in.readBool();
    }

    @Override
    void writeValue(CodedOutputStream out, Boolean value) throws IOException {
        out.writeBoolNoTag(value);
    }

    @Override
    int computeValueSize(Boolean value) {
        return CodedOutputStream.computeBoolSizeNoTag(value);
    }
}
