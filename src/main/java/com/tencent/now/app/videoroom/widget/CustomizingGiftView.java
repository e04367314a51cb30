/*
 * Extends ClassifyGiftsView with no new behaviour: both constructors defer to the parent and then
 * call init, which is empty.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomizingGiftView extends ClassifyGiftsView {

  public CustomizingGiftView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomizingGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
  }


}
