package com.tencent.now.framework.report.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder for one monitor report. Unset ints stay 0.
 */
public class MonitorBuilder
{
  private int attrId;
  private int cmd;
  private int errorCode;
  private Map<String, String> extras = new HashMap();
  private int subCmd;

  public MonitorBuilder put(String paramString, int paramInt)
  {
    this.extras.put(paramString, String.valueOf(paramInt));
    return this;
  }

  public MonitorBuilder put(String paramString, long paramLong)
  {
    this.extras.put(paramString, String.valueOf(paramLong));
    return this;
  }

  public MonitorBuilder put(String paramString1, String paramString2)
  {
    this.extras.put(paramString1, paramString2);
    return this;
  }

  /**
   * An attrId of 0, which is also the unset default, means the report is dropped entirely.
   */
  public void report()
  {
    if (this.attrId != 0)
    {
      // This overwrites any "errCode" the caller put, using the errorCode field, for example 0
      // gives "0". The map stays owned by this builder, so later put calls change what the
      // background report reads.
      if (this.extras != null)
        this.extras.put("errCode", String.format("%d", new Object[] { Integer.valueOf(this.errorCode) }));
      UlsReporter.getInstance().report(this.cmd, this.subCmd, this.errorCode, this.attrId, this.extras);
    }
  }

  public MonitorBuilder setAttrId(int paramInt)
  {
    this.attrId = paramInt;
    return this;
  }

  public MonitorBuilder setCmd(int paramInt)
  {
    this.cmd = paramInt;
    return this;
  }

  public MonitorBuilder setErrorCode(int paramInt)
  {
    this.errorCode = paramInt;
    return this;
  }

  public MonitorBuilder setSubCmd(int paramInt)
  {
    this.subCmd = paramInt;
    return this;
  }
}
