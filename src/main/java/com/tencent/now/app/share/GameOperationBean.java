/*
 * Mutable holder of game activity fields, starting from defaults: app id -1, not joined, empty
 * strings and a limit count of 0.
 */
package com.tencent.now.app.share;

/**
 *	游戏及运营状态
 */
public class GameOperationBean {

	public int	activeAppId		= -1;						//活动/游戏 appid
	public boolean joinActive		= false;				//是否加入活动
	/**
	 * GameActiveManager treats an empty activity URL as no link and returns an empty string for
	 * it.
	 */
	public String	activeUrl		= "";						//活动界面url
	public String	bannerUrl		= "";					//运营位图片地址
	public String	inviterCode		= "";					//邀请码
	public String	activeTitle		= "";					//活动标题
	public String	activeContent	= "";					//活动内容
	public int activeLimitCount = 0; 			  //活动参加人数

	public GameOperationBean() {

	}

	@Override
	public String toString() {
		// Labels use m-prefixed names that differ from the field names.
		return "GameOperationBean{" + "mGameActiveAppId=" + activeAppId + ", mJoinActive=" + joinActive + ", mActiveUrl='" + activeUrl + '\'' + ", mBannerUrl='" + bannerUrl + '\'' + ", mInviterCode='" + inviterCode + '\'' + ", mActiveTitle='" + activeTitle + '\'' + ", mActiveContent='" + activeContent + '\'' + ", mActiveLimitCount=" + activeLimitCount + '}';
	}


}
