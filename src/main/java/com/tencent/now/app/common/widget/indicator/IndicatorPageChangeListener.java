/*
 * Adds nothing to ViewPager's page-change callbacks; it only gives them a type in the indicator
 * package.
 */
package com.tencent.now.app.common.widget.indicator;

import android.support.v4.view.ViewPager;

public interface IndicatorPageChangeListener extends ViewPager.OnPageChangeListener {

}
