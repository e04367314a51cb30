package com.tencent.biz.common.startup;

import android.content.Context;

import com.tencent.biz.common.offline.OfflinePackage;

/**
 * Starts the business libraries at application start: the offline-package reader gets the
 * application context it keeps its packages under.
 */
public class BizInitializer {

    public static void init(Context context) {
        OfflinePackage.init(context);
    }
}
