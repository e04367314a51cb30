/*
 * Builds one monitor record (command, sub command, error code, attribute id and string extras) and
 * hands it to UlsReporter. Every field starts at 0, and report sends nothing while attrId is 0, so
 * setAttrId must be called with a non-zero id first.
 */
package com.tencent.now.framework.report.monitor;

import java.util.HashMap;
import java.util.Map;

public class MonitorBuilder
{
  private int attrId;
  private int cmd;
  private int errorCode;
  private Map<String, String> extras = new HashMap();
  private int subCmd;

  public MonitorBuilder put(String key, int value)
  {
    this.extras.put(key, String.valueOf(value));
    return this;
  }

  public MonitorBuilder put(String key, long value)
  {
    this.extras.put(key, String.valueOf(value));
    return this;
  }

  public MonitorBuilder put(String key, String value)
  {
    this.extras.put(key, value);
    return this;
  }

  public void report()
  {
    if (this.attrId != 0)
    {
      if (this.extras != null)
        this.extras.put("errCode", String.format("%d", new Object[] { Integer.valueOf(this.errorCode) }));
      // The extras map itself is passed and is read later on a background thread, so put calls on
      // this builder after report can change what is sent.
      UlsReporter.getInstance().report(this.cmd, this.subCmd, this.errorCode, this.attrId, this.extras);
    }
  }

  public MonitorBuilder setAttrId(int id)
  {
    this.attrId = id;
    return this;
  }

  public MonitorBuilder setCmd(int command)
  {
    this.cmd = command;
    return this;
  }

  public MonitorBuilder setErrorCode(int code)
  {
    this.errorCode = code;
    return this;
  }

  public MonitorBuilder setSubCmd(int subCommand)
  {
    this.subCmd = subCommand;
    return this;
  }
}
