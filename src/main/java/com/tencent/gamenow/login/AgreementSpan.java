/*
 * A clickable text span that opens its URL in WebActivity, passing it as the "url" extra through
 * WebStartHelper, and draws the linked text in the given color without an underline.
 */
package com.tencent.gamenow.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;

public class AgreementSpan extends ClickableSpan {
  private Context context;

  private int color;
  private String url;

  public AgreementSpan(Context context, int color, String url) {
    this.context = context;
    this.color = color;
    this.url = url;
  }

  @Override
  public void onClick(View widget) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("url", url);
    WebStartHelper.startWebActivity(context, intent);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // super applies the default link styling first; the two calls after it then override its color
    // and underline.
    super.updateDrawState(ds);
    ds.setColor(color);
    ds.setUnderlineText(false);
  }
}
