/*
 * Turns Observable notifications into typed callbacks: each android.os.Message is routed by its
 * what code to one abstract handler. Integer values come from arg1 and arg2, and strings, longs or
 * a map come from the bundle keys "event.extra" and "event.extra2". Subclasses implement every
 * handler, and onOtherEvent receives any unrecognised code.
 */
package com.tencent.wns.client;

import android.os.Message;

import com.tencent.wns.log.WnsLogBase;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

abstract public class WnsEventObserver implements Observer {

	@Override
	public void update(Observable observer, Object data) {
		// A payload that is not a Message is logged at level 4 and dropped.
		if (data == null || !(data instanceof Message)) {
			WnsLogBase.log(4, "WnsObserver",
					"recv notify  data invalid " + data, null);
			return;
		}

		Message message = (Message) data;
		// The bundle's class loader is set to this class's loader before any read, so serialized
		// values such as the map in case 1 resolve against the app's classes.
		if (message.peekData() != null) {
			message.peekData().setClassLoader(this.getClass().getClassLoader());
		}

		// When there is no bundle, strings stay null and longs stay 0, so every handler is still
		// called.
		switch (message.what) {
		case 9:
			String eventName = null;
			if (message.peekData() != null) {
				eventName = message.peekData().getString(
						"event.extra");
			}
			onNamedEvent(message.arg1, eventName);
			break;

		case 11:
			String msg = null;
			String info = null;
			if (message.peekData() != null) {
				msg = message.peekData().getString("event.extra");
				info = message.peekData().getString(
						"event.extra2");
			}
			onDetailEvent(message.arg1, msg, info);
			break;

		case 4:
			onStatus(message.arg1);
			break;

		case 5:
			String name = null;
			if (message.peekData() != null) {
				name = message.peekData().getString("event.extra");
			}
			onStringIntEvent(name, message.arg1);
			break;

		case 6:
			onPairEvent(message.arg1, message.arg2);
			break;

		case 8:
			Long time = 0L;
			if (message.peekData() != null) {
				time = message.peekData()
						.getLong("event.extra", 0);
			}
			onTimeEvent(message.arg1, time);
			break;

		case 1:
			Map<String, Map<String, Object>> map = null;
			if (message.peekData() != null) {
				// The cast is unchecked, and the map is handed on exactly as it was stored.
				map = (Map<String, Map<String, Object>>) message.peekData()
						.getSerializable("event.extra");
			}
			onDataEvent(map);
			break;

		case 7:
			Long eventUin = 0L;
			if (message.peekData() != null) {
				eventUin = message.peekData().getLong("event.extra");
			}

			int eventCode = message.arg1;

			// eventId stays "" only when there is no bundle; a bundle without "event.extra2"
			// yields null.
			String eventId = "";
			if (message.peekData() != null) {
				eventId = message.peekData().getString(
						"event.extra2");
			}

			onLongIntStringEvent(eventUin, eventCode, eventId);
			break;

		case 13:
			Long uin = 0L;
			if (message.peekData() != null) {
				uin = message.peekData().getLong("event.extra");
			}
			int event = message.arg1;
			onLongIntEvent(uin, event);
			break;

		case 10:
			Long value = 0L;
			if (message.peekData() != null) {
				value = message.peekData().getLong("event.extra");
			}
			onLongEvent(value);
			break;

		case 14:
			onServiceReset();
			break;

		default:
			// The whole Message is passed on, so subclasses can read any field of it themselves.
			onOtherEvent(message);
			break;
		}
	}

	abstract public void onServiceReset();

	abstract public void onStatus(int newStatus);

	abstract public void onPairEvent(int fromStatus, int toStatus);

	abstract public void onTimeEvent(int key, long time);

	abstract public void onNamedEvent(int key, String value);

	abstract public void onDetailEvent(int key, String shortMsg,
			String extraMsg);

	abstract public void onLongEvent(long value);

	abstract public void onLongIntEvent(long uin, int event);

	abstract public void onLongIntStringEvent(long uin, int event, String id);

	abstract public void onStringIntEvent(String code, int value);

	abstract public void onDataEvent(Map<String, Map<String, Object>> map);

	abstract public void onOtherEvent(android.os.Message message);

}
