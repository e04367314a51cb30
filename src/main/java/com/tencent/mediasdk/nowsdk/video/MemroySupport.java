/*
 * Lazily created singleton that hands out a pool of twelve Block objects and holds the shared
 * camera and video parameters together with byte buffers sized from them. getBlock builds the pool
 * on first use and scans it round-robin under the instance lock, and ReleaseBlock and ReleaseAll
 * release blocks under the same lock. GetRGBA allocates its buffer once, while GetI420 and
 * AdjustCameraPreviewSize grow the I420 buffer whenever the camera parameters need more bytes.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;

import java.util.ArrayList;

class MemroySupport {
	private static MemroySupport instance = null; // 单例
	private int nCurIndex = 0;
	private int nItemMaxSize = 12;
	private ArrayList<Block> MemroyBlock = null;
	
	public defCameraParameter  userDefCameraParam = new defCameraParameter();
	public defVideoParameter   userDefVideoParam  = new defVideoParameter();
	
	private byte[] mRGBA         = null;	
	private byte[] mInputAVStream = null;
	
	// private 的构造函数使该class不能被实例化
	private MemroySupport() {
	}

	static MemroySupport getInstance() {
		return instance == null ? (instance = new MemroySupport()) : instance;
	}
	
	/**
	 * Requires MemroyBlock to exist already; getBlock creates the list just before calling this,
	 * giving blocks ids 0 to 11.
	 */
	public void initData(){					
		for(int i = 0; i < nItemMaxSize; i ++){			
			Block block = new Block();
			block.setId(i);	
			MemroyBlock.add(block);						
		}
	}
	
	public Block getBlock(){	
		if(MemroyBlock == null){
			MemroyBlock = new ArrayList<Block>();
			initData();
		}
    	
		// Starts at the last handed-out slot and wraps with modulo, checking each slot once; e.g.
		// nCurIndex 10 with slots 10 and 11 taken returns block 0 and sets nCurIndex to 0.
		for(int n = 0, i = nCurIndex; n < nItemMaxSize; ){
			synchronized(this){
				if(!MemroyBlock.get(i).isCanUsed()){
					MemroyBlock.get(i).setUsed(true);
					nCurIndex = i;
					return MemroyBlock.get(i);
				}else{
					i = (i + 1) % nItemMaxSize;
					n++;
				}
			}
		}
		// All twelve slots were checked without a match, so the scan restarts from slot 0 next
		// time and the caller gets null.
		nCurIndex = 0;
		return null; //no more idle block;
	}
	
	public void ReleaseBlock(Block block){
		synchronized(this){
			block.Release();
		}		
	}
	
	public void ReleaseAll(){
		if(MemroyBlock != null){
			synchronized(this){
				for(int i = 0; i < nItemMaxSize; i++){
					MemroyBlock.get(i).Release();
				}
			}
		}	
	}
	
	/**
	 * Sized only on first call; later changes to userDefVideoParam do not resize it.
	 */
	public byte[] GetRGBA(){		
		if(mRGBA == null){				
			mRGBA = new byte[userDefVideoParam.getAGBASize()];			
		}
		return mRGBA;
	}
	
	public byte[] GetI420(){
		// Reallocated only when too small, so after a shrink the returned array can be longer than
		// the current I420 size.
		if((mInputAVStream == null)||(mInputAVStream.length < userDefCameraParam.getI420Size())){
			mInputAVStream = null;
			Logger2.error("VideoManager", "GetI420 new mInputAVStream");
			mInputAVStream = new byte[userDefCameraParam.getI420Size()];
		}
		return mInputAVStream;
	}
	
	public void AdjustCameraPreviewSize(int nFaceWidth, int nFaceHeight){
		if(userDefCameraParam != null){
			userDefCameraParam.setCameraPreviewSize(nFaceWidth, nFaceHeight);
			if((mInputAVStream == null)||(mInputAVStream.length < userDefCameraParam.getI420Size())){
				mInputAVStream = null;
				Logger2.error("VideoManager", "AdjustCameraPreviewSize new mInputAVStream");
				mInputAVStream = new byte[userDefCameraParam.getI420Size()];
			}
		}		
	}
}
