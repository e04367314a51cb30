// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): common part of the 64-bit integer
// fields; the subclasses differ only in how the value goes on the wire.
package com.tencent.mobileqq.pb;

public abstract class PBLongValueField extends PBPrimitiveField<Long> {
    private final long defaultValue;
    private long value;

    PBLongValueField(long value, boolean has) {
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
}
