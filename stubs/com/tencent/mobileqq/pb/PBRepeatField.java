// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a repeated scalar field.
// Each element goes on the wire through the element field's __repeatHelper__; packed input is
// read too.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PBRepeatField<T> extends PBField<List<T>> {
    private final PBField<T> helper;
    private List<T> value = new ArrayList<T>();

    public PBRepeatField(PBField<T> helper) {
        this.helper = helper;
    }

    public List<T> get() {
        return value;
    }

    public T get(int index) {
        return value.get(index);
    }

    public void set(List<T> list) {
        value = list;
    }

    public void set(int index, T element) {
        value.set(index, element);
    }

    public void add(T element) {
        value.add(element);
    }

    public void addAll(Collection<? extends T> elements) {
        value.addAll(elements);
    }

    public int size() {
        return value.size();
    }

    public boolean isEmpty() {
        return value.isEmpty();
    }

    @Override
    public boolean has() {
        return !value.isEmpty();
    }

    @Override
    public void clear() {
        value = new ArrayList<T>();
    }

    @Override
    void writeTo(CodedOutputStream out, int tag) throws IOException {
        for (T element : value) {
            out.writeUInt32NoTag(tag);
            helper.writeValue(out, element);
        }
    }

    @Override
    int computeSize(int tag) {
        int size = 0;
        int tagSize = CodedOutputStream.computeUInt32SizeNoTag(tag);
        for (T element : value) {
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
