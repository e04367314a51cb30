/*
 * Builds timestamped file paths inside a directory, creating the directory first and falling back
 * to a fixed path when that fails.
 */
package com.example.monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PathUtil {

    /**
     * mkdir creates only the last path element, so a missing parent gives false; an existing file
     * at the path also counts as success.
     */
    public static boolean ensureDir(String path) {
        boolean bres = true;
        File file = new File(path);
        if (!file.exists()) {
            bres = file.mkdir();
        }
        return bres;
    }

    public static String buildPath(String dir, String prefix, String postfix) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        String nowStr = formatter.format(now).replace(" ", "_");
        if (ensureDir(dir)) {
            return dir + "/" + prefix + "_" + nowStr + "." + postfix;
        } else {
            return "/sdcard/now_" + nowStr + "." + postfix;
        }
    }

}
