/*
 * Holds game activity state in one shared GameOperationBean behind a process-wide singleton and
 * builds share links from its activity URL. getInstance recreates the bean after clear, so calls
 * made after clearing need getInstance first. getInviteUrl adds the invite code as an inviter
 * query parameter unless one is already present, and getHomeUrl rebuilds the URL without any
 * inviter parameter.
 */
package com.tencent.now.app.share;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;

import java.net.MalformedURLException;
import java.net.URL;

public class GameActiveManager {
	private static GameActiveManager	instance	= new GameActiveManager();

	public static GameActiveManager getInstance() {
		if(instance.bean == null){
			instance.bean = new GameOperationBean();
		}
		return instance;
	}

	private GameActiveManager() {

	}

	/**
	 *
	 * 获取带邀请码的活动链接
	 *
	 */
	public String getInviteUrl() {
		String url = bean.activeUrl;
		if(TextUtils.isEmpty(url)){
			return "";
		}
		URL inviteURL = null;
		try {
			inviteURL = new URL(bean.activeUrl);
			String query = inviteURL.getQuery();
			if(query != null){
				// Parameters are matched by the name before the first '='; e.g. "a=1&inviter=x"
				// returns the URL unchanged.
				String[] pName = query.split("&");
				for(int i = 0; i < pName.length; i++){
					String addressName = pName[i].split("=")[0];
					if(addressName.equals("inviter")){
						return url;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger2.error("GameActive", "解析分享url出错：" + e.getMessage());
		}
		// An empty invite code leaves the URL as given; a URL that failed to parse gets
		// "?inviter=" appended.
		if(!TextUtils.isEmpty(bean.inviterCode)){
			if(inviteURL != null && inviteURL.getQuery() != null){
				url = bean.activeUrl + "&inviter=" + bean.inviterCode;
			}else{
				url = bean.activeUrl + "?inviter=" + bean.inviterCode;
			}
		}


		return url;
	}

	/**
	 *
	 * 获取去掉邀请参数的活动链接
	 *
	 */
	public String getHomeUrl() {

		String url = bean.activeUrl;
		if(TextUtils.isEmpty(url)){
			return "";
		}
		URL inviteURL = null;
		try {
			inviteURL = new URL(bean.activeUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger2.error("GameActive", "解析主页url出错：" + e.getMessage());
		}

		if(inviteURL != null){
			// Rebuilding from protocol, host and path drops any port, user info and fragment.
			url = inviteURL.getProtocol() + "://" + inviteURL.getHost() + inviteURL.getPath();
			if(inviteURL.getQuery() != null){
				StringBuilder urlBuilder = new StringBuilder(url + "?");
				String query = inviteURL.getQuery();
				String[] pName = query.split("&");
				for(int i = 0; i < pName.length; i++){
					String addressName = pName[i].split("=")[0];
					if(addressName.equals("inviter")){
						continue;
					}
					urlBuilder.append(pName[i]).append("&");
				}
				url = urlBuilder.toString();
				// Trims the trailing '&', or the lone '?' when inviter was the only parameter;
				// e.g. "?inviter=1&b=2" becomes "?b=2".
				if(url.charAt(url.length() - 1) == '&' || url.charAt(url.length() - 1) == '?'){
					url = url.substring(0, url.length() - 1);
				}
			}
		}else{
			url = bean.activeUrl;
		}


		return url;
	}

	/**
	 * Shared by all accessors; null only between clear and the next getInstance.
	 */
	private GameOperationBean	bean;

	public void setActive(boolean joinActive, String activeUrl) {
		bean.joinActive = joinActive;
		bean.activeUrl = activeUrl;
	}

	public void setActiveInfo(String activeTitle, String activeContent, int activeLimitCount) {
		bean.activeTitle = activeTitle;
		bean.activeContent = activeContent;
		bean.activeLimitCount = activeLimitCount;
	}

	public void setBannerUrl(String bannerUrl) {
		bean.bannerUrl = bannerUrl;
	}

	public String getBannerUrl() {
		return bean.bannerUrl;
	}

	public void setInviterCode(String inviterCode) {
		bean.inviterCode = inviterCode;
	}

	public void setActiveAppId(int gameActiveAppId) {
		bean.activeAppId = gameActiveAppId;
	}

	public int getActiveAppId(){
		return bean.activeAppId;
	}

	public String getActiveTitle() {
		return bean.activeTitle;
	}

	public String getActiveContent() {
		return bean.activeContent;
	}

	public int getActiveLimitCount() {
		return bean.activeLimitCount;
	}

	public boolean isJoinActive() {
		return bean.joinActive;
	}

	public void clear() {
		bean = null;
	}

}
