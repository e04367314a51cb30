// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a repeated message field;
// each element is one length-delimited record under the field's tag.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBRepeatMessageField<T extends MessageMicro<T>> extends PBRepeatedList<T> {
    private final Class<T> cls;

    public PBRepeatMessageField(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    void writeTo(CodedOutputStream out, int tag) throws IOException {
        for (T element : get()) {
            element.writeAsField(out, tag);
        }
    }

    @Override
    int computeSize(int tag) {
        int size = 0;
        for (T element : get()) {
            size += element.computeSizeAsField(tag);
        }
        return size;
    }

    @Override
    void readFrom(CodedInputStream in, int tag) throws IOException {
        T element = MessageMicro.newInstance(cls);
        element.readFrom(in, tag);
        add(element);
    }
}
