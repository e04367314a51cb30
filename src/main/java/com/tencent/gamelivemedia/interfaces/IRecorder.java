/*
 * Declares only the RecorderType enum with its four recorder modes.
 */
package com.tencent.gamelivemedia.interfaces;

public interface IRecorder {
    public enum RecorderType {
        OffLine,
        Upload,
        Download,
        UpDownLoad
    }
}
