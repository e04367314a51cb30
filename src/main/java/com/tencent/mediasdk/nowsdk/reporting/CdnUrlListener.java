/*
 * Callback saying that a CDN URL, with its IP and a token, has become invalid.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 *cdnUrl状态通知接口
 */
public interface CdnUrlListener {
	void onCDNUrlInvalid(String url,String ip,long token);
}
