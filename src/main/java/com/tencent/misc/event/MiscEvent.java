package com.tencent.misc.event;

/**
 * Notification of the misc module; SourceManager answers it with its device report.
 */
public class MiscEvent {
}
