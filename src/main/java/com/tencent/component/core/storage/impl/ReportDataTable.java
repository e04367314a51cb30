/*
 * Plain row class whose fields StorageOperatorImpl stores as INTEGER, INTEGER and BLOB columns.
 */
package com.tencent.component.core.storage.impl;

/**
 * One stored report packet: when it was built, how often sending it failed, and its bytes. Stored
 * by StorageOperatorImpl in the table of the same name.
 */
public class ReportDataTable {
    public long time_stamp;
    public int send_fail_sum;
    public byte[] report_data;
}
