// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a repeated scalar field.
// Each element goes on the wire through the element field's __repeatHelper__; packed input is
// read too.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public class PBRepeatField<T> extends PBRepeatedList<T> {
    private final PBField<T> helper;

    public PBRepeatField(PBField<T> helper) {
        this.helper = helper;
    }

    @Override
    void writeTo(CodedOutputStream out, int tag) throws IOException {
        for (T element : get()) {
            out.writeUInt32NoTag(tag);
            helper.writeValue(out, element);
        }
    }

    @Override
    int computeSize(int tag) {
        int size = 0;
        int tagSize = CodedOutputStream.computeUInt32SizeNoTag(tag);
        for (T element : get()) {
            size += tagSize + helper.computeValueSize(element);
        }
        return size;
    }

    @Override
    void readFrom(CodedInputStream in, int tag) throws IOException {
        if ((tag & 7) == WIRETYPE_LENGTH_DELIMITED && helper.wireType() != WIRETYPE_LENGTH_DELIMITED) {
            int limit = in.pushLimit(in.readRawVarint32());
            while (in.getBytesUntilLimit() > 0) {
                add(helper.readValue(in));
            }
            in.popLimit(limit);
        } else {
            add(helper.readValue(in));
        }
    }
}
