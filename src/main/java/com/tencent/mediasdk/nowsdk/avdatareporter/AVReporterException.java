/*
 * Exception whose text comes from a fixed two-entry message table, chosen by the type passed to
 * the constructor. getMessage and toString return that entry. The stream and writer
 * printStackTrace variants write it before the stack trace, and the no-argument variant prints the
 * trace and then logs the entry through Logger2.
 */
package com.tencent.mediasdk.nowsdk.avdatareporter;

import com.tencent.mediasdk.common.Logger2;

import java.io.PrintStream;
import java.io.PrintWriter;

public class AVReporterException extends Exception {
    private String TAG = "AVReporterException";
    /**
     * Indexed by mExcepType, so only types 0 and 1 are valid; any other type makes getMessage,
     * toString and every printStackTrace call throw ArrayIndexOutOfBoundsException.
     */
    private final String[] errorInfo = new String[]{"The IBaseAVReporter you setted is null,call AVReporterAgent.initReportAgent() with a object not null again!\n", "The av reporter channel is null!Please call AVReporterAgent.initReportAgent() function before run av module!\n"};
    private int mExcepType = 0;

    public AVReporterException(int type) {
        this.mExcepType = type;
    }

    @Override
    public String getMessage() {
        return this.errorInfo[this.mExcepType];
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        Logger2.error(this.TAG, this.errorInfo[this.mExcepType]);
    }

    @Override
    public void printStackTrace(PrintStream err) {
        err.append(this.errorInfo[this.mExcepType]);
        super.printStackTrace(err);
    }

    @Override
    public void printStackTrace(PrintWriter err) {
        err.append(this.errorInfo[this.mExcepType]);
        super.printStackTrace(err);
    }

    @Override
    public String toString() {
        return this.errorInfo[this.mExcepType];
    }
}
