/*
 * A clickable text span that draws in a fixed colour without underline and opens its URL in
 * WebActivity when tapped.
 */
package com.tencent.gamenow.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;

public class UrlSpan extends ClickableSpan
{
  private Context context;
  private int textColor;
  private String url;

  public UrlSpan(Context ctx, int color, String targetUrl)
  {
    this.context = ctx;
    this.textColor = color;
    this.url = targetUrl;
  }

  @Override
  public void onClick(View widget)
  {
    // The URL goes in the "url" extra, and WebStartHelper starts the activity from the stored
    // context.
    Intent intent = new Intent(this.context, WebActivity.class);
    intent.putExtra("url", this.url);
    WebStartHelper.startWebActivity(this.context, intent);
  }

  @Override
  public void updateDrawState(TextPaint paint)
  {
    super.updateDrawState(paint);
    paint.setColor(this.textColor);
    // Set after super, so this colour and the removed underline override the default link styling.
    paint.setUnderlineText(false);
  }
}
