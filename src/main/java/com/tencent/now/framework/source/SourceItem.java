/*
 * Holds a device model name and the full watermark file path for one entry of the source list that
 * SourceManager loads.
 */
package com.tencent.now.framework.source;

public class SourceItem
{
  private String model;
  private String watermark;

  public void setModel(String modelName)
  {
    this.model = modelName;
  }

  public void setWatermark(String watermarkPath)
  {
    this.watermark = watermarkPath;
  }
}
