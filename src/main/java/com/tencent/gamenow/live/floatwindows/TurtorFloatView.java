/*
 * Builds the full-screen tutorial overlay that FloatWindowManager adds as a window. It loads the
 * image at GameLivingActivity2's tutor URL into the layout's image view, or shows the loading
 * drawable when there is no URL. The confirm button removes the overlay through
 * FloatWindowManager.hideTurtorView, which also clears the manager's static reference.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.GameLivingActivity2;

public class TurtorFloatView extends LinearLayout {
	/**
	 * Caches images in memory and on disk, and decodes as RGB_565, which has no alpha and uses
	 * half the memory of ARGB_8888. The same drawable is shown for an empty URI, while loading and
	 * on failure.
	 */
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.gift_loading_drawable)
			.showImageOnLoading(R.drawable.gift_loading_drawable)
			.showImageOnFail(R.drawable.gift_loading_drawable)
			.build();
	
	private WindowManager windowManager;

	@SuppressWarnings("deprecation")
	public TurtorFloatView(final Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater.from(context).inflate(R.layout.fans_turtor, this);
		
		ImageView turtorIV = (ImageView) findViewById(R.id.turtorIV);

		// An empty URL still goes to the loader, which then shows the empty-URI drawable.
		if(GameLivingActivity2.getTurtorUrl() != null){
			
			ImageLoader.getInstance().displayImage(GameLivingActivity2.getTurtorUrl(), turtorIV, displayOptions);
		}else{
			turtorIV.setImageResource(R.drawable.gift_loading_drawable);
		}
		
		findViewById(R.id.know_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing through the manager, not by removing the view directly, keeps the
				// manager's turtorView field in step with the screen.
				FloatWindowManager.hideTurtorView(context);
			}
		});
	}

}
