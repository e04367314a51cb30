/*
 * A static logging front end over a Logger that writes qt_video_logcat.log in external storage.
 * Most methods write only while debug is true. They format with String.format only when arguments
 * are given. The Logger is created lazily by setDebug(true) or by trace and is never cleared
 * afterwards. Since debug can become true only through setDebug, which creates the Logger first,
 * the debug-gated methods never reach a null logger.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Environment;

import com.tencent.qt.framework.log.Logger;

import java.io.File;

public class VLog {


	private static boolean debug = false;
	/**
	 * Once created, the Logger is kept even after setDebug(false).
	 */
	private static Logger logger = null;
	private final static String LOG_FILENAME = "qt_video_logcat.log";
	
	
	public static Logger getLogger(){
		// Returns null until setDebug(true) or trace has run.
		return logger;
	}
	
	
	/**
	 * Synchronized on the class together with trace, so the null check and the Logger creation
	 * happen as one step.
	 */
	public  static synchronized void setDebug(boolean enable) {
		debug = enable;
		
		if (debug && null==logger) {
			logger = Logger.getLogger(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_FILENAME);
		}
	}
	
	public static boolean isDebug() {
		return debug;
	}
	
	public static synchronized void trace(int cmd) {
		// Unlike the other methods, trace writes whatever debug is set to, creating the Logger if
		// needed.
		if (null==logger)
				logger = Logger.getLogger(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_FILENAME);
		logger.trace(cmd);
	}
	
	
	private static String buildWholeMessage(String stringFormat, Object... args) {
		// Without arguments, the text is returned unformatted, so d(tag, "100%") logs "100%" as
		// written. With arguments, a stray % is parsed as a format specifier.
		if(args == null || args.length == 0){
			return stringFormat;
		}else{
			return String.format(stringFormat, args);
		}
	}
	
	public static void d(String tag, String stringFormat, Object... args) {
		if(debug)
			logger.d(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void d_if(boolean expression, String tag, String stringFormat, Object... args) {
		// As with any Java call, the caller evaluates expression and all other arguments even when
		// debug is false.
		if(debug && expression)
			logger.d(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void i(String tag, String stringFormat, Object... args) {
		if(debug)
			logger.i(tag, buildWholeMessage(stringFormat, args));
	}

	public static void i_if(boolean expression, String tag, String stringFormat, Object... args) {
		if(debug && expression)
			logger.i(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void e(String tag, String stringFormat, Object... args) {
		if(debug)
			logger.e(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void e_if(boolean expression, String tag, String stringFormat, Object... args) {
		if(debug && expression){
			logger.e(tag, buildWholeMessage(stringFormat, args));
		}
	}
	
	public static void e(String tag, Throwable throwable) {
		if(debug)
			logger.e(tag, throwable);
	}
	
	public static void e_if(boolean expression, String tag, Throwable throwable) {
		if(debug && expression)
			logger.e(tag, throwable);
	}
	
	public static void v(String tag, String stringFormat, Object... args) {
		if(debug)
			logger.v(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void v_if(boolean expression, String tag, String stringFormat, Object... args) {
		if(debug && expression){
			logger.v(tag, buildWholeMessage(stringFormat, args));
		}
	}
	
	public static void w(String tag, String stringFormat, Object... args) {
		if(debug)
			logger.w(tag, buildWholeMessage(stringFormat, args));
	}
	
	public static void w_if(boolean expression, String tag, String stringFormat, Object... args) {
		if(debug && expression){
			logger.w(tag, buildWholeMessage(stringFormat, args));
		}
	}
	
	public static void printStackTrace(Exception e) {
		// Logs under the fixed tag "QTException".
		if(debug)
			logger.e("QTException", e);
	}
}
