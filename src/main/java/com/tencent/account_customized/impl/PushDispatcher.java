/*
 * Turns raw push packets into per-command callbacks for registered receivers. handlePush decodes
 * the bytes, drops packets whose sourceapp is not "now" or whose wns_pushtype is forcelogout, and
 * routes on the numeric pushtype. Types 1 and 2 are rebuilt into messages under fixed command
 * numbers. Types 3 and 4 carry a list of packages, read either from a raw buffer on the calling
 * thread or from a Base64 value on a background thread. deliver is the single place where
 * receivers are matched and called.
 */
package com.tencent.account_customized.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.qq.jce.wup.UniAttribute;
import com.tencent.account_customized.impl.protocol.shit.LiveTips;
import com.tencent.account_customized.impl.protocol.shit.Oldpushhead;
import com.tencent.account_customized.impl.protocol.shit.RedPoint;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService.PushReceiver2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PushDispatcher {
	final String logTag = "custompush_log";
	final String pushTypeKey = "pushtype";
	final String wnsPushTypeKey = "wns_pushtype";
	/**
	 * Weakly consistent iteration lets receivers be added or removed while a delivery walks the
	 * queue, without a ConcurrentModificationException.
	 */
	final ConcurrentLinkedQueue<PushReceiver2> receivers = new ConcurrentLinkedQueue<PushReceiver2>();
	
	public PushDispatcher(){
	}
	
	public void addReceiver(PushReceiver2 receiver) {
		if(receiver == null){
			throw new RuntimeException("add null push receiver");
		}
		Logger2.info(logTag, "register push receiver " + receiver.hashCode());
		
		// contains uses equals, so registering the same receiver twice leaves one entry.
		if(!receivers.contains(receiver)){
			receivers.add(receiver);
		}
	}

	public void removeReceiver(PushReceiver2 receiver) {
		if(receiver == null){
			throw new RuntimeException("remove null push receiver");
		}
		Logger2.error(logTag, "remove push receiver " + receiver.hashCode());
		// Removing a receiver that was never added only logs.
		if(!receivers.contains(receiver)){
			Logger2.error(logTag, "no such receiver");
			return;
		}
		
		receivers.remove(receiver);
	}
	
	final String valueKey = "value";
	final String bufferKey = "buffer";
	public void handlePush(byte[] wupData){
		PushPacket packet = new PushPacket();
		packet.setEncodeName("utf-8");
		packet.decode(wupData);
		if(!TextUtils.equals((String)packet.get("sourceapp"), "now")){
			return;
		}
		if(packet.get("wns_pushtype") != null 
				&& packet.get("wns_pushtype").equals("forcelogout")){
			return;
		}
		String type = (String)packet.get(pushTypeKey);
		// Stays -1 when pushtype is missing or not a number, and dispatchByType ignores -1; for
		// example "2" gives 2 and "abc" gives -1.
		int ptype = -1;
		if(type != null){
			try{
				ptype = Integer.valueOf(type);
			} catch (Exception e){
				Logger2.error(logTag, e.getMessage());
			}
		}
		dispatchByType(ptype, packet);
	}
	
	void dispatchByType(int ptype, UniAttribute packet){
		switch (ptype) {
		case 1:
			Logger2.error(logTag, "recv live tips push");
			LiveTips.Rsp rspLiveTips = new LiveTips.Rsp();
			// The packet's uin entry goes into the uid field; all four values are stored as their
			// toString text.
			rspLiveTips.content.set(packet.get("content").toString());
			rspLiveTips.roomid.set(packet.get("roomid").toString());
			rspLiveTips.uid.set(packet.get("uin").toString());
			rspLiveTips.timestamp.set(packet.get("timestamp").toString());
			// Room 0 means listeners get no extra Bundle.
			deliver(65520, rspLiveTips.toByteArray(), 0);
			break;
		case 2:
			Logger2.error(logTag, "recv red point push");
			RedPoint.Rsp rspRedPoint = new RedPoint.Rsp();
			rspRedPoint.type.set(packet.get("red_point_type").toString());
			rspRedPoint.count.set(packet.get("red_point_count").toString());
			deliver(65521, rspRedPoint.toByteArray(), 0);
			break;
		case 3:
		case 4:
			dispatchBuffer(packet);
			break;
		default:
			break;
		}
	}
	
	void deliver(int cmd, byte[] data, int roomId){
		Iterator<PushReceiver2> iter = receivers.iterator();
		while(iter.hasNext()){
			PushReceiver2 receiver = iter.next();
			// type 0 receives every command
			if(receiver.type == 0 || receiver.type == cmd){
				if(receiver.listener != null){
					// A non-zero room is passed as an int under "rid"; roomId 1234 gives a Bundle
					// with rid=1234, and 0 gives null.
					Bundle extra = roomId == 0 ? null : new Bundle();
					if(extra != null){
						extra.putInt("rid", roomId);
					}
					receiver.listener.onPush(cmd, data, extra);
				}
			}
		}
	}
	
	void dispatchBuffer(UniAttribute packet){
		byte[] buf = null;
		// Only a PushPacket can yield raw bytes; any other UniAttribute always falls through to
		// the Base64 value path.
		if(packet instanceof PushPacket){
			buf = ((PushPacket)packet).getBuffer(bufferKey);;
		}
		if(buf != null){
			dispatchPackageList(buf);
		}else{
			dispatchValue((String)packet.get(valueKey));
		}	
	}
	
	void dispatchPackageList(byte[] buf){
		try{
			Oldpushhead.PushPkgList pkgList = new Oldpushhead.PushPkgList();
			pkgList.mergeFrom(buf);
			// The list's subroom applies to every package in it.
			int roomId = pkgList.subroom.get();
			List<Oldpushhead.PushPkg> pushPkgs = pkgList.list.get();
			for(Oldpushhead.PushPkg pkg : pushPkgs){
				deliver(pkg.cmd.get(), pkg.data.get().toByteArray(), roomId);
			}
		}catch(Exception e){
			Logger2.error(logTag, "do recv byte push error: " + e.getMessage());
		}
	}
	
	void dispatchValue(final String value){	
		// Decoding and delivery run off the calling thread, so listeners on this path are called
		// from a background task, unlike on the buffer path.
		BackgroundTaskRunner.execute(new Runnable(){
			@Override
			public void run() {
				try{
					byte[] buffer = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
					Oldpushhead.PushPkgList pkgList = new Oldpushhead.PushPkgList();
					pkgList.mergeFrom(buffer);
					int roomId = pkgList.subroom.get();
					List<Oldpushhead.PushPkg> pushPkgs = pkgList.list.get();
					for(Oldpushhead.PushPkg pkg : pushPkgs){
						int commandId = pkg.cmd.get();
						byte[] data = pkg.data.get().toByteArray();
						deliver(commandId, data, roomId);
					}
				}catch(Exception e){
					Logger2.error(logTag, "do recv string push error: " + e.getMessage());
				}
			}
		});
	}
	
}
