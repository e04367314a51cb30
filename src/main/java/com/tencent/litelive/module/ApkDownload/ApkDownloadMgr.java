/*
 * Gets a standalone app package onto the device and into use, and drives the in-room prompts
 * around it. A single instance, created eagerly, downloads the package through ApkDownloader. The
 * download callback copies the finished file from a temporary path to a common download path on a
 * background thread, then either starts the package installer or raises a bottom tip. A silent
 * download starts on Wi‑Fi after a 10 s delay. A manual download marks the download as
 * user-driven, and registered listeners hear progress and status only in that mode. Tip flags are
 * persisted through StorageCenter and reloaded when the instance is built.
 */
package com.tencent.litelive.module.ApkDownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.module.roomlist.RoomListEvent;
import com.tencent.litelive.module.userinfo.MiniUserInfoDialog;
import com.tencent.mid.util.Util;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.SourceHolder;
import com.tencent.now.framework.report.ReportBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods are not synchronized; the copy callbacks run on BackgroundTaskRunner threads and set the
 * volatile flags from there.
 */
public class ApkDownloadMgr {

	/**
	 * Root of external storage, or "." when the lookup throws; every path below is derived from
	 * it.
	 */
	private String externalDir;
	/**
	 * Location that hasDownloadedApk copies into the common path and then deletes, and that
	 * moveTempApk falls back to when that copy fails.
	 */
	private String nowApkPath;

	/**
	 * File the downloader writes into; moveTempApk moves it away after a successful download.
	 */
	private String tempApkPath;

	/**
	 * Instance field initializers such as listeners and mDownloadCallback run before this body, so
	 * the callback handed to ApkDownloader is already set.
	 */
	ApkDownloadMgr() {
		String dir = "";
		try {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} catch (RuntimeException e) {
			dir = ".";
		} finally {
			// Runs in finally so the paths are assigned whether or not the storage lookup threw.
			externalDir = dir;
			nowApkPath = externalDir + "/now/now.apk";
			tempApkPath = externalDir + "/now/temp.apk";
		}

		String url = "https://cdn.example/files/app_50024.apk";
		// The first matching app-id check wins; any other app keeps the default URL.
		if (AppConfig.isAppId1011()) {
			url = "https://cdn.example/files/app_50323.apk";
		} else if (AppConfig.isAppId1012()) {
			url = "https://cdn.example/files/app_50324.apk";
		} else if (AppConfig.isAppId1013()) {
			url = "https://cdn.example/files/app_50325.apk";
		} else if (AppConfig.isAppId1004()) {
			url = "https://cdn.example/files/app_50326.apk";
		}
		Logger2.info(TAG, "from ==" + SourceHolder.source + ", url = " + url);

		// 如果存在临时文件则清空
		File temp = new File(tempApkPath);
		// Leaves no partial file from an earlier run at the path the downloader writes to.
		if (temp.exists()) {
			Logger2.info(TAG, "清空临时文件");
			temp.delete();
		}

		mDownloader = new ApkDownloader(AppRuntime.getAppContext(), url,
				tempApkPath, mDownloadCallback);

		EventBus.getInstance().register(RoomListEvent.class, roomListListener);

		// Restores the persisted once-only flags before any showTip call can read them.
		loadTipState();
		
		Logger2.info(TAG, "ApkDownloadMgr 初始化");
	}

	/**
	 * Built while the class initializes, so the first getInstance call touches external storage,
	 * StorageCenter and EventBus.
	 */
	private static final ApkDownloadMgr instance = new ApkDownloadMgr();

	public static ApkDownloadMgr getInstance() {
		return instance;
	}

	private static final String TAG = "ApkDownloadMgr";

	/**
	 * Listeners receive these values only while manualDownload is true.
	 */
	public enum Status {
		NotDownload, Downloading, Pause, Downloaded, Installed
	};

	/**
	 * Ordinals are persisted under "TipType" and read back by index, so reordering the constants
	 * changes what stored values mean.
	 */
	public enum tipType {
		enum_tipType_download, enum_tipType_danmu, enum_tipType_sendgift, enum_tipType_switchroom, enum_tipType_upgrade
	};

