package com.tencent.hy.common.utils;

import android.content.Context;

import com.tencent.biz.common.offline.OfflineFileUtils;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.DataCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineUtils {
	/**
	 * Must be set via setContext before loadJson, which uses this field rather than a parameter.
	 */
	static Context context;
	
	public static void setContext(Context cxt) {
		context = cxt;
	}

	/**
	 * If the unpacked package directory is missing, the bundled bid.zip is copied from assets and
	 * then unzipped. The copy must come first because unzip reads it. Existing files are not
	 * refreshed.
	 */
	public static void ensureOfflineFile(Context context, String bid) {
		if (!fileExists(OfflineFileUtils.getOfflineDir(bid) + bid)) {
			Logger2.info("unZipOffline","path not found, copy assets file to offline " + bid);
			//路径不存在，从assets拷贝一份离线包
			String dirPathString = OfflineFileUtils.getDownloadDir(bid);
			OfflineFileUtils.copyAssetFile(context, bid + ".zip", dirPathString + bid + ".zip");
			OfflineFileUtils.unzipOfflinePackage(bid);
		} else {
            Logger2.info("unZipOffline","file exist bid " + bid);
        }
	}
	
	/**
	 * Lines are concatenated without separators, so line breaks are dropped. A missing file gives
	 * "".
	 */
	public static String readFileToString(String path) {
		StringBuilder sb = new StringBuilder();
		FileInputStream localFileInputStream = null;
		try {
			localFileInputStream = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (localFileInputStream != null) {
			try {
				BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localFileInputStream));
				String str;
				while ((str = localBufferedReader.readLine()) != null) {
					sb.append(str);
				}
				localFileInputStream.close();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}
		} 
		return sb.toString();
	}
	
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	public static void loadJsonAsync(final String bid, final DataCallback callback) {
        // With a null bid or callback nothing is posted and the callback is never called.
        if (bid == null || callback == null){
            return;
        }
		BackgroundTaskRunner.execute(new Runnable() {
			public void run() {
				// The file named bid is read from package "2834". The result is delivered on the
				// main thread, and unparsable content goes to onText.
				final Object o = loadJson("2834", bid);
				BackgroundTaskRunner.post(new Runnable() {
					public void run() {
						if (o != null) {
							if (o instanceof JSONObject) {
								callback.onObject((JSONObject) o);
							} else if (o instanceof JSONArray) {
								callback.onArray((JSONArray) o);
							}
						} else {
							callback.onText("原因以后补上");
						}
					}
				});
			}
		});
	}
	
	/**
	 * 这个函数不要在ui线程调用
	 */
	public static synchronized Object loadJson(String bid, String fileName) {
		Object object = null;
		// Synchronized so concurrent callers do not copy and unzip the same package at once.
		ensureOfflineFile(context, bid);

		String str = readFileToString(OfflineFileUtils.getOfflineDir(bid) + bid + "/" + fileName).trim();
		// trim() keeps U+FEFF because it only strips characters up to U+0020, so a leading BOM is
		// removed here.
		if (str.length() > 0 && str.charAt(0) == 0xfeff) {
			str = str.substring(1);
		}
		
		// Content that starts with neither brace nor bracket, or that fails to parse, returns
		// null.
		if (str.startsWith("{")) {
			try {
				object = new JSONObject(str);
			} catch (JSONException e) {
			}
		} else if (str.startsWith("[")) {
			try {
				object = new JSONArray(str);
			} catch (JSONException e) {
			}
		}
		return object;
	}
}
