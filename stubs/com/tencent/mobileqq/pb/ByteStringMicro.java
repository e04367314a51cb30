// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): an immutable byte string,
// the value type of bytes fields.
package com.tencent.mobileqq.pb;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteStringMicro {
    public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);

    private final byte[] bytes;

    private ByteStringMicro(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] data) {
        return new ByteStringMicro(data.clone());
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        return new ByteStringMicro(text.getBytes(StandardCharsets.UTF_8));
    }

    static ByteStringMicro wrap(byte[] data) {
        return data.length == 0 ? EMPTY : new ByteStringMicro(data);
    }

    byte[] bytes() {
        return bytes;
    }

    public int size() {
        return bytes.length;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteStringMicro && Arrays.equals(bytes, ((ByteStringMicro) o).bytes));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
