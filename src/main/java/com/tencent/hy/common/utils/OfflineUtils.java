/*
 * Loads JSON from offline resource packages. Before reading, ensureOfflineFile checks for the
 * unpacked package directory and, if it is missing, copies "<bid>.zip" from assets to the download
 * directory and unzips it. loadJson then reads the named file from the package, strips a leading
 * byte-order mark and parses it as an object or array. loadJsonAsync runs the load in the
 * background and posts the result back to a DataCallback. The static context must be set through
 * setContext first.
 */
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
	static Context context;
	
	public static void setContext(Context cxt) {
		context = cxt;
	}

	public static void ensureOfflineFile(Context context, String bid) {
		// The package is treated as present when the directory named after the bid exists under
		// the offline dir. In that case nothing is copied, even if the package's contents are
		// stale.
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
	
	public static String readFileToString(String path) {
		StringBuilder sb = new StringBuilder();
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (in != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;
				// readLine drops line terminators, so the lines are concatenated without breaks. A
				// missing file yields "".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return sb.toString();
	}
	
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	public static void loadJsonAsync(final String bid, final DataCallback callback) {
        // With a null bid or callback, nothing is scheduled and the callback is never invoked.
        if (bid == null || callback == null){
            return;
        }
		BackgroundTaskRunner.execute(new Runnable() {
			public void run() {
				// The fixed package id "2834" is passed as loadJson's bid, and the caller's bid is
				// used as the file name inside that package.
				final Object json = loadJson("2834", bid);
				BackgroundTaskRunner.post(new Runnable() {
					public void run() {
						if (json != null) {
							if (json instanceof JSONObject) {
								callback.onObject((JSONObject) json);
							} else if (json instanceof JSONArray) {
								callback.onArray((JSONArray) json);
							}
						} else {
							// Null covers a missing file as well as unparseable or non-JSON
							// content.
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
		ensureOfflineFile(context, bid);

		String content = readFileToString(OfflineFileUtils.getOfflineDir(bid) + bid + "/" + fileName).trim();
		// Removes a UTF-8 byte-order mark, which decodes to U+FEFF and would otherwise keep the
		// content from starting with "{" or "[".
		if (content.length() > 0 && content.charAt(0) == 0xfeff) {
			content = content.substring(1);
		}
		
		// Only the first character chooses the parser. A JSONException leaves null, and content
		// starting with anything else is not parsed.
		if (content.startsWith("{")) {
			try {
				object = new JSONObject(content);
			} catch (JSONException e) {
			}
		} else if (content.startsWith("[")) {
			try {
				object = new JSONArray(content);
			} catch (JSONException e) {
			}
		}
		return object;
	}
}
