/*
 * Share panel with buttons for social channels. A click records the channel, loads room details
 * from RoomState into a ShareController and starts the share for that channel. Which buttons get
 * wired depends on the constructor: the XML constructor wires all five, but only when the context
 * is an Activity, while the code constructor wires only the QQ and Qzone buttons. A touch that
 * ends on the panel itself is reported to the close listener. Both constructors require an
 * Activity context for the ShareController.
 */
package com.tencent.gamenow.customwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.app.share.ShareController;

public class ShareLiveView extends LinearLayout
{
	/**
	 * Static, so every instance writes the same measured size; the values come from the most
	 * recently inflated panel.
	 */
	public static int width;
	public static int height;
	public final String tag = ShareLiveView.class.getSimpleName();
	private Context context;
	private ImageView qqButton;
	private ImageView qzoneButton;
	private ImageView wechatButton;
	private ImageView pyqButton;
	private ImageView weiboButton;
	/**
	 * Created in each constructor with the hosting Activity; onShareClicked reuses it for every
	 * share.
	 */
	ShareController shareHelper = null;
    private String shareTitle;
    private String shareContent;
    private int roomId;

	public ShareLiveView(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity here, or the cast throws ClassCastException.
		shareHelper = new ShareController((Activity) this.context,null);
		initBasicViews(context,getContext().getApplicationContext());
	}

	public ShareLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		shareHelper = new ShareController((Activity) this.context,null);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.share_game_view, this);
		LinearLayout  owner = (LinearLayout)findViewById(R.id.share_live_linearlayout);
		// UNSPECIFIED specs give the panel's natural size, which is stored in the static width and
		// height.
		owner.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		this.context = context;
		width = owner.getMeasuredWidth();
		height = owner.getMeasuredHeight();
		qqButton = (ImageView)findViewById(R.id.share_qq_btn);
		qzoneButton = (ImageView)findViewById(R.id.share_qzone_btn);
		wechatButton = (ImageView)findViewById(R.id.share_wechat_btn);
		pyqButton = (ImageView)findViewById(R.id.share_pyq_btn);
		weiboButton = (ImageView)findViewById(R.id.share_weibo_btn);
		// Listeners are set only for an Activity context, so otherwise the buttons have no click
		// handling.
		if(context instanceof Activity){
			// Each button passes a fixed channel index that the switch in onShareClicked maps to a
			// ShareController call: qq 2, qzone 3, wechat 0, pyq 1, weibo 4.
			qqButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					onShareClicked(2);
				}
			});
			
			qzoneButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					onShareClicked(3);
				}
			});
			
			wechatButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					onShareClicked(0);
				}
			});
			
			pyqButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					onShareClicked(1);
				}
			});
			
			weiboButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					onShareClicked(4);
				}
			});
		}
	}
	
	/**
	 * Lighter setup used by the one-argument constructor: same layout and measurement, but only
	 * the QQ and Qzone buttons get listeners, and there is no Activity check here.
	 */
	private void initBasicViews(Context context, Context mContext){
		LayoutInflater.from(context).inflate(R.layout.share_game_view, this);
		LinearLayout  owner = (LinearLayout)findViewById(R.id.share_live_linearlayout);
		owner.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		width = owner.getMeasuredWidth();
		height = owner.getMeasuredHeight();
		qqButton = (ImageView)findViewById(R.id.share_qq_btn);
		qzoneButton = (ImageView)findViewById(R.id.share_qzone_btn);
		
		qqButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				onShareClicked(2);
			}
		});
		
		qzoneButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				onShareClicked(3);
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action claims the gesture, so the later ACTION_UP arrives here
		// and closes the panel.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			onCloseClicked();
			break;
		}
		return true;
	}
	
	/**
	 * Callback for dismissing the panel; it receives the view's own context.
	 */
	public interface CloseShareViewListener
	{
		public void onCloseShareView(Context context);
	}
	
	private CloseShareViewListener closeListener;
	
	private void onCloseClicked() {
		// Without a registered listener, a tap on the panel does nothing.
		if(closeListener!=null) {
			closeListener.onCloseShareView(getContext());
		}
	}
	
	public void setCloseShareViewListener(CloseShareViewListener closeShareViewListener) {
		this.closeListener = closeShareViewListener;
	}
	
	/**
	 * Notified with the channel index before any share state is set.
	 */
	public interface OnShareBtnClickListener
	{
		public void onShareBtnClick(int shareIndex);
	}
	private OnShareBtnClickListener shareBtnListener;
	public void setOnShareBtnClickListener(OnShareBtnClickListener shareBtnListener) {
		this.shareBtnListener = shareBtnListener;
	}
	
	/**
	 * Notifies the listener, records the channel on the current user's info, and fills the
	 * ShareController with the room id, cover URL, title and the user's nickname. It then calls
	 * shareRoom and sharePage, and finally the channel-specific share. For a non-Activity context
	 * it only logs an error.
	 */
	private void onShareClicked(int shareIndex) {
		if(context instanceof Activity){
			if(shareBtnListener != null)
				shareBtnListener.onShareBtnClick(shareIndex);
			AccountManager.getInstance().getUserInfo().shareChannel = shareIndex;
			roomId = (int)RoomState.getInstance().getRoomId();
		    shareTitle = RoomState.getInstance().getRoomTitle();
		    shareContent = RoomState.getInstance().getGameName();
		    
            shareHelper.setRoomDetails(2,
            		false,
            		roomId,
            		RoomState.getInstance().getCoverUrl(),
            		shareTitle,
            		AccountManager.getInstance().getUserInfo().getNickname(),"");
			shareHelper.shareRoom();
            shareHelper.sharePage();
            switch (shareIndex)
            {
            case 0:
            	shareHelper.shareToWeixin(false);
            	break;
            case 1:
            	shareHelper.shareToPyq(false);
            	break;
            case 2:
            	shareHelper.shareToQq(false);
            	break;
            case 3:
            	shareHelper.shareToQzone(null,false);
            	break;
            case 4:
            	shareHelper.shareToWeibo(false);
            	break;
            // Any other index starts no channel share, though the details, shareRoom and sharePage
            // have already been applied.
            default:
            	break;
            }
		}
		else
			Logger2.error(tag,"the context is a not an activity");
	}

}
