/*
 * Converts NetworkStateSensor's type name into the numeric code stored in each ReportRecord: WIFI
 * gives 2, 2G gives 3, 3G gives 4 and anything else gives 1.
 */
package com.tencent.lcs.module.report;

import android.content.Context;

public class NetworkTypeHelper {
    public static int
    getNetworkTypeCode(Context context) {
        NetworkStateSensor networkStateSensor = new NetworkStateSensor(context);
        return networkStateSensor.getNetworkType().equals("WIFI") ? 2
                : (networkStateSensor.getNetworkType().equals("2G") ? 3
                : (networkStateSensor.getNetworkType().equals("3G") ? 4 : 1));
    }
}
