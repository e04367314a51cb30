// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): the list part shared by the
// repeated scalar and repeated message fields.
package com.tencent.mobileqq.pb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PBRepeatedList<T> extends PBField<List<T>> {
    private List<T> value = new ArrayList<T>();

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

}
