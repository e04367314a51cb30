/*
 * Implements RoomService by sending a BindUserRoomIDReq over the ChannelService stored by init.
 * create copies the optional uin and info values from the Bundle into the request, serializes it
 * and sends it as command 0x4000, sub-command 1. The anonymous SendCallback then forwards the
 * outcome to the RoomCallback given with that same call. init has to run first, because create
 * uses channelService without a null check.
 */
package com.tencent.component.room.impl;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomService;
import com.tencent.component.room.protocol.ilive_user_room.ilive_user_room;

public class RoomImpl implements RoomService {
	private boolean started = false;
	// 依赖的外部组件
	private ChannelService channelService;
	// 业务回调
	private RoomCallback callback;
	// 超时⌚️
	private int timeoutMs = 30000;

	// 初始化
	@Override
	public void init(ChannelService service) {
		Logger2.info("NowRoom","init:" + service);
		channelService = service;
	}

	// 创建房间
	@Override
	public void create(Bundle data, final RoomCallback callback) {
		Logger2.info("NowRoom","create:" + data);
		// The callback is also kept in a field; each response is delivered to the callback
		// passed with its own request.
		this.callback = callback;

		ilive_user_room.BindUserRoomIDReq req = new ilive_user_room.BindUserRoomIDReq();
		if (data != null) {
			// Each key is optional: a null Bundle or a missing key leaves that request field
			// unset.
			if (data.containsKey("uin")) {
				req.uin.set(data.getLong("uin"));
				Logger2.info("NowRoom","create,uin:" + data.getLong("uin"));
			}
			if (data.containsKey("info")) {
				// If the key is present but holds null, the value is logged but not set, so
				// req.info keeps its default.
				if(data.getString("info")!=null){
					req.info.set(data.getString("info"));
				}
				Logger2.info("NowRoom","create,info:" + data.getString("info"));
			}
		}
		
		// On success the callback gets code 0 and the raw response bytes; errors pass the
		// channel's code through, and a timeout becomes 1000102 with an empty message.
		channelService.send(0x4000, 1, req.toByteArray(),
				new ChannelService.SendCallback() {
					@Override
					public void onSendError(int code, String msg) {
						Logger2.info("NowRoom","create,onError,errCode,msg:" + code + "," + msg);
						// Concatenating with "" turns a null msg into the text "null", so onError
						// never receives null.
						if (callback != null)
							callback.onError(code, "" + msg);
					}

					@Override
					public void onSendData(byte[] data) {
						Logger2.info("NowRoom","create,onRecv:" + data);
						// A null payload is dropped: for that response the callback gets neither
						// onData nor onError.
						if (callback != null && data != null)
							callback.onData(0, data);
					}

					@Override
					public void onSendTimeout() {
						Logger2.info("NowRoom","create,onTimeout:");
						if (callback != null)
							callback.onError(
									1000102,
									"");
					}
				});
	}
}
