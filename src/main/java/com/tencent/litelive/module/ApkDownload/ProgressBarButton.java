/*
 * A button that shows and drives the state of an app download held by the ApkDownloadMgr
 * singleton. Its constructor registers a listener with the manager: status events re-derive the
 * button's Status through refreshStatus, and progress events redraw a white arc. A click either
 * calls the start listener, starts, pauses or resumes the download, or shows a guide dialog, and
 * it sends analytics reports. On detach the button removes its listener and clears the manager's
 * manual-download flag.
 */
package com.tencent.litelive.module.ApkDownload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.SourceHolder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

public class ProgressBarButton extends Button{
	/**
	 * Status chooses the background drawable; only Processing and Pause draw the progress arc.
	 */
	public enum Status{
		End,
		Processing,
		Pause
	}
	private Status status = Status.End;
	
	private OnClickListener startAppListener;
	
	public void setOnClickStartAppListener(OnClickListener listener) {
		startAppListener = listener;
	}
	
	protected Paint paint = new Paint();
	/**
	 * Starts false. The first click sets it and nothing resets it, so only the first click takes
	 * the launch-or-guide branch and every later click takes the report-and-toggle branch.
	 */
	boolean clickPending = false;
	/**
	 * max and progress share whatever unit the caller uses: refreshStatus uses percent with a max
	 * of 100, while the download listener passes byte counts.
	 */
	private long max;
	private long progress;
	private int strokeRadius;
	ApkDownloadMgr.ApkDownloadListener downloadListener;
	
	public long getMax() {
		return max;
	}
	public void setMax(long max) {
		this.max = max;
	}
	public long getProgress(){
		return progress;
	}
	public void setProgress(long progress){
		this.progress = progress;
		invalidate();
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status state){
		if(status != state){
			status = state;
			if(status == Status.End){
				this.setBackgroundResource(R.drawable.progressbarbutton_end);
			}else if(status == Status.Processing){
				this.setBackgroundResource(R.drawable.progressbarbutton_processing);
			}else if(status == Status.Pause){
				this.setBackgroundResource(R.drawable.progressbarbutton_pause);
			}
			invalidate();
		}
	}
	public ProgressBarButton(Context context) {
		this(context, null);
	}
	
	public ProgressBarButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ProgressBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		max = 100;
		progress = 0;
		strokeRadius = dpToPx(14);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeCap(Paint.Cap.ROUND);

		this.setBackgroundResource(R.drawable.progressbarbutton_end);
		
		progress = 0;
		
