/*
 * Reporter error whose type selects one of two fixed messages. Type 0 comes from passing a null
 * sink to ReporterAgent.setSink; type 1 comes from creating an event before any sink exists.
 * getMessage, toString and every printStackTrace variant read that message.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

import com.tencent.gamelivemedia.common.Logger2;

import java.io.PrintStream;
import java.io.PrintWriter;

public class AVReporterException extends java.lang.Exception {

    private String TAG = "AVReporterException";

    private final String[] errorInfo = {
            "The IBaseAVReporter you setted is null,call AVReporterAgent.initReportAgent() with a object not null again!\n",
            "The av reporter channel is null!Please call AVReporterAgent.initReportAgent() function before run av module!\n"
    };

    private int mExcepType = 0;

    /**
     * type must be 0 or 1, because the message lookups index errorInfo directly; any other value
     * throws ArrayIndexOutOfBoundsException there.
     */
    public AVReporterException(int type) {
        super();
        mExcepType = type;
    }

    @Override
    public String getMessage() {
        return errorInfo[mExcepType];
    }

    @Override
    public void printStackTrace() {
        // The no-argument form prints the standard trace and also sends the message to Logger2 at
        // error level.
        super.printStackTrace();
        Logger2.error(TAG, errorInfo[mExcepType]);
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // The message is written before the trace so that it heads the output.
        s.append(errorInfo[mExcepType]);
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        s.append(errorInfo[mExcepType]);
        super.printStackTrace(s);
    }

    @Override
    public String toString() {
        return errorInfo[mExcepType];
    }
}
