/*
 * Holds a deprecated enum of CDN event codes, each carrying an explicit integer that value()
 * returns, so callers read the assigned number rather than the enum's position.
 */
package com.tencent.mediasdk.nowsdk.tools;

@Deprecated
public class ReportIDDef {
    public enum EventCode {
        EVENT_UNKOWN(0),
        CDN_EVENT_200(1),
        CDN_EVENT_500(2),
        CDN_EVENT_FAIL(3),

        /**
         * Codes jump from 3 to 15, so the ordinal and the value differ: CDN_EVENT_FAIL_TIME_OUT
         * has ordinal 4 but value() returns 15.
         */
        CDN_EVENT_FAIL_TIME_OUT(15),
        CDN_EVENT_FAIL_SOCKET_CLOSED(16),
        CDN_EVENT_FAIL_SOCKET_ERROR(17),
        CDN_EVENT_FAIL_FINAL_FAILED(18);

        private int value = 0;

        private EventCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
