// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): common part of the string and
// bytes fields; a null value set reads back as the field's default.
package com.tencent.mobileqq.pb;

public abstract class PBObjectValueField<T> extends PBPrimitiveField<T> {
    private final T defaultValue;
    private T value;

    PBObjectValueField(T value, boolean has) {
        this.defaultValue = value;
        this.value = value;
        setHasFlag(has);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value == null) {
            value = defaultValue;
        }
        this.value = value;
        setHasFlag(true);
    }

    public void set(T value, boolean has) {
        set(value);
        setHasFlag(has);
    }

    @Override
    public void clear() {
        value = defaultValue;
        setHasFlag(false);
    }

    @Override
    T boxed() {
        return value;
    }

    @Override
    void setBoxed(T value) {
        set(value);
    }
}