	/**
	 * Source of a manual download; startManualDownload maps it to the obj3 report value.
	 */
	public enum enum_from {
		enmu_from_buttom_btn, enmu_from_gide_dlg, enum_from_userinfo_dlg, enum_from_anchroinfo_dlg, enum_from_follow_dlg, enum_from_scheme
	};

	private ApkDownloader mDownloader;

	/**
	 * Gates listener notifications, suppresses tips and dialogs while progress is shown, and makes
	 * a finished download install at once.
	 */
	private boolean manualDownload = false;
	private boolean downloading = false;
	private boolean paused = false;
	/**
	 * Set from background copy callbacks; volatile so other threads see the update.
	 */
	private volatile boolean commonApkReady = false;
	/**
	 * Set when a manual download finishes, so installApk runs again once the background copy
	 * completes.
	 */
	private volatile boolean installPending = false;

	private long completed = 0;
	private long total = 0;
	private long roomId = 0; // 当前房间号
	private long anchorRoomId = 0; // 当前主播房间号

	private long jumpRoomId = 0; // 跳转到指定房间号

	/**
	 * Each change is mirrored to StorageCenter under "ShowTip".
	 */
	private boolean showTip = false; // 是否显示底部提示

	private tipType currentTipType = tipType.enum_tipType_download;

	private boolean danmuTipShown = false;
	private boolean sendGiftTipShown = false;
	private boolean switchRoomTipShown = false;
	private boolean upgradeTipShown = false;
	private boolean guideDialogShown = false;

	public boolean isShowTip() {
		return showTip;
	}

	/**
	 * Set by startDownloadTask and not cleared in this class; it stops the delayed silent start.
	 */
	private boolean downloadStarted = false;

	private Status status = Status.NotDownload;

	public interface ApkDownloadListener {
		public void onProgress(long completed, long total);

		public void onStatusChanged(Status status);
	}

	/**
	 * Plain list, read and changed on the caller's thread.
	 */
	private ArrayList<ApkDownloadListener> listeners = new ArrayList<ApkDownloadMgr.ApkDownloadListener>();

	/**
	 * Compares by identity, so a listener added twice is still called only once per event.
	 */
	public void addListener(ApkDownloadListener listener) {
		boolean contains = false;
		for (ApkDownloadListener l : listeners) {
			if (l == listener) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			listeners.add(listener);
		}
	}

	public void removeListener(ApkDownloadListener listener) {
		// Breaking right after the removal stops the for-each from continuing over a list it just
		// changed, which would throw ConcurrentModificationException.
		for (ApkDownloadListener l : listeners) {
			if (l == listener) {
				listeners.remove(l);
				break;
			}
		}
	}

