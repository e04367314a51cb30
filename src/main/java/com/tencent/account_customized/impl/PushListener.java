/*
 * Declares a callback that receives a command number together with a ToService payload.
 */
package com.tencent.account_customized.impl;

import com.tencent.intervideo.nowproxy.proxyinner.channel.ToService;

public interface PushListener {
	void onPush(int cmd, ToService data);
}
