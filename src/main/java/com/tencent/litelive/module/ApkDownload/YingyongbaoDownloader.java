/*
 * Downloads an APK into external storage by writing to a temp path and renaming the file to the
 * final path when the download reports success. The constructor fixes both paths, deletes any
 * leftover temp file and builds the downloader. downloadSilently waits 10 seconds, then starts the
 * download only on Wi-Fi and only when the package is not installed, the final file is absent and
 * no download is in flight. The listener feeds byte counts to getProgress and moves status between
 * NotDownload and Downloaded, and startDownload sets Downloading; resume restarts the download
 * without these checks.
 */
package com.tencent.litelive.module.ApkDownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.mid.util.Util;
import com.tencent.now.app.AppRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YingyongbaoDownloader implements LoginPlatform {
	private static final ApkDownloadMgr downloadMgr = new ApkDownloadMgr();
	private boolean pendingFlag = false;
	private boolean downloading = false;
	private boolean paused = false;
	private long downloadedBytes = 0L;
	private long totalBytes = 0L;
	private long lastTick = 0L;
	private boolean showTip = false;
	private boolean spareFlagJ = false;
	private boolean spareFlagK = false;
	private boolean spareFlagL = false;
	private boolean spareFlagM = false;
	private boolean spareFlagN = false;
	
	private String storageDir;
	private String apkPath;
	private String tempApkPath;
	private ArrayList<Object> pendingCallbacks = new ArrayList();
	private ApkDownloader downloader;
	private Status status = Status.NotDownload;

	/**
	 * Runs when the download finishes. It clears the downloading flag in both cases, so a later
	 * silent attempt can start again after a failure.
	 */
	private ApkDownloader.DownloadListener downloadCallback = new ApkDownloader.DownloadListener(){

		@Override
		public void onResult(boolean ok, int errcode, String path) {
			YingyongbaoDownloader.this.downloading = false;
			if (ok) {
				Logger2.debug("YingyongbaoDownloadMgr", "download ok");
				status = Status.Downloaded;
				
				if(pendingFlag){
					
				}
				// Status is already Downloaded before the move, but isDownload checks only the
				// final path, so it reports true once the rename has happened.
				copyTempToFinal();
				
			} else {
				status = Status.NotDownload;
				Logger2.error("YingyongbaoDownloadMgr", "download fail");
			}
		}

		@Override
		public void onProgress(long downloaded, long total) {
			YingyongbaoDownloader.this.downloadedBytes = downloaded;
			YingyongbaoDownloader.this.totalBytes = total;
		}
	};
	
	public enum Status{
        NotDownload,
        Downloading,
        Pause,
        Downloaded,
        Installed
    }
	
	@Override
	public void onCreate(Context context) {
	}
	@Override
	public void onDestroy() {
	}
	
	
	public YingyongbaoDownloader() {
		//1.对存储目录的处理
		try{
			// If reading external storage throws, storageDir falls back to ".", and both paths
			// become relative, for example ./now/now-auto.apk.
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}catch(RuntimeException e){
			storageDir = ".";
		}
		apkPath = storageDir + "/now/now-auto.apk";
		tempApkPath = storageDir + "/now/temp-auto.apk";
		
		//2.清空临时文件
		File f = new File(tempApkPath);
		// A temp file from an earlier run is removed before the downloader is pointed at that same
		// path.
		if(f.exists()){
			Logger2.info("YingyongbaoDownloadMgr","清空临时文件");
			f.delete();
		}
		String url = "https://downloads.example/now/now_50005.apk";
		// The downloader is only built here; nothing is fetched until startDownload calls start.
		downloader = (new ApkDownloader(AppRuntime.getAppContext(),url,tempApkPath,downloadCallback));
		
	}
	
	public boolean getIsShowTip(){
		return showTip;
	}
	
	public void downloadSilently(){
		Logger2.info("YingyongbaoDownloadMgr", "Yingyongbao start delay download");
		// Runs downloadSilently_imp 10000 ms later on the background runner.
		BackgroundTaskRunner.postDelayed(new Runnable() {
			@Override
			public void run() {
				downloadSilently_imp();
			}
		},10000);
	}
	
	public void downloadSilently_imp(){
		Logger2.info("YingyongbaoDownloadMgr", "开始静默下载逻辑");
		// judge the net state
		if (!Util.isWifiNet(AppRuntime.getAppContext())){
			Logger2.info("YingyongbaoDownloadMgr", "非wifi网络，无需静默下载");
		}else {
			// Checks run in order (installed, final file present, download in flight), and only
			// when all three fail does a new download start.
			if (isInstalled()) {
				Logger2.info("YingyongbaoDownloadMgr", "独立版已经安装,无需下载");
				status = Status.Installed;
			}else if (isDownload()){
				Logger2.info("YingyongbaoDownloadMgr", "已下载，无需下载");
				status = Status.Downloaded;
			}else if (isDownloading()){
				Logger2.info("YingyongbaoDownloadMgr", "独立版下载中，无需下载");
				status = Status.Downloading;
			}
			else {
				startDownload();
			}
		}
	}

	public void resume(){
		Logger2.info("YingyongbaoDownloadMgr", "继续下载");
		showTip = false;
		// The cleared tip flag is saved under "ShowTip" before the download restarts.
		StorageCenter.putBoolean("ShowTip", showTip);
		startDownload();
	}
	
	public static boolean isInstalled(){
		boolean isInstall = false;
		String pkgName = "com.tencent.now";
		// Scans every installed package for an exact name match and stops at the first hit.
		List<PackageInfo> apps = AppRuntime.getAppContext().getPackageManager().getInstalledPackages(0);
    	for (int i = 0; i < apps.size(); i ++) {
			PackageInfo pinfo = (PackageInfo) apps.get(i);
			if (pinfo.packageName.equals(pkgName)) {
				isInstall = true;
				break;
			}
		}	
    	return isInstall;
	}

	
	private void copyTempToFinal(){
		//1.将temp路径的文件拷贝到真实的路径
		Logger2.info("YingyongbaoDownloadMgr", "拷贝temp文件到真实路径");
		File src = new File(tempApkPath);
		// With no temp file there is nothing to move, and the method returns quietly.
		if(src.exists() == false){
			Logger2.info("YingyongbaoDownloadMgr", "temp文件不存在");
			return ;
		}
		File dest = new File(apkPath);
		// Any existing final file is deleted first, then renameTo moves the temp file without
		// copying its bytes.
		if(dest.exists()){
			dest.delete();
		}
		src.renameTo(dest);
	}

	public boolean isDownload(){
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			return true;
		}
		return false;
	}
	
	
	public boolean isDownloading(){
		return downloading;
	}
	
	public boolean isPause(){
		return paused;
	}
	
	public long getProgress(){
		if(totalBytes != 0){
			// Gives an integer percentage, for example 512 of 2048 bytes gives 51200 / 2048 = 25;
			// a total of 0 returns 0 instead of dividing.
			return downloadedBytes * 100 / totalBytes;
		}
		return 0;
	}
	
	private void startDownload(){
		// The flags are set after start() returns, and paused is cleared so isPause reports false.
		ApkDownloader downloader = this.downloader;
		downloader.start();
        downloading = true;
        paused = false;
        if(status != Status.Downloading){
        	status = Status.Downloading;
        }
	}

}
