/*
 * Picks which IO monitors to set up from the test type and what the device supports, starts them
 * once on a background thread, and on stop ends SQL monitoring and saves the native hook data.
 * Type 1 sets native IO, type 2 SQLite, and type 3 both or whichever one is supported; other
 * values set nothing.
 */
package com.tencent.magnifiersdk.io;

import android.content.Context;

import com.tencent.magnifiersdk.MagnifierSdk;
import com.tencent.magnifiersdk.tools.DeviceSupport;
import com.tencent.magnifiersdk.tools.LogTags;
import com.tencent.magnifiersdk.io.util.HookTypes;

public class IoTester {
		
	private static final String logTag = LogTags.forClass(IoTester.class);
	private IoHook hookTask = null;
	private SqlIoTask sqlTask = null;
		
	/**
	 * Set once the thread is launched, so later start3 calls do nothing.
	 */
	private boolean started = false;
	
	public IoTester(Context ctx, int testType, String appName){
		switch(testType){
		// native IO only
		case 1:
			if(DeviceSupport.canHookNativeIo()){
				// The shared IoHook instance, so its type and target are overwritten by each
				// tester built.
				hookTask = IoHook.getInstance();
				hookTask.setHookType(HookTypes.NATIVE_IO);
				hookTask.setHookTarget(appName);
			}else{
				MagnifierSdk.s_Log.warn(logTag, "your phone can't support IO test now");
			}
			break;
		// SQLite IO only
		case 2:
			if(DeviceSupport.canHookSqlIo()){
				sqlTask = new SqlIoTask(appName);
				hookTask = IoHook.getInstance();
				hookTask.setHookType(HookTypes.SQLITE_IO);
				hookTask.setHookTarget(appName);
			}else{
				MagnifierSdk.s_Log.warn(logTag, "your phone can't support SQL test now");
			}
			break;
		// both, falling back to whichever one is supported
		case 3:
			if(DeviceSupport.canHookSqlIo() && DeviceSupport.canHookNativeIo()){
				hookTask = IoHook.getInstance();
				hookTask.setHookType(HookTypes.SQLITE_AND_NATIVE_IO);
				hookTask.setHookTarget(appName);
				sqlTask = new SqlIoTask(appName);
			}else if(DeviceSupport.canHookNativeIo()){
				hookTask = IoHook.getInstance();
				hookTask.setHookType(HookTypes.NATIVE_IO);
				hookTask.setHookTarget(appName);
				MagnifierSdk.s_Log.warn(logTag, "your phone can't support SQL test now");
			}else if(DeviceSupport.canHookSqlIo()){
				sqlTask = new SqlIoTask(appName);
				hookTask = IoHook.getInstance();
				hookTask.setHookType(HookTypes.SQLITE_IO);
				hookTask.setHookTarget(appName);
				MagnifierSdk.s_Log.warn(logTag, "your phone can't support IO test now");
			}
			break;
		}
	}
	
	public void start3(){
		if(!started){
			// The hook starts before the SQL task, both off the caller's thread.
			new Thread(new Runnable(){
				@Override
				public void run() {
					if(hookTask != null){
						hookTask.start();
					}
					if(sqlTask != null){
						sqlTask.start();
					}
				}
			}).start();
			this.started = true;
		}
	}

	public void stop() {
		// If the thread has not yet started the hook, saveData finds no hook and does nothing.
		if(sqlTask != null){
			sqlTask.stop();
		}
		if(hookTask != null){
			hookTask.saveData();
		}
	}
}
