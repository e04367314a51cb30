/*
 * Declares the field names and static values for an audio/video event report; the static event
 * fields are shared by every caller, resetContextData puts the id and the three numeric values
 * back to 0 and the string value back to "0", and resetAll just calls it.
 */
package com.tencent.mediasdk.nowsdk.video;

public final class AVDataReportEvent {

    public static final String BID = "b_sng_im_ReportID_Video";

    public static final String BUSINESS_TYPE = "businesstype";

    public static final String EVENT_ID = "mobile_event_id";
    public static final String EVENT_VALUE_1 = "mobile_event_value1";
    public static final String EVENT_VALUE_2 = "mobile_event_value2";
    public static final String EVENT_VALUE_3 = "mobile_event_value3";
    public static final String EVENT_STRING_VALUE = "mobile_event_stringvalue";

    public static final String ACTION = "live_event";

    public static final String MODULE = "audio_video";

    public static final String TID = "ReportID_Mobile_Event";

    public static long mEventId = 0;
    public static long mEventValue1 = 0;
    public static long mEventValue2 = 0;
    public static long mEventValue3 = 0;
    /**
     * Defaults to the text "0" rather than null or empty, matching the numeric defaults.
     */
    public static String mEventStringValue = "0";

    public static void resetContextData() {
        mEventId = 0;
        mEventValue1 = 0;
        mEventValue2 = 0;
        mEventValue3 = 0;
        mEventStringValue = "0";
    }

    public static void resetAll(){
        resetContextData();
    }

}
