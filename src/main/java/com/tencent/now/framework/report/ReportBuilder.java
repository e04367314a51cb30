package com.tencent.now.framework.report;

import android.os.Bundle;

import com.tencent.lcs.client.LcsRequest;

/**
 * Collects report fields as strings in a Bundle and sends them in a single request. A repeated key
 * overwrites the earlier value.
 */
public class ReportBuilder
{
  Bundle params = new Bundle();

  public ReportBuilder setAction(String paramString)
  {
    this.params.putString("action", paramString);
    return this;
  }

  public ReportBuilder setBid(String paramString)
  {
    this.params.putString("bid", paramString);
    return this;
  }

  public ReportBuilder setModule(String paramString)
  {
    this.params.putString("module", paramString);
    return this;
  }

  public ReportBuilder setTid(String paramString)
  {
    this.params.putString("tid", paramString);
    return this;
  }

  public void send()
  {
    new LcsRequest().setServiceId(4).setMethodId(1).send(this.params);
  }

  public ReportBuilder put(String paramString, int paramInt)
  {
    this.params.putString(paramString, String.valueOf(paramInt));
    return this;
  }

  public ReportBuilder put(String paramString, long paramLong)
  {
    this.params.putString(paramString, String.valueOf(paramLong));
    return this;
  }

  /**
   * A null value becomes an empty string, and every '&' becomes '_', so "a&b" is sent as "a_b".
   */
  public ReportBuilder put(String paramString1, String paramString2)
  {
    String str = paramString2 == null ? "" : paramString2;
    this.params.putString(paramString1, str.replace("&", "_"));
    return this;
  }

  public ReportBuilder setType(String paramString)
  {
    this.params.putString("type", paramString);
    return this;
  }
}
