// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): the base of every message
// field, with the factories the message classes declare their fields through. Each field knows how
// to put its value on the protobuf wire and read it back (the wire work is done by protobuf-java's
// CodedInputStream/CodedOutputStream).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public abstract class PBField<T> {
    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_FIXED32 = 5;

    private boolean hasFlag;

    public boolean has() {
        return hasFlag;
    }

    public void setHasFlag(boolean has) {
        hasFlag = has;
    }

    public abstract void clear();

    /** Writes this field (tag and value) if it is set. */
    abstract void writeTo(CodedOutputStream out, int tag) throws IOException;

    /** Size of what writeTo writes. */
    abstract int computeSize(int tag);

    /** Reads one occurrence of this field; the tag has been read already. */
    abstract void readFrom(CodedInputStream in, int tag) throws IOException;

    // Element codec, used when this field serves as the __repeatHelper__ of a repeated field.
    int wireType() {
        return WIRETYPE_LENGTH_DELIMITED;
    }

    T readValue(CodedInputStream in) throws IOException {
        throw new UnsupportedOperationException();
    }

    void writeValue(CodedOutputStream out, T value) throws IOException {
        throw new UnsupportedOperationException();
    }

    int computeValueSize(T value) {
        throw new UnsupportedOperationException();
    }

    public static PBUInt32Field initUInt32(int value) {
        return new PBUInt32Field(value, false);
    }

    public static PBUInt64Field initUInt64(long value) {
        return new PBUInt64Field(value, false);
    }

    public static PBInt32Field initInt32(int value) {
        return new PBInt32Field(value, false);
    }

    public static PBSInt32Field initSInt32(int value) {
        return new PBSInt32Field(value, false);
    }

    public static PBFixed32Field initFixed32(int value) {
        return new PBFixed32Field(value, false);
    }

    public static PBBoolField initBool(boolean value) {
        return new PBBoolField(value, false);
    }

    public static PBEnumField initEnum(int value) {
        return new PBEnumField(value, false);
    }

    public static PBStringField initString(String value) {
        return new PBStringField(value, false);
    }

    public static PBBytesField initBytes(ByteStringMicro value) {
        return new PBBytesField(value, false);
    }

    public static <T> PBRepeatField<T> initRepeat(PBField<T> helper) {
        return new PBRepeatField<T>(helper);
    }

    public static <T extends MessageMicro<T>> PBRepeatMessageField<T> initRepeatMessage(Class<T> cls) {
        return new PBRepeatMessageField<T>(cls);
    }
}
