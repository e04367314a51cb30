/*
 * Tracks the camera capture size, a fixed frame rate of 25 and the NV21 capture format, and owns
 * two byte buffers each sized for one I420 frame at the current size. setCameraPreviewSize stores
 * a new size and then calls getStream, which reallocates both buffers only when the current one is
 * too small. reset puts the size back to 640x480 and reallocates both buffers whatever their size.
 * getI420Size is the single source for buffer length, so the size fields must be updated before
 * either buffer is (re)allocated.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.graphics.ImageFormat;

import com.tencent.mediasdk.common.Logger2;

class defCameraParameter {
    
    public static final int   EXPECT_CAMERA_CAPTURE_WIDTH     = 640;
    public static final int   EXPECT_CAMERA_CAPTURE_HEIGHT    = 480;
    
    public final int 	      nCameraMirrorSwicthOpen            = 1;
    public final int 	      nCameraMirrorSwicthClose       = 0;
	public final int 	      nCameraRotateDegree270         = 270;
	public final int 	      nCameraRotateDegree90          = 90;

    public       int         nCameraCaptureWidth        = EXPECT_CAMERA_CAPTURE_WIDTH;
    public       int         nCameraCaptureHeight       = EXPECT_CAMERA_CAPTURE_HEIGHT;
    public final int         nCameraCaptureFrameRate    = 25;
    public final int         mCameraCaptureFrameFormart = ImageFormat.NV21;
    
    private      byte        mYuvStream[]               = null;
    /**
     * Null until getStream or reset allocates it; it is only ever reallocated together with
     * mYuvStream, so both have the same length.
     */
    public       byte        mTempYUVS[]                = null;

    byte[] getStream()
    {
    	// Buffers grow but never shrink: going from 1280x720 (1382400 bytes) down to 640x480
    	// (460800 bytes) keeps the larger arrays, so callers must use getI420Size rather than the
    	// array length as the frame size.
    	if((mYuvStream == null) || (mYuvStream.length < getI420Size()))
    	{
    		mYuvStream = null;
    		Logger2.error("VideoManager", "getStream new mYuvStream");
    		mYuvStream = new byte[getI420Size()];
    		mTempYUVS  = new byte[getI420Size()];
    	}
    	
		return mYuvStream; 
    }

    int getCaptureWidth() {
    	return nCameraCaptureWidth;
    }

    /**
     * Unlike getStream, this always allocates fresh arrays, even when the existing ones are
     * already large enough.
     */
    public void reset()
    {
    	try {
    		nCameraCaptureWidth  = EXPECT_CAMERA_CAPTURE_WIDTH;
    		nCameraCaptureHeight = EXPECT_CAMERA_CAPTURE_HEIGHT;
    		
    		mYuvStream = null;
    		
    		mYuvStream = new byte[getI420Size()];
    		mTempYUVS  = new byte[getI420Size()];
    	} catch (Exception e) {
    		if(e != null)
    		{
    			Logger2.error("VideoManager", "reset new mYuvStream err=" + e.getMessage() );
    			e.printStackTrace();
    		}
    	}
    }
    
    int getCaptureHeight() {
    	return nCameraCaptureHeight;
    }

    int getCaptureFrameRate() {
    	return nCameraCaptureFrameRate;
    }

    int getCaptureFrameFormart() {
    	return mCameraCaptureFrameFormart;
    }

    /**
     * Y plane plus two quarter-size chroma planes: 640*480*3/2 = 460800 bytes.
     */
    int getI420Size()
    {    
        return nCameraCaptureWidth * nCameraCaptureHeight * 3 / 2;
    }

    public void setCameraPreviewSize(int width,int height){
        nCameraCaptureWidth = width;
        nCameraCaptureHeight = height;
        // The size fields must be set before this call because getStream sizes the buffers from
        // them.
        getStream();
    }

    /**
     * True only when the width exceeds 640 while the height is exactly 480: 800x480 gives true,
     * 640x480 and 800x600 give false.
     */
    public boolean IsNeedClipHeight() {
        return nCameraCaptureWidth > EXPECT_CAMERA_CAPTURE_WIDTH && nCameraCaptureHeight == EXPECT_CAMERA_CAPTURE_HEIGHT;
    }
}
