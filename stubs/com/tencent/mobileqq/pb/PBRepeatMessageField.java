// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): a repeated message field;
// each element is one length-delimited record under the field's tag.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    private final Class<T> cls;
    private List<T> value = new ArrayList<T>();

    public PBRepeatMessageField(Class<T> cls) {
        this.cls = cls;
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
            element.writeAsField(out, tag);
        }
    }

    @Override
    int computeSize(int tag) {
        int size = 0;
        for (T element : value) {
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
