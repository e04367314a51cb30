/*
 * Collects submitted items into one pending list and calls schedule only when a new batch begins.
 * run then takes the whole list and hands it to process. submit and takePending both lock the
 * instance, so items submitted before the take join the current batch and later items start a new
 * one.
 */
package com.tencent.now.app.common.widget.apng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批处理类
 */
public abstract class BatchProcessor<T> implements Runnable {
  private ArrayList<T> pending = null;

  @Override
  public final void run() {
    process(takePending());
  }

  /**
   * 处理批数据
   *
   * @param items 批数据
   */
  protected abstract void process(List<T> items);

  /**
   * 批在这里提交
   *
   * @param items 批数据
   */
  public final synchronized void submit(T... items) {
    // A non-null list means a batch is already waiting for its run, so schedule is not called a
    // second time.
    boolean active = this.pending != null;
    if (!active) {
      this.pending = new ArrayList<T>();
    }
    Collections.addAll(this.pending, items);
    if (!active) {
      schedule();
    }
  }

  /**
   * 新一批数据开始时调用
   */
  protected abstract void schedule();

  /**
   * 拉取批数据
   *
   * @return 待批量处理的数据集合
   */
  private synchronized List<T> takePending() {
    ArrayList<T> pending = this.pending;
    // Clearing the field makes the next submit create a fresh list and schedule again; a run with
    // nothing pending passes null to process.
    this.pending = null;
    return pending;
  }
}
