/*
 * A List that refuses duplicates by pairing an ArrayList, for order and index access, with a
 * HashSet, for membership checks. Each mutator updates both collections so they hold the same
 * elements. The add methods skip values already present, set throws on a value held at another
 * index, and both addAll methods also drop repeats within the incoming collection. contains,
 * containsAll and size read the set, while get, indexOf, iteration, toArray and subList read the
 * list.
 */
package com.tencent.now.app.videoroom.logic;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * 不含重复元素的列表
 *
 */
public class UniqueList<T> implements List<T> {
    /**
     * Must hold exactly the elements of items; contains and size rely on it.
     */
    private Set<T> uniqueSet = new HashSet<>();
    private ArrayList<T> items = new ArrayList<>();

    @Override
    public T get(int i) {
        return items.get(i);
    }

    @Override
    public T set(int i, T t) {
        // Like add, set rejects a value already present at another index.
        if(this.contains(t) && !t.equals(items.get(i))){
            throw new IllegalArgumentException("元素已存在");
        }
        // Replacing a value with an equal one is allowed. For example, set(0, "a") when index 0
        // already holds "a" removes "a" from the set and adds it back, leaving both collections
        // unchanged.
        T old = items.set(i, t);
        uniqueSet.remove(old);
        uniqueSet.add(t);
        return old;
    }

    @Override
    public boolean add(T t) {
        boolean res = false;
        // Returns false for a value already present, unlike ArrayList.add, which always returns
        // true.
        if(!this.contains(t)){
            items.add(t);
            uniqueSet.add(t);
            res = true;
        }
        return res;
    }

    @Override
    public void add(int i, T t) {
        // This variant gives no signal when the value is skipped.
        if(!this.contains(t)){
            items.add(i, t);
            uniqueSet.add(t);
        }
    }

    @Override
    public int indexOf(Object o) {
        // The set check avoids a linear scan for absent values. With no duplicates, indexOf and
        // lastIndexOf give the same index.
        return this.contains(o)?items.indexOf(o):-1;
    }

    @Override
    public int lastIndexOf(Object o) {
        return this.contains(o)?items.lastIndexOf(o):-1;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return uniqueSet.containsAll(c);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        // Returns true if at least one element was added; repeats within c are dropped by add as
        // they arrive.
        boolean res = false;
        if(c.size()!=0){
            for(T t:c){
                if(this.add(t)){
                    res = true;
                }
            }
        }

        return res;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        // Filters out both existing values and repeats within c, then inserts once, keeping c's
        // order. For example, [a,b] with addAll(1, [c,a,c,d]) becomes [a,c,d,b] and returns true.
        ArrayList<T> list = new ArrayList<T>();
        for(T t:c){
            if(!this.contains(t) && !list.contains(t)){
                list.add(t);
            }
        }
        this.uniqueSet.addAll(list);
        this.items.addAll(index, list);
        return !list.isEmpty();
    }

    @Override
    public T remove(int i) {
        // Each value appears once, so removing it from the set keeps the two collections in step.
        T t = items.remove(i);
        uniqueSet.remove(t);
        return t;
    }

    @Override
    public boolean remove(Object o) {
        boolean res = false;
        // null returns false without a lookup.
        if(o!=null){
            if(this.contains(o)){
                uniqueSet.remove(o);
                items.remove(o);
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean res = false;
        // A null or empty c returns false and changes nothing.
        if(c!=null && c.size()!=0){
            uniqueSet.removeAll(c);
            res = items.removeAll(c);
        }
        return res;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // Both collections keep the same elements; the result reflects whether the list changed.
        uniqueSet.retainAll(c);
        return items.retainAll(c);
    }

    @Override
    public void replaceAll(UnaryOperator<T> unaryOperator) {
        throw new UnsupportedOperationException("尚未实现");
    }

    @Override
    public void clear() {
        uniqueSet.clear();
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return o!=null && uniqueSet.contains(o);
    }

    @Override
    public int size() {
        // Read from the set, which matches the list's size while the two are in step.
        return uniqueSet.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }


    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] t1s) {
        return items.toArray(t1s);
    }

    @Override
    public ListIterator<T> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int i) {
        return items.listIterator(i);
    }

    @Override
    public List<T> subList(int i, int i1) {
        return items.subList(i, i1);
    }



}