	/**
	 * After 10 s, starts a silent download unless one was already started by any path.
	 */
	public void scheduleSilentDownload() {
		Logger2.info(TAG, "延时启动静默下载");
		BackgroundTaskRunner.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!downloadStarted) {
					startSilentDownload();
				}
			}
		}, 10000L);
		// 应用宝的渠道
		AppRuntime.getRuntime(YingyongbaoDownloader.class).downloadSilently();
	}

	public void startSilentDownload() {
		Logger2.info(TAG, "开始静默下载逻辑");

		// Checks run in this order: network, installed app, package on disk, running download;
		// status is set without notifying listeners.
		if (!Util.isWifiNet(AppRuntime.getAppContext())) {
			Logger2.info(TAG, "非wifi网络，无需静默下载");
		} else if (isNowInstalled()) {
			Logger2.info(TAG, "独立版已经安装,无需下载");
			status = Status.Installed;
		} else if (hasDownloadedApk() || fileExists(nowApkPath) || fileExists(getCommonApkPath())) {
			Logger2.info(TAG, "独立版已下载，无需下载");
			status = Status.Downloaded;
		} else if (isDownloading()) {
			Logger2.info(TAG, "独立版下载中，无需下载");
			status = Status.Downloading;
		} else {
			startDownloadTask();
		}
	}

	public void startManualDownload(Context ctx, enum_from from) {
		Logger2.info(TAG, "开始手动下载逻辑");

		hideTip();

		if (isNowInstalled()) {
			Logger2.info(TAG, "独立版已经安装,无需下载");
			// Report code; for example a download from the follow dialog gives 9, from a scheme
			// gives 0, and from the bottom button stays 1.
			int obj3 = 1;
			if (from == enum_from.enmu_from_buttom_btn) {
				if (getInstance().isShowTip()) {
					switch (getInstance().getTipType()) {
					case enum_tipType_download:
						obj3 = 6;
						break;
					case enum_tipType_danmu:
						obj3 = 2;
						break;
					case enum_tipType_sendgift:
						obj3 = 3;
						break;
					case enum_tipType_switchroom:
						obj3 = 4;
						break;
					case enum_tipType_upgrade:
						obj3 = 5;
						break;

					default:
						break;
					}
				}
			} else if (from == enum_from.enmu_from_gide_dlg) {
				obj3 = 10;
			} else if (from == enum_from.enum_from_userinfo_dlg) {
				obj3 = 8;
			} else if (from == enum_from.enum_from_anchroinfo_dlg) {
				obj3 = 7;
			} else if (from == enum_from.enum_from_follow_dlg) {
				obj3 = 9;
			} else {
				obj3 = 0;
			}

			// The report is sent before the app is launched and the calling activity is finished.
			new ReportBuilder().setModule("QQ_now_room").setAction("jump").
			put("obj3", obj3).
			put("anchor", ApkDownloadMgr.getInstance().getAnchor()).
			put("roomid", ApkDownloadMgr.getInstance().getRoomId()).
			put("source", SourceHolder.source).send();

			launchAndClose(ctx);
		} else {
			// Marked manual first, so the status changes that follow reach listeners.
			setManualDownload(true);

			// Checks the files directly rather than through hasDownloadedApk.
			if (fileExists(nowApkPath) || fileExists(getCommonApkPath())) {
				Logger2.info(TAG, "独立版已下载，无需下载,直接安装");
				installApk();
			} else if (isDownloading()) {
				// The running download continues; since manualDownload is now true, it installs on
				// completion.
				Logger2.info(TAG, "独立版下载中，或者已经启动了下载，无需下载 " + downloadStarted);
			} else {
				startDownloadTask();
			}
		}
	}

	public void launchNowApp() {
		Logger2.info(TAG, "开始启动逻辑");

		if (!isNowInstalled()) {
			Logger2.info(TAG, "独立版未经安装,无法启动");
		} else {
			Uri uri;
			// A roomId of 0 means no room is known, so the link opens the main page instead of a
			// room.
			if (roomId != 0) {
				uri = Uri.parse("tnow://openpage/anchor?roomid=" + roomId);
			} else {
				uri = Uri.parse("tnow://openpage/main");
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK is needed because the application context, not an activity, starts the
			// intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppRuntime.getAppContext().startActivity(intent);

			hideTip();
		}
	}

	public void launchAndClose(Context ctx) {
		launchNowApp();
		// instanceof is false for null; only an activity can be finished.
		if (ctx != null && ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			activity.finish();
		}
	}

	public void pauseDownload() {
		Logger2.info(TAG, "暂停下载");

		showTip = false;
		StorageCenter.putBoolean("ShowTip", showTip);

		mDownloader.cancel();
		downloading = false;
		paused = true;
		// Listeners are notified only when the status actually changes, so repeated pauses send
		// one event.
		if (status != Status.Pause) {
			status = Status.Pause;
			notifyStatusChanged();
		}

		hideTip();
	}

	public void resumeDownload() {
		Logger2.info(TAG, "继续下载");

		// startDownloadTask sets the Downloading status and notifies listeners.
		showTip = false;
		StorageCenter.putBoolean("ShowTip", showTip);

		startDownloadTask();
	}

	// 由 hasDownloadedApk() 置位，之后 isNowInstalled() 直接返回缓存结果
	private static boolean installCheckDone = false;
	private static boolean installCheckCached = false;

	/**
	 * Returns true when login is disabled; otherwise scans the installed package list for the
	 * standalone package. The cached answer is used only after hasDownloadedApk sets
	 * installCheckDone, so until then each call rescans, and afterwards the last computed answer
	 * stays fixed for the process.
	 */
	public static boolean isNowInstalled() {
		if(installCheckDone){
			return installCheckCached;
		}
		if (!AppConfig.isLoginEnabled()) {
			installCheckCached = true;
			return true;
		}
		List<PackageInfo> packages = AppRuntime.getAppContext()
				.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals("com.tencent.now")) {
				installCheckCached = true;
				return true;
			}
		}
		installCheckCached = false;
		return false;
	}

	/**
	 * Null or empty paths give false without touching the disk.
	 */
	public boolean fileExists(String fullPath) {
		if (fullPath == null || "".equalsIgnoreCase(fullPath)) {
			return false;
		}
		File f = new File(fullPath);
		return f.exists();
	}

	/**
	 * Returns false when the source is missing, otherwise the result of File.renameTo.
	 */
	public boolean renameFile(String fullOldPath, String fullNewPath) {
		if (!fileExists(fullOldPath)) {
			return false;
		}
		File oldFile = new File(fullOldPath);
		File newFile = new File(fullNewPath);
		return oldFile.renameTo(newFile);
	}

	/**
	 * Returns false for a null or empty path, or when the delete does not happen.
	 */
	public boolean deleteFile(String path) {
		if (path == null || "".equalsIgnoreCase(path)) {
			return false;
		}
		File file = new File(path);
		return file.delete();
	}
	/**
	 * Recursing on the parent first is needed because File.mkdir creates only the last path
	 * element.
	 */
	private void ensureDirectory(String dst) {
		File d = new File(dst); 
		if( !d.exists() ) {
			// 确保父目录存在
			if( !d.getParentFile().exists() ) {
				ensureDirectory(d.getParent());
			}
			d.mkdir();
		}
		return;
	}
	
	/**
	 * Creates the directory on every call, so callers get a path whose directory exists.
	 */
	private String getDownloadDir() {
		String path = externalDir + "/tencent/now/";
		ensureDirectory(path);
		return path;
	}
	
	/**
	 * Staging file for copies; this is a different file from the tempApkPath field the downloader
	 * writes.
	 */
	public String getTempApkPath(){
		return getDownloadDir() + "now_download_temp.apk";
	}
	
	public String getCommonApkPath(){
		return getDownloadDir() + "now_download_common.apk";
		
	}
	
	
	/**
	 * Runs on a background thread. It copies into the staging file and then renames it, so the
	 * common path appears only after a complete copy. When the common file already exists,
	 * onSuccess runs at once and the input is left untouched. Either callback may be null and runs
	 * on that background thread.
	 */
	public void copyApkToCommonDir(final String inputApk, final Runnable onSuccess, final Runnable onError){
		BackgroundTaskRunner.post(new Runnable() {
			@Override
			public void run() {
				//先判断common文件是否已存在
				if(fileExists(getCommonApkPath())){
					if(onSuccess != null){
						onSuccess.run();
					}
					return;
				}
				
				String copyTo = getTempApkPath();
				
				//先删除temp文件
				if(fileExists(copyTo)){
					deleteFile(copyTo);
				}
				
				File in = new File(inputApk);
				File out = new File(copyTo);
				try {
					// If the staging file cannot be created, the error is reported before any
					// stream is opened.
					out.createNewFile();
				} catch (IOException e2) {
					if(onError != null){
						onError.run();
					}
					return;
				}
				boolean success = false;
				FileInputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					// 创建字节输入流对象
					inputStream = new FileInputStream(in);
					// 创建字节输出流对象
					outputStream = new FileOutputStream(out);
					// 创建缓冲区
					byte[] buffer = new byte[1024];
					// 定义读取的长度
					int len = 0;
					// 循环读取文件
					while ((len = inputStream.read(buffer)) != -1) {
						// 写入到输出流中
						outputStream.write(buffer, 0, len);
					}
					// Reached only after the whole input has been read to end of file.
					success = true;
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally { 
					org.apache.commons.io.IOUtils.closeQuietly(inputStream);
					org.apache.commons.io.IOUtils.closeQuietly(outputStream);
				}
				// Removes the partial staging file before reporting the error.
				if(success == false){
					out.delete();
					deleteFile(copyTo);
					if(onError != null){
						onError.run();
					}
				}else{
					renameFile(copyTo, getCommonApkPath());
					if(onSuccess != null){
						onSuccess.run();
					}
				}
			}
		}, "copyToCommonDir");
	}
	
	/**
	 * On success the temporary file is deleted, the package is marked ready and any pending
	 * install is posted. On failure the temporary file is renamed to nowApkPath, replacing any
	 * file already there.
	 */
	private void moveTempApk() {
		Logger2.info(TAG, "拷贝temp文件到真实路径");
		if (!fileExists(tempApkPath)) {
			Logger2.info(TAG, "temp文件不存在");
			return;
		}
		
		copyApkToCommonDir(tempApkPath, new Runnable() {
			public void run() {
				deleteFile(tempApkPath);
				commonApkReady = true;
				// Cleared before posting, so one finished copy triggers at most one install.
				if(installPending){
					installPending = false;
					BackgroundTaskRunner.post(new Runnable() {
						public void run() {
							installApk();
						}
					});
				}
			}
		}, new Runnable() {
			public void run() {
				if (fileExists(nowApkPath)) {
					deleteFile(nowApkPath);
				}
				renameFile(tempApkPath, nowApkPath);
			}
		});
	}

	/**
	 * The first call checks the disk and sets installCheckDone, which also freezes the
	 * isNowInstalled cache; later calls just return commonApkReady. For example, a first call with
	 * only now.apk present starts a background copy and returns false; once the copy succeeds,
	 * now.apk is deleted and later calls return true.
	 */
	public boolean hasDownloadedApk() {
		if(installCheckDone){
			return commonApkReady;
		}else{
			installCheckDone = true;
		}
		
		boolean hasOldFile = fileExists(nowApkPath);
		boolean hasNewFile = fileExists(getCommonApkPath());
		if(hasOldFile == false && hasNewFile == false){
			//都不存在
			commonApkReady = false;
		}else{
			//旧的存在
			if(hasOldFile){
				copyApkToCommonDir(nowApkPath, new Runnable() {
					public void run() {
						deleteFile(nowApkPath);
						commonApkReady = true;
					}
				}, null);
			}else{
				//新的存在
				commonApkReady = true;
			}
		}
		return commonApkReady;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Integer percent; for example completed 512 of total 2048 gives 51200 / 2048 = 25. A total of
	 * 0 gives 0 instead of dividing by zero.
	 */
	public long getProgressPercent() {
		return total != 0 ? ((completed * 100) / total) : 0;
	}

	/**
	 * downloadStarted is set before the downloader starts; listeners hear only an actual change of
	 * status.
	 */
	private void startDownloadTask() {
		downloadStarted = true;
		mDownloader.start();
		downloading = true;
		paused = false;
		if (status != Status.Downloading) {
			status = Status.Downloading;
			notifyStatusChanged();
		}
	}

	/**
	 * Every call notifies listeners, which happens only when manual; turning manual on also clears
	 * the stored tip.
	 */
	public void setManualDownload(boolean manual) {
		Logger2.info(TAG, "标记为手动下载");

		manualDownload = manual;
		if (manualDownload) {
			showTip = false;
			StorageCenter.putBoolean("ShowTip", showTip);
		}

		notifyStatusChanged();
	}

	public boolean isManualDownload() {
		return manualDownload;
	}

	/**
	 * Does nothing when the app is installed or no package counts as downloaded. It prefers
	 * nowApkPath over the common path, and with neither file present it only hides the tip. It
	 * runs directly when a manual download finishes, and again through installPending after the
	 * copy.
	 */
	private void installApk() {

		if (isNowInstalled()) {
			return;
		}
		
		if (! hasDownloadedApk()) {
			Logger2.info(TAG, "独立版没有下载完成，无法安装");
			return;
		}

		// 0 marks a user-started download, 1 a silent one.
		int obj1 = manualDownload ? 0 : 1;
		new ReportBuilder()
				.setModule("QQ_now_room")
				.setAction("install_android_apk")
				.put("obj1", obj1)
				.put("anchor",
						ApkDownloadMgr.getInstance().getAnchor())
				.put("roomid",
						ApkDownloadMgr.getInstance().getRoomId())
				.put("source", SourceHolder.source).send();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(fileExists(nowApkPath)){
			File ff = new File(nowApkPath);
			Uri uri = Uri.fromFile(ff);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}else if(fileExists(getCommonApkPath())){
			File ff = new File(getCommonApkPath());
			Uri uri = Uri.fromFile(ff);
			intent.setDataAndType(uri,	"application/vnd.android.package-archive");
		}else{
			hideTip();
			return;
		}
		AppRuntime.getAppContext().startActivity(intent);
		hideTip();
	}

	/**
	 * Progress reaches listeners only in manual mode.
	 */
	private void notifyProgress(long completed, long total) {
		if (manualDownload) {
			for (ApkDownloadListener l : listeners) {
				l.onProgress(completed, total);
			}
		}
	}

	private void notifyStatusChanged() {
		if (manualDownload) {
			for (ApkDownloadListener l : listeners) {
				l.onStatusChanged(status);
			}
		}
	}

	private ApkDownloader.DownloadListener mDownloadCallback = new ApkDownloader.DownloadListener() {

		@Override
		public void onResult(boolean success, int responseCode, String errMsg) {
			// Cleared on both outcomes, so a later start is not blocked.
			downloading = false;
			if (success) {
				status = Status.Downloaded;

				int obj1 = manualDownload ? 0 : 1;
				new ReportBuilder()
						.setModule("QQ_now_room")
						.setAction("download_android_apk")
						.put("obj1", obj1)
						.put("anchor",
								ApkDownloadMgr.getInstance().getAnchor())
						.put("roomid",
								ApkDownloadMgr.getInstance().getRoomId())
						.put("source", SourceHolder.source).send();

				notifyStatusChanged();

				// The copy runs in the background, so installApk just below may not find a ready
				// package yet; installPending makes the copy's success path try again.
				moveTempApk();

				if (manualDownload) {
					installPending = true;
					installApk();
				} else {
					showTip(tipType.enum_tipType_download);
				}

				// Starts only if a pulse view is set and the package counts as downloaded.
				startPulseAnimation();

			} else {
				status = Status.NotDownload;
				notifyStatusChanged();
			}
		}

		@Override
		public void onProgress(long completed_, long total_) {
			// Listeners get the new values before the fields are updated, so getProgressPercent
			// called inside onProgress still reflects the previous report.
			notifyProgress(completed_, total_);

			completed = completed_;
			total = total_;
		}

	};
	private NotificationListener<RoomListEvent> roomListListener = new NotificationListener<RoomListEvent>() {
		@Override
		public void onEvent(RoomListEvent logoutEvent) {
			// Event code 0 raises the send-gift tip, which showTip allows only once.
			if (logoutEvent.code == 0) {
				showTip(tipType.enum_tipType_sendgift);
			}
		}
	};

	/**
	 * These values feed every report and the room passed to the launched app.
	 */
	public void setRoomAndAnchor(long room, long anchor) {
		roomId = room;
		anchorRoomId = anchor;
	}

	public void setJumpRoomId(long jumpto) {
		jumpRoomId = jumpto;
	}

	private BottomTipView tipView;

	/**
	 * Attaching a view hides it and clears the persisted tip flag.
	 */
	public void setTipView(BottomTipView tv) {
		tipView = tv;
		hideTip();
	}

	private void hideTip() {
		if (tipView != null) {
			tipView.setVisibility(View.GONE);
		}
		showTip = false;
		StorageCenter.putBoolean("ShowTip", showTip);
	}

	/**
	 * Updates only flags and StorageCenter, not the view. It is skipped while manual progress is
	 * shown. The download tip can be raised every time; each other type is raised at most once,
	 * remembered across runs.
	 */
	public void showTip(final tipType tiptype) {
		
		if(status == Status.Downloading || status == Status.Pause){
			if(manualDownload){
				//显示进度条的时候不显示气泡
				Logger2.info(TAG, "显示进度条的时候不显示气泡");
				return;
			}
		}

		switch (tiptype) {
		case enum_tipType_download:
			showTip = true;
			StorageCenter.putBoolean("ShowTip", showTip);
			currentTipType = tipType.enum_tipType_download;
			StorageCenter.putInt("TipType", currentTipType.ordinal());
			break;
		case enum_tipType_danmu:
			if (danmuTipShown) {
				Logger2.info(TAG, "本已经显示过一次弹幕tip,本次不显示");
				return;
			}
			showTip = true;
			StorageCenter.putBoolean("ShowTip", showTip);
			currentTipType = tipType.enum_tipType_danmu;
			StorageCenter.putInt("TipType", currentTipType.ordinal());

			danmuTipShown = true;
			StorageCenter.putBoolean("HasShownDanmuTip", danmuTipShown);
			break;
		case enum_tipType_sendgift:
			if (sendGiftTipShown) {
				Logger2.info(TAG, "已经显示过一次送礼物tip,本次不显示");
				return;
			}
			showTip = true;
			StorageCenter.putBoolean("ShowTip", showTip);
			currentTipType = tipType.enum_tipType_sendgift;
			StorageCenter.putInt("TipType", currentTipType.ordinal());

			sendGiftTipShown = true;
			StorageCenter.putBoolean("HasShownSendGiftTip", sendGiftTipShown);
			break;
		case enum_tipType_switchroom:
			if (switchRoomTipShown) {
				Logger2.info(TAG, "已经显示过一次切换房间tip,本次不显示");
				return;
			}
			showTip = true;
			StorageCenter.putBoolean("ShowTip", showTip);
			currentTipType = tipType.enum_tipType_switchroom;
			StorageCenter.putInt("TipType", currentTipType.ordinal());

			switchRoomTipShown = true;
			StorageCenter.putBoolean("HasShownSwitchRoomTip",
					switchRoomTipShown);
			break;
		case enum_tipType_upgrade:
			if (upgradeTipShown) {
				Logger2.info(TAG, "已经显示过一次升级,本次不显示");
				return;
			}
			showTip = true;
			StorageCenter.putBoolean("ShowTip", showTip);
			currentTipType = tipType.enum_tipType_upgrade;
			StorageCenter.putInt("TipType", currentTipType.ordinal());
			upgradeTipShown = true;
			StorageCenter.putBoolean("HasShownUpgrade", upgradeTipShown);
			break;
		default:
			return;
		}
	}

	/**
	 * ctx must be a FragmentActivity; a null ctx or an installed app shows nothing.
	 */
	public void showGuideDialog(Context ctx, long first, long second, long anchor) {
		if(status == Status.Downloading || status == Status.Pause){
			if(manualDownload){
				//显示进度条的时候不显示对话框
				Logger2.info(TAG, "显示进度条的时候不显示对话框");
				return;
			}
		}

		if (ctx != null) {
			if (isNowInstalled()) {
				Logger2.info(TAG, "已经安装过就不在弹");
			} else {
				MiniUserInfoDialog dlg = MiniUserInfoDialog.newInstance(anchor, first,
						second, anchor);
				try {
					// show can throw IllegalStateException, which is logged instead of
					// propagating.
					dlg.show(((FragmentActivity) ctx)
							.getSupportFragmentManager(), "download_app_quide_dialog");
				} catch (IllegalStateException e) {
					Logger2.error(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * The stored TipType indexes values() directly, so it must lie in 0 to 4.
	 */
	private void loadTipState() {
		danmuTipShown = StorageCenter.getBoolean("HasShownDanmuTip", false);
		sendGiftTipShown = StorageCenter.getBoolean("HasShownSendGiftTip",
				false);
		switchRoomTipShown = StorageCenter.getBoolean("HasShownSwitchRoomTip",
				false);
		upgradeTipShown = StorageCenter.getBoolean("HasShownUpgrade", false);
		guideDialogShown = StorageCenter.getBoolean("HasGuideDialog", false);

		showTip = StorageCenter.getBoolean("ShowTip", false);

		int tiptypeVal = StorageCenter.getInt("TipType", 0);
		currentTipType = tipType.values()[tiptypeVal];

		Logger2.info(TAG, "HasShownDanmuTip:" + danmuTipShown
				+ " HasShownSendGiftTip:" + sendGiftTipShown
				+ " HasShownSwitchRoomTip:" + switchRoomTipShown
				+ " HasShownUpgrade:" + upgradeTipShown + " HasGuideDialog:"
				+ guideDialogShown + " ShowTip:" + showTip + " TipType:"
				+ currentTipType);
	}

	public long getAnchor() {
		return anchorRoomId;
	}

	public long getRoomId() {
		return roomId;
	}

	// The room's bottom download tip is shown once per install
	public static boolean hasShownTip() {
		return StorageCenter.getBoolean("HasShownBottomTip", false);
	}

	public void markTipShown() {
		StorageCenter.putBoolean("HasShownBottomTip", true);
	}

	public tipType getTipType() {
		return currentTipType;
	}

	/**
	 * For one SDK id the old context is dropped before a new one is stored.
	 */
	public void resetContextIfNeeded(){
		if(AppConfig.getSdkId() == 406){
			context = null;
		}
	}
	
	/**
	 * Shared with delayedDialogTask; the last startDownloadDelayed call decides what every pending
	 * task uses.
	 */
	long anchorId;
	Context context;
	boolean enabled = true;

	/**
	 * Runs 10 s after being posted. It shows nothing while manual progress is visible or the app
	 * is installed. Orientation comes from the decor view: width below height counts as portrait.
	 * Landscape only logs, and room apps never show the dialog.
	 */
	Runnable delayedDialogTask = new Runnable() {
		@Override
		public void run() {
			if(context!=null){
				if ((status == Status.Downloading || status == Status.Pause)
						&& manualDownload) {
					Logger2.info(TAG, "显示进度条的时候不显示对话框2");
				} else {
					if (isNowInstalled()) {
						Logger2.info(TAG, "已经安装过就不在弹");
					} else {
						// The source is committed before orientation is checked, so it is recorded
						// even when no dialog appears.
						AppRuntime.getRuntime(RedpackageMgr.class).commitSource(16);
						
						DelayGuideDialog delayguideDlg = DelayGuideDialog.newInstance(
								anchorId, 0L, 0L, anchorId);
						
						try{
							boolean portraitUI = ((Activity)context).getWindow().getDecorView().getWidth() 
									< ((Activity)context).getWindow().getDecorView().getHeight();
							if(portraitUI){
								Logger2.info(TAG, "activity in portrait");
								if(AppConfig.isRoomApp() == false){
									delayguideDlg.show(
											((FragmentActivity) context)
													.getSupportFragmentManager(),
											"delay_show_dialog");
								}
							}
							else {
								Logger2.info(TAG, "activity in landscape");
							}
						}catch(IllegalStateException e){
							Logger2.error(TAG, e.getMessage());
						}
					}
				}
			}
		}
	};

	/**
	 * Only schedules the guide dialog; each call posts another task, and all of them read the
	 * current context and anchorId.
	 */
	public void startDownloadDelayed(Context ctx, long anchor) {
		resetContextIfNeeded();
		anchorId = anchor;
		context = ctx;
		BackgroundTaskRunner.postDelayed(delayedDialogTask, 10000L);
	}
	

	/**
	 * startPulseAnimation does nothing while this is null.
	 */
	View pulseView;

	/**
	 * Restarts itself when each 1 s pulse ends, so it loops until the view is cleared, the app is
	 * installed or no package counts as downloaded.
	 */
	private void startPulseAnimation() {
		if (pulseView != null && !isNowInstalled() && hasDownloadedApk()) {
			YoYo.with(Techniques.Pulse).duration(1000L)
					.withListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animator) {
							startPulseAnimation();
						}

					}).playOn(pulseView);
		}
	}

}
