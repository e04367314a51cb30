package com.tencent.gamenow.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;

/**
 * Clickable span that opens url in WebActivity through WebStartHelper.
 */
public class UrlSpan extends ClickableSpan
{
  private Context context;
  private int textColor;
  private String url;

  public UrlSpan(Context paramContext, int paramInt, String paramString)
  {
    this.context = paramContext;
    this.textColor = paramInt;
    this.url = paramString;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.context, WebActivity.class);
    localIntent.putExtra("url", this.url);
    WebStartHelper.startWebActivity(this.context, localIntent);
  }

  @Override
  public void updateDrawState(TextPaint paramTextPaint)
  {
    // super sets the link color and underline first; both are then overridden with textColor and
    // no underline.
    super.updateDrawState(paramTextPaint);
    paramTextPaint.setColor(this.textColor);
    paramTextPaint.setUnderlineText(false);
  }
}
