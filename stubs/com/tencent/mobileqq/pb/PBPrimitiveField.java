// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): common part of the scalar
// fields; a scalar field goes on the wire only once it has been set (or read).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public abstract class PBPrimitiveField<T> extends PBField<T> {
    abstract T boxed();

    abstract void setBoxed(T value);

    @Override
    void writeTo(CodedOutputStream out, int tag) throws IOException {
        if (has()) {
            out.writeUInt32NoTag(tag);
            writeValue(out, boxed());
        }
    }

    @Override
    int computeSize(int tag) {
        return has() ? CodedOutputStream.computeUInt32SizeNoTag(tag) + computeValueSize(boxed()) : 0;
    }

    @Override
    void readFrom(CodedInputStream in, int tag) throws IOException {
        setBoxed(readValue(in));
    }
}
