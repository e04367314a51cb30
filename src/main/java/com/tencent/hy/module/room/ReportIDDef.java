/*
 * Defines the numeric codes reported for playback events. Each EventCode carries its own value,
 * read with value(). The values jump from 3 to 15, so value() must be used rather than ordinal().
 */
package com.tencent.hy.module.room;

public class ReportIDDef {

  /**
   * 事件代码定义
   */
  public static enum EventCode {
    EVENT_UNKOWN(0),           // 未知事件
    CDN_EVENT_200(1),          // CDN返回200成功
    CDN_EVENT_500(2),          // CDN返回500
    CDN_EVENT_FAIL(3),         // CDN播放失败
    CDN_EVENT_FAIL_TIME_OUT(15), // CDN播放失败--因为超时失败
    CDN_EVENT_FAIL_SOCKET_CLOSED(16), // CDN播放失败--socket链接关闭
    CDN_EVENT_FAIL_SOCKET_ERROR(17), // CDN播放失败--socket链接错误
    CDN_EVENT_FAIL_FINAL_FAILED(18),//CDN 播放最终失败
    ;

    private int value = 0;

    private EventCode(int value) {
      this.value = value;
    }

    public int value() {
      return value;
    }

  }

}
