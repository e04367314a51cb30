/*
 * Rewrites an MP4 file's header through the native recordfilejni library, writing into a sibling
 * file named path plus "_tmp". switchHeader() returns true only when the native call returns 0 and
 * the temp file has replaced the source. Otherwise the source is kept as it was and the temp file
 * is deleted.
 */
package com.tencent.mediasdk.common.recorder;

import com.tencent.mediasdk.common.Logger2;

import java.io.File;
import java.io.IOException;

public class RecordFileHelper {
	static {
		// Loaded when the class is first used; if the library is missing, that first use fails
		// with an UnsatisfiedLinkError.
		System.loadLibrary("recordfilejni");

	}

	private static RecordFileHelper mInstance = null;
	public static String TAG = "MovieRecorder";

	/**
	 * Lazily creates the single shared instance.
	 */
	public static RecordFileHelper getInstance() {
		if (mInstance == null) {
			mInstance = new RecordFileHelper();
		}
		return mInstance;
	}

	private RecordFileHelper() {

	}

	public boolean switchHeader(String path) {
		boolean bFlag = false;
		if (path == null)
			return bFlag;

		File srcfile = new File(path);
		if (!srcfile.exists()) {
			return bFlag;
		}

		String tmppath = path + "_tmp";

		File tmpFile = new File(tmppath);
		if (!tmpFile.exists()) {
			try {
				tmpFile.createNewFile();
				Logger2.info(TAG, "tmppath: " + tmppath);
			} catch (IOException e) {
				Logger2.info(TAG, "create new flie error  ,tmppath :" + tmppath);
				e.printStackTrace();
				return bFlag;
			}

		}
		// A non-zero result is treated as no rewrite needed, so the source stays and only the temp
		// file is removed.
		if (swtichMP4Head(path, tmppath) == 0) {
			srcfile.delete();
			Logger2.info(TAG, "need rename swtich file : " + tmppath + " to "
					+ path);
			tmpFile.renameTo(new File(path));
			bFlag = true;

		} else {
			Logger2.info(TAG, "no need switch header");
			tmpFile.delete();

		}

		return bFlag;
	}

	public native int swtichMP4Head(String source, String target);
}
