/*
 * Carries one report Bundle as an event object posted through EventCenter.
 */
package com.tencent.component.account.impl;

import android.os.Bundle;

/**
 * 封装一次上报的 Bundle
 */
public class ReportBundle {

    public Bundle bundle;

    public ReportBundle(Bundle bundle) {
        super();
        this.bundle = bundle;
    }

}
