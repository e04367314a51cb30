/*
 * Collects report fields into a Bundle as strings and sends them to LcsRequest service 4, method
 * 1. Every setter and put returns the builder for chaining, and putting the same key twice keeps
 * the last value.
 */
package com.tencent.now.framework.report;

import android.os.Bundle;

import com.tencent.lcs.client.LcsRequest;

public class ReportBuilder
{
  Bundle params = new Bundle();

  public ReportBuilder setAction(String action)
  {
    this.params.putString("action", action);
    return this;
  }

  public ReportBuilder setBid(String bid)
  {
    this.params.putString("bid", bid);
    return this;
  }

  public ReportBuilder setModule(String module)
  {
    this.params.putString("module", module);
    return this;
  }

  public ReportBuilder setTid(String tid)
  {
    this.params.putString("tid", tid);
    return this;
  }

  public void send()
  {
    // params is not cleared, so a second send call sends the same fields again.
    new LcsRequest().setServiceId(4).setMethodId(1).send(this.params);
  }

  public ReportBuilder put(String key, int value)
  {
    this.params.putString(key, String.valueOf(value));
    return this;
  }

  public ReportBuilder put(String key, long value)
  {
    this.params.putString(key, String.valueOf(value));
    return this;
  }

  public ReportBuilder put(String key, String value)
  {
    // Null becomes an empty string and each "&" becomes "_", so "a&b" is sent as "a_b"; the named
    // setters do no such replacement.
    String nonNullValue = value == null ? "" : value;
    this.params.putString(key, nonNullValue.replace("&", "_"));
    return this;
  }

  public ReportBuilder setType(String type)
  {
    this.params.putString("type", type);
    return this;
  }
}
