/*
 * Keeps one shared instance that stores a hook type and target, then on start builds a
 * NativeMethodHook with them. The setters must run before start, since start reads those fields.
 */
package com.tencent.magnifiersdk.io;

import com.tencent.magnifiersdk.io.util.NativeMethodHook;

public class IoHook extends IoHookBase {

	static IoHook instance = null;
	private NativeMethodHook hook = null;
	private int hookType;
	private String hookTarget = null;
	
	private IoHook(){}
	
	public static IoHook getInstance(){
		if(instance == null){
			instance = new IoHook();
		}
		return instance;
	}
	
	public void setHookType(int hookType){
		this.hookType = hookType;
	}
	
	public void setHookTarget(String target){
		this.hookTarget = target;
	}
	
	@Override
	void start() {
		hook = new NativeMethodHook();
		hook.startHook(this.hookType, hookTarget);
	}
	
	void saveData(){
		// Before start the hook is still null, so saving does nothing.
		if(hook != null){
			hook.saveNativeData();
		}
	}
}
