/*
 * Upload contract: canSend gates each round, send3 uploads a batch of packets, and the callback
 * reports per-packet success or failure.
 */
package com.tencent.lcs.module.report;

import com.tencent.component.core.storage.impl.ReportDataTable;

import java.util.ArrayList;

public interface ReportSender {
    public interface ReportCallback {
        void onSuccess();

        void onFail(ReportDataTable dt);
    }

    public boolean canSend();

    public void send3(ArrayList<ReportDataTable> data);

    public void setListener(ReportCallback callback);
}
