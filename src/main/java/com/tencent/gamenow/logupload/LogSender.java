/*
 * Lets the user pick one of the last three days, zips that day's log folder into a fixed temp file
 * in the log directory, and shares it. showLogDateDialog drives the flow. Its click handler builds
 * the zip and then calls the share step, which reads the same fixed path. Sharing goes through an
 * ACTION_SEND intent limited to the first app whose package or activity name contains a fixed
 * fragment.
 */
package com.tencent.gamenow.logupload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.tencent.misc.utils.ZipUtils;
import com.tencent.wns.client.WnsLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 日志文件发送
 */
public class LogSender {
	Context           context = null;
	
	public LogSender( Context context )
	{
		this.context = context;
	}
	
	public void showLogDateDialog()
	{
		// With no context, no dialog is shown.
		if ( context != null )
		{
			String paths[] = {
				"今天",
				"昨天",
				"前天"
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle("选择要发送的log");
	        builder.setItems( paths, new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Any earlier archive at this fixed path is removed before the new one is
						// built.
						new File( WnsLog.getLogDir().getPath() + "/" + "log_tmp.zip").delete();
						// which is the item index, so 0, 1 or 2 whole days are subtracted. For
						// example, which = 2 subtracts 172,800,000 ms, which stays within int
						// range.
						Long timestamp = System.currentTimeMillis() - which*1000*3600*24;
						// The formatted date names the log-directory subfolder to zip. If that
						// folder is missing, the resulting exception shows the no-log toast.
						String date = new SimpleDateFormat("yyyy-MM-dd").format( timestamp );
						ZipUtils.zipFile( WnsLog.getLogDir().getPath() + "/" + date,
								WnsLog.getLogDir().getPath() + "/" + "log_tmp.zip" );
						shareLogToQQ();
					} catch (Exception e) {
						Toast.makeText( context, "没有这一天的log", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
	        AlertDialog alert = builder.create();
	        alert.show();
		}
	}
	
	private void shareLogToQQ() {
		if ( context == null )
			return;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		// If no app handles the intent at all, nothing happens and no toast is shown.
		if (!resInfo.isEmpty()) {
			boolean hasFlag = false ;
			for (ResolveInfo info : resInfo) {
				// Both names are lowercased before the substring check, and the first match wins.
				if ( info.activityInfo.packageName.toLowerCase().contains("tencent.mobileqq") 
						|| 
						info.activityInfo.name.toLowerCase().contains("tencent.mobileqq")
					)
				{
					File zip = new File( WnsLog.getLogDir().getPath() + "/" + "log_tmp.zip" );
					// Below Android 7.0 the zip goes as a file:// uri, from 7.0 on as a FileProvider uri
					// that the receiving app is granted to read.
					intent.putExtra( Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile( zip )
							: FileProvider.getUriForFile( context, "com.tencent.gamenow.fileProvider", zip ) );
					intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
					intent.setPackage(info.activityInfo.packageName);
					hasFlag = true ;
					break ;
				}
			}
			if ( hasFlag )
			{
				context.startActivity(Intent.createChooser(intent, "Select"));
			}else
			{
				Toast.makeText( context, "没有安装QQ", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
