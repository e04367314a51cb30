/*
 * Holds the inputs of one media request: three URLs, mSelfUin, mUin, room and sub-room ids, a room
 * signature, a free-flow signature and flag, and a View handed back as the render parent view. The
 * constructor sets every field, and the IRequestKey getters read them back. Only the three URL
 * fields have setters. Arrays and the View are stored by reference, not copied.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.view.View;

import com.tencent.mediasdk.interfaces.IRequestKey;

public class RequestKey implements IRequestKey{

	
	private long mUin;
	private long mRoomId;
	/**
	 * This field is package-private, unlike the others, so classes in this package can change the
	 * sub-room id without a setter.
	 */
	long mSubRoomId;
	private byte[]  mRoomSig;
	private String  mUrl1;
	private String  mUrl2;
	private String  mUrl3;
	private long    mSelfUin;
	private byte[]  mFreeFlowSig;
	private boolean mIsFreeFlow;
	private View mFragmentLayout;
	
	
	/**
	 * Argument order differs from field order: selfuin comes first and the three URLs come before
	 * roomid.
	 */
	public RequestKey(long selfuin,long uin,String url,String url2,String url3,long roomid,long subroomid,byte[]roomsig,byte[]freeflow_sig,boolean is_freeflow,View fmtLayout)
	{
		mSelfUin = selfuin;
		this.mUrl1 = url;
		this.mUrl2 = url2;
		this.mUrl3 = url3;
		this.mUin = uin;
		this.mRoomId = roomid;
		this.mSubRoomId = subroomid;
		this.mRoomSig = roomsig;
		mFreeFlowSig = freeflow_sig;
		mIsFreeFlow  = is_freeflow;
		mFragmentLayout = fmtLayout;
	}
	
	
	public String getUrl() {
		return mUrl1;
	}

	@Override
	public String setUrl(String request) {
		  this.mUrl1 = request;
		  return request;
	}


	public String getUrl2() {
		return mUrl2;
	}


	public String setUrl2(String request) {
		 this.mUrl2 = request;
		return request;
	}


	public String getUrl3() {
		return mUrl3;
	}


	public String setUrl3(String request) {
		 this.mUrl3 = request;
		return request;
	}

	@Override
	public long getSelfUin() {
		return mSelfUin;
	}

	@Override
	public long getUin() {
		return mUin;
	}

	@Override
	public long getRoomId() {
		return mRoomId;
	}

	@Override
	public long getSubRoomId() {
		return mSubRoomId;
	}

	@Override
	public byte[] getRoomSig() {
		return mRoomSig;
	}


	@Override
	public View getRenderParentView() {
		
		return mFragmentLayout;
	}


	@Override
	public byte[] getFreeFlowSig() {
		return mFreeFlowSig;
	}


	@Override
	public boolean isFreeFlow() {
		return mIsFreeFlow;
	}
	
	

}
