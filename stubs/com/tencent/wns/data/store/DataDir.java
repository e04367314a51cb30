// Stand-in for the WNS SDK's data directory name (not available).
package com.tencent.wns.data.store;

public class DataDir {
    /** Directory under the app's files where the WNS SDK keeps its data. */
    public static final String NAME = "wns_data";
}
