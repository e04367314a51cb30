// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): common part of the 32-bit integer
// fields; the subclasses differ only in how the value goes on the wire.
package com.tencent.mobileqq.pb;

public abstract class PBIntValueField extends PBPrimitiveField<Integer> {
    private final int defaultValue;
    private int value;

    PBIntValueField(int value, boolean has) {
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
}
