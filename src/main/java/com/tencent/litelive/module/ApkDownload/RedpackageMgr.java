/*
 * Shows a red-packet countdown overlay inside a view supplied by the caller, and opens a
 * download-guide dialog when the overlay is tapped. onCreate resolves ten drawables into a stack
 * and stores the context that giveMeContainer later inflates with, so it must run first.
 * giveMeContainer checks shouldShow, then starts a repeating swing on the container and a chain of
 * zoom-ins that pops one picture per step until the stack is empty and the container is hidden.
 * The showing flag, set for the run and cleared at its end or on tap, drives delayShow.
 */
package com.tencent.litelive.module.ApkDownload;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.utils.AppConfig;
import com.tencent.room.R;

import java.util.Stack;

public class RedpackageMgr implements LoginPlatform {
	boolean showing = false;
	/**
	 * Filled with redpackage1 through redpackage10 in that order, so pops yield 10 first and 1
	 * last, giving a countdown.
	 */
	Stack<Integer> pictureStack = new Stack<Integer>();
	View container;
	ImageView countDownImage;
	Context context;
	/**
	 * Set to 13 by showGuideDialog; otherwise holds whatever callers pass to commitSource.
	 */
	int source;
	
	@Override
	public void onCreate(Context context){
		this.context = context;
		for(int i=1; i<=10; i++){
			String name = "redpackage" + i;
			Logger2.error("redpackage_log", name);
			pictureStack.push(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		}
	}
	
	@Override
	public void onDestroy(){
		
	}
	
	public void commitSource(int source){
		this.source = source;
	}
	
	public int getSource(){
		return source;
	}
	
	public void giveMeContainer(View container){
		this.container = container;
		if(shouldShow()){
			showing = true;
			startSwing();
			//show the first animation
			View rootView = View.inflate(context, R.layout.layout_download_apk_redpackage, (ViewGroup)this.container);
			countDownImage = (ImageView) rootView.findViewById(R.id.count_down_number);
			// This 100 ms zoom runs before any picture is set, and its end starts the
			// one-second-per-picture chain.
			YoYo.with(Techniques.ZoomIn)
			.duration(100)
			.withListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animator) {
				}
			})
			.withListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					showNextPicture();
				}
			})
			.playOn(countDownImage);
			rootView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Emptying the stack means the next showNextPicture call, fired by the
					// animation still running, hides the container and ends the chain.
					pictureStack.clear();
					v.setVisibility(View.GONE);
					showing = false;
					showGuideDialog();
				}
			});
		}
	}
	
	private void showGuideDialog(){
		commitSource(13);
		if(AppConfig.shouldShowGuideDownload()){
			try {
				// If the container's context is not a FragmentActivity, the cast throws and the
				// exception is only logged.
				RedpackageGuideDialog.newInstance().show(((FragmentActivity)container.getContext()).getFragmentManager(), "showGuideDialog");
			} catch (Exception e) {
				Logger2.error("redpackage_log", e.getMessage());
			}
		}
	}
	
	private void startSwing(){
		if(container != null){
			YoYo.with(Techniques.Swing)
			.duration(1000)
			.withListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					// Each end restarts the swing, and nothing in this class stops it.
					startSwing();
				}
			})
			.playOn(container);
		}
	}
	
	private void showNextPicture(){
		if(container != null){
			if(pictureStack.isEmpty()){
				container.setVisibility(View.GONE);
				showing = false;
			}else{
				countDownImage.setImageResource(pictureStack.pop());
				YoYo.with(Techniques.ZoomIn)
				.duration(1000)
				.withListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animator) {
					}
				})
				.withListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						showNextPicture();
					}
				})
				.playOn(countDownImage);
			}
		}
	}
	
	private boolean shouldShow(){
		if(!AppConfig.shouldShowGuideDownload()){
			Logger2.error("redpackage_log", "配置了不展示下载引导");
			return false;
		}else{
			if(ApkDownloadMgr.isNowInstalled()){
				Logger2.error("redpackage_log", "already installed, dont show");
				return false;
			}else{
				// The time is stored only when shouldShow returns true, so the 24-hour window
				// (86,400,000 ms) counts from the last showing; the default of 0 lets the first
				// call pass.
				long lastTime = StorageCenter.getLong("redpackage_last_time", 0);
				if(System.currentTimeMillis() - lastTime > 24*3600*1000){
					StorageCenter.putLong("redpackage_last_time", System.currentTimeMillis());
					return true;
				}else{
					Logger2.error("redpackage_log", "24h only show once");
					return false;
				}
			}
		}
	}
	
	public long delayShow(){
		// Covers ten one-second pictures plus the 100 ms lead-in: 11000 ms while showing,
		// otherwise 0.
		return (showing ? 11 : 0) * 1000;
	}

}
