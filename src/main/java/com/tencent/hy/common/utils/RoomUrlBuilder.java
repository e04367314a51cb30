/*
 * Formats image and resource URLs from fixed templates and passes each one through
 * HostNameResolver.resovleURL before returning it. The debug build flag chooses the room image
 * host.
 */
package com.tencent.hy.common.utils;

import android.text.TextUtils;

import com.tencent.component.utils.AppConfig;
import com.tencent.qt.framework.network.HostNameResolver;

public class RoomUrlBuilder {
	public final static String roomImageFormat = (AppConfig.isDebugBuild() ? "http://test.images.example/hy_personal_room/"
			: "http://p.images.example/hy_personal_room/") + "%1$d/%2$d%4$d/%3$d";
	public final static String personalImageFormat = (AppConfig.isDebugBuild() ? "http://p.images.example/hy_personal/"
			: "http://p.images.example/hy_personal/") + "%s/%d";

	public static String getRoomImageUrl(long uin, int size, long timestamp) {
		String url = String.format(roomImageFormat, uin, uin, size, timestamp);
		return HostNameResolver.resovleURL(url);
	}

	public static String getResourceUrl(String path, long timastamp) {
		String url = String.format("http://resources.example/app/resource/%s?timastamp=%d", path, timastamp);
		return HostNameResolver.resovleURL(url);
	}

	public static String getPersonalImageUrl(String headId, int size) {
		// An empty or null head id returns "" without building or resolving a URL.
		if(TextUtils.isEmpty(headId)) {
			return "";
		}
		String url = String.format(personalImageFormat, headId, size);
		return HostNameResolver.resovleURL(url);
	}

	@Deprecated
	public static String getPersonalImageUrlWithTime(String headId, int size, long timastamp) {
		// The timestamp is ignored, and the result is the same as getPersonalImageUrl.
		return getPersonalImageUrl(headId, size);
	}
	
}
