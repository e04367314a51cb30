/*
 * enqueue may be called from any thread. run copies the queued items under the lock, clears the
 * queue, then calls process on each item in insertion order outside the lock. Items enqueued
 * during processing wait for the next run.
 */
package com.tencent.hy.common.task;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 这是后台任务的一个简单抽象，先收集任务项，在run中一次性处理。
 */
public abstract class TaskQueue<T> implements Runnable {
    private LinkedList<T> items = new LinkedList<T>();

    /**
     * 往后台任务队列中填入一个新任务项
     * @param o 一个新的任务项
     */
    public void enqueue(T o) {
        synchronized (items) {
            items.add(o);
        }
    }

    public void run() {
        LinkedList<T> started;
        synchronized (items) {
            started = (LinkedList<T>)items.clone();
            items.clear();
        }
        Iterator<T> iter = started.iterator();
        while (iter.hasNext()) {
            T o = iter.next();
            process(o);
        }
    }

    /**
     * 该方法是在Runable中执行的<br/>
     * 本方法最好不要直接调用
     * @param o 任务项
     */
    abstract public void process(T o);
}
