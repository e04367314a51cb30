/*
 * Stand-in for the QQ offline-package library: root folder of the unpacked packages.
 */
package com.tencent.biz.common.offline;

public class OfflineResource {

    /** Folder holding the unpacked package folder named bid; ends with a separator. */
    public static String getRootPath(String bid) {
        return OfflineFileUtils.getOfflineDir(bid);
    }
}
