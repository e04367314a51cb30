/*
 * Tells the host, as the dialog closes, whether to finish.
 */
package com.tencent.now.app.share.widget;

public abstract interface ShareDismissListener
{
  public abstract void onDismiss(boolean finish);
}
