/*
 * Collects timestamps for one CDN connection attempt and sends them as a single CDNConnInfo
 * report. Callers set the start, connect-success and first-frame times and a report status. report
 * then computes durations from the start time, submits when allowed and resets everything for the
 * next attempt.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;

public class CdnConnectReport
{
  private String tag = "CDNConnectReport";
  private long connectStartTime = 0L;
  private long connectSuccessTime = 0L;
  private long firstFrameTime = 0L;
  /**
   * Only a status of 1 lets report submit; reset returns it to 2.
   */
  private long reportStatus = 2L;

  public CdnConnectReport()
  {
    reset();
  }

  public void setReportStatus(long status)
  {
    this.reportStatus = status;
  }

  public void setStartTime(long time)
  {
    // Once a nonzero time is stored, later calls are ignored until reset, so the first recorded
    // time wins; the other setters follow the same rule.
    if (this.connectStartTime != 0L)
      return;
    this.connectStartTime = time;
  }

  public void setConnectSuccessTime(long time)
  {
    if (this.connectSuccessTime != 0L)
      return;
    this.connectSuccessTime = time;
  }

  public void setFirstFrameTime(long time)
  {
    if (this.firstFrameTime != 0L)
      return;
    this.firstFrameTime = time;
  }

  private void reset()
  {
    this.reportStatus = 2L;
    this.connectStartTime = 0L;
    this.connectSuccessTime = 0L;
    this.firstFrameTime = 0L;
  }

  public void report()
  {
    if ((this.reportStatus == 1L) && (this.connectStartTime != 0L))
    {
      try
      {
        long connectTime;
        long firstFrameCost;
        // Times not after the start become 0: with start 1000, success 1350 and first frame 1800,
        // the durations are 350 and 800.
        if (this.connectSuccessTime > this.connectStartTime)
          connectTime = this.connectSuccessTime - this.connectStartTime;
        else
          connectTime = 0L;
        if (this.firstFrameTime > this.connectStartTime)
          firstFrameCost = this.firstFrameTime - this.connectStartTime;
        else
          firstFrameCost = 0L;
        // cdn_connect_success is 0 when a success time was recorded and 1 otherwise.
        ReportAgent.newReport(2).putString("recordDataName", "CDNConnInfo").putString("uin", SystemDictionary.instance().load("uin")).putString("player_main_room_id", SystemDictionary.instance().load("player_main_room_id")).putString("player_anchor_uin", SystemDictionary.instance().load("player_anchor_uin")).putLong("cdn_mediatype", 1).putLong("cdn_connect_success", this.connectSuccessTime > 0L ? 0 : 1).putLong("cdn_connect_time", connectTime).putLong("cdn_first_frame_time", firstFrameCost).putLong("cdn_response_code", 0).submit();
      }
      catch (AVReporterException e)
      {
        Logger2.error(this.tag, e.getMessage());
      }
    }
    // Runs whether or not a report was sent, so each call starts a fresh cycle.
    reset();
  }
}
