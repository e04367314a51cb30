/*
 * Supplies an indicator with its item count and each item's width.
 */
package com.tencent.now.app.common.widget.indicator;

public interface IndicatorAdapter {

  /**
   * 获取item的个数
   */
  public int getItemCount();

  /**
   * 返回第index个item宽度
   */
  public int getItemWidth(int index);
}