		super.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Nothing happens on a click unless AppConfig enables the download guide. showTip
				// and tipType are analytics codes: showTip is 2 when the manager has a tip and 1
				// otherwise. tipType is 1 when there is no tip, stays 2 for danmu, takes 3 to 6
				// for the other known tip types and 0 for an unknown one.
				int tipType = 2;
				if(AppConfig.shouldShowGuideDownload()){
					int showTip = (ApkDownloadMgr.getInstance().isShowTip() ? 2 : 1);
					if(ApkDownloadMgr.getInstance().isShowTip()){
						switch (ApkDownloadMgr.getInstance().getTipType()) {
						case enum_tipType_download:
							tipType = 6;
							break;
						case enum_tipType_danmu:
							break;
						case enum_tipType_sendgift:
							tipType = 3;
							break;
						case enum_tipType_switchroom:
							tipType = 4;
							break;
						case enum_tipType_upgrade:
							tipType = 5;
							break;
						default:
							tipType = 0;
							break;
						}
					}else{
						tipType = 1;
					}
					
					if(!clickPending){
						clickPending = true;
						
						// With the app installed, the start listener handles the click if one is
						// set; otherwise the manager starts a manual download from the
						// bottom-button source.
						if(ApkDownloadMgr.isNowInstalled()){
							if(startAppListener == null){
								ApkDownloadMgr.getInstance().startManualDownload(getContext(),ApkDownloadMgr.enum_from.enmu_from_buttom_btn);
							}else{
								startAppListener.onClick(ProgressBarButton.this);
							}
						}else{
							// Records source 12 on RedpackageMgr before showing the guide dialog.
							// The cast assumes the context is a FragmentActivity, and any failure
							// is only logged.
							AppRuntime.getRuntime(RedpackageMgr.class).commitSource(12);
							//popup the guide
							try {
								RedpackageGuideDialog.newInstance().show(((FragmentActivity)getContext()).getFragmentManager(), "showGuideDialog");
							} catch (Exception e) {
								Logger2.error("progress_bar_log", e.getMessage());
							}
						}
					}else{
						new ReportBuilder()
						.setModule("QQ_now_room")
						.setAction("click_download")
						.put("obj1", 1)
						.put("obj2", showTip)
						.put("obj3", tipType)
						.put("anchor", ApkDownloadMgr.getInstance().getAnchor())
						.put("roomid", ApkDownloadMgr.getInstance().getRoomId())
						.put("source", SourceHolder.source)
						.send();
						// End starts a download (source 11) and, when no tip is showing, also
						// reports the alert-view event. Processing pauses the download and Pause
						// resumes it; the new state comes back through the listener.
						if (status == Status.End) {
							AppRuntime.getRuntime(RedpackageMgr.class).commitSource(11);
							//start download
							if(startAppListener == null){
								ApkDownloadMgr.getInstance().startManualDownload(getContext(),ApkDownloadMgr.enum_from.enmu_from_buttom_btn);
							}else{
								startAppListener.onClick(ProgressBarButton.this);
							}
							if(!ApkDownloadMgr.getInstance().isShowTip()){
								new ReportBuilder()
								.setModule("QQ_now_room")
								.setAction("downlaod_alert_view")
								.put("obj1", 1)
								.put("anchor", ApkDownloadMgr.getInstance().getAnchor())
								.put("roomid", ApkDownloadMgr.getInstance().getRoomId())
								.put("source", SourceHolder.source)
								.send();
							}
						}else if(status == Status.Processing){
							ApkDownloadMgr.getInstance().pauseDownload();
						}else if(status == Status.Pause){
							ApkDownloadMgr.getInstance().resumeDownload();
						}
					}
				
				}
				
			}
		});
		
		refreshStatus();
		
		// downloadListener has no initializer and nothing sets it before this point, so it is
		// always null here and each button creates and registers its own listener.
		if(downloadListener == null){
			downloadListener = new ApkDownloadMgr.ApkDownloadListener() {
				@Override
				public void onStatusChanged(ApkDownloadMgr.Status state) {
					refreshStatus();
				}
				
				@Override
				public void onProgress(long downloaded, long total) {
					ProgressBarButton.this.max = total;
					ProgressBarButton.this.setProgress(downloaded);
				}
			};
		}
		ApkDownloadMgr.getInstance().addListener(downloadListener);
	}
	
	@Override
	synchronized protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        
		if(status == Status.Processing || status == Status.Pause){
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());

			int strokeWidth = 5;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(strokeWidth);
			
			// The sweep is progress divided by max, times 360, drawn clockwise from the top (270
			// degrees). For example, 45 of 100 gives 162 degrees.
			float sweep = getProgress() * 1.0f  / getMax() * 360;
			Point startPoint = new Point(dpToPx(4), dpToPx(4));
			canvas.drawArc(new RectF(startPoint.x , startPoint.y,
					startPoint.x + 2 * strokeRadius, startPoint.y + 2 * strokeRadius), 270, sweep, false, paint);
			canvas.restore();
		}
    }
	
	protected int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	
	protected void refreshStatus(){
		// Once the APK is downloaded or the app is installed, the button always shows End.
		// Otherwise it also shows End when the download is not manual, or when it is neither
		// running nor paused.
		if(!ApkDownloadMgr.getInstance().hasDownloadedApk() && !ApkDownloadMgr.isNowInstalled()){
			if(!ApkDownloadMgr.getInstance().isManualDownload()){
				setStatus(Status.End);
			}else{
				boolean isDownloading = ApkDownloadMgr.getInstance().isDownloading();
				if(isDownloading){
					setStatus(Status.Processing);
					setMax(100);
					setProgress(ApkDownloadMgr.getInstance().getProgressPercent());
				}else{
					boolean isPasued = ApkDownloadMgr.getInstance().isPaused();
					if(isPasued){
						setStatus(Status.Pause);
						setMax(100);
						setProgress(ApkDownloadMgr.getInstance().getProgressPercent());
					}else{
						setStatus(Status.End);
					}
					
				}
			}
		}else{
			setStatus(Status.End);
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		ApkDownloadMgr.getInstance().removeListener(downloadListener);
		// Clearing the manual flag makes refreshStatus report End for any button still registered,
		// until a manual download is flagged again.
		ApkDownloadMgr.getInstance().setManualDownload(false);
	}

}
