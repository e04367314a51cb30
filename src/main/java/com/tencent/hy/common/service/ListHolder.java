/*
 * Abstract base giving subclasses an ArrayList of items that starts empty.
 */
package com.tencent.hy.common.service;

import java.util.ArrayList;

/**
 * @param <T>数据项
 */
public abstract class ListHolder<T> {
    protected ArrayList<T> items = new ArrayList<T>();
}
