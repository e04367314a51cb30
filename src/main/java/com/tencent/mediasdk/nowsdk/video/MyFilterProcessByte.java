/*
 * Runs camera frames through a GPU filter chain and hands back either a texture id or the pixels
 * read from it. initial() loads the native filter libraries once per process, then on the current
 * GL context creates the input texture with its SurfaceTexture, compiles the filters and applies a
 * default smoothing level. setRotateMirrorCord sets the output size, rotation and mirror, while
 * setSrcSize or queueYUV report the source size; both feed resetClipCord, which crops the source
 * to the output aspect ratio. Per frame, retouch draws the preview filter (external texture to
 * 2D), latches the next camera image and, when smoothing is on, draws the beauty filter; clear()
 * frees the GL resources.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;

import com.tencent.filter.BaseFilter;
import com.tencent.filter.Frame;
import com.tencent.filter.GLSLRender;
import com.tencent.filter.QImage;
import com.tencent.filter.SurfaceTextrueFilter;
import com.tencent.filterfactory.FilterFactory;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.ttpic.model.BeautyParam;
import com.tencent.ttpic.util.BenchUtil;
import com.tencent.ttpic.util.TextureDataUtil;

import java.util.Map;

public class MyFilterProcessByte {
    private static final String TAG = MyFilterProcessByte.class.getSimpleName();
    private static String yuv2rgb_shader = "mee388x1701998624x1769171299x1746955887x1885890409x1869375008x171668577x1918989856x1735289209x1667593760x1702109234x1920300152x1869562725x1852400754x996504673x1853169674x1919903337x1634934893x1701605485x541340274x1970302569x1634552180x1700029799x1920300152x168442725x1852793632x1830843507x540308577x1986948963x1769173605x1025535599x1952541984x774973492x538979376x741355056x538976288x808726065x757083186x808922672x774974513x757083184x875769392x757083188x825699888x538979380x842346032x774974521x538979376x926363185x538979378x741355056x757080096x943205936x741354550x808333344x774905900x807414832x992555054x1870012426x1830839401x678324577x2065697321x538976266x1702240288x2032153699x1025537653x2019914784x1701999988x1764246578x1953853550x1734438217x2019906661x1701999988x1702109228x1920300152x1869562725x1852400754x694514785x538970683x1981816864x540238693x543319922x2032672829x706770549x1852793632x1936876918x695103337x2054780974x538970683x1730158624x1917214572x1866688353x544370540x1702240317x1915237475x539779687x691023409x2099251771x";
    /**
     * Shared by all instances: -1 means loading not yet tried, 0 loaded, negative values are the
     * failure codes set in initial().
     */
    private static int loadResult = -1;

    private SurfaceTexture mInputSurfaceTexture;
    /**
     * Source and destination sizes start at 640x480 and 640x368 until setSrcSize, queueYUV or
     * setRotateMirrorCord replace them.
     */
    private int mSrcWidth  = 640;
    private int mSrcHeight = 480;
    public int mDstWidth   = 640;
    public int mDstHeight  = 368;
    public int mPreviewWidth = 0;
    public int mPreviewHeight = 0;   

    private int rotate = 0;
    private boolean bFlip = false;
    private int[] mPreviewTextureId = new int[1];

    private BeautyParam mParam = new BeautyParam();
    private BaseFilter mPreviewFilter = new SurfaceTextrueFilter();
    private BaseFilter mBeautyFilter = FilterFactory.createFilter(224);

    private Frame mPreviewFrame = new Frame();
    private Frame mBeautyFrame = new Frame();
    BaseFilter mViewFilter = new BaseFilter(GLSLRender.FILTER_SHADER_NONE);
    private Frame mViewFrame = new Frame();
    private QImage mPreviewImage = new QImage();

    public boolean initial()
    {
        boolean bSuccess = true;
        // Static, so the libraries are loaded at most once per process; after a failure loadResult
        // stays negative and every later call returns false at the check below without retrying.
        if( loadResult == -1 )
        {
            try{
                // Below API level 21 nothing is loaded and the result is -5, which is reported as
                // a failure.
                if(Build.VERSION.SDK_INT >= 21){
                    com.tencent.component.core.log.Logger2.info(TAG, "load pitu lib.");	
                    System.loadLibrary( "algo_rithm_jni" );
                    System.loadLibrary( "image_filter_common" );
                    System.loadLibrary( "image_filter_gpu" );
                    System.loadLibrary( "pitu_tools" );
                    System.loadLibrary( "format_convert" );
                    loadResult = 0;
                }else{
                	loadResult = -5;
                }
            }catch(java.lang.UnsatisfiedLinkError e){
            	com.tencent.component.core.log.Logger2.error(TAG, "load lib failed!!!!!!!!! UnsatisfiedLinkError");
            	loadResult = -4;
	        }catch(RuntimeException e){
	        	com.tencent.component.core.log.Logger2.error(TAG, "load lib failed!!!!!!!!! RuntimeException");
	        	loadResult = -2;
	        }catch(Exception e){
	        	com.tencent.component.core.log.Logger2.error(TAG, "load lib failed!!!!!!!!! Exception");
	        	loadResult = -3;
	        }
        
            if(loadResult != 0){
            	com.tencent.component.core.log.Logger2.error(TAG, "load lib failed!!!!!!!!! " + loadResult);
            	if(loadResult != 0){  
            		reportStartLiveInfo(loadResult);
                }
                return false; 
            } 
        }

        try
        {
            // Frees textures and filter programs from any earlier initial() before creating new
            // ones; on the first call the texture id is still 0, which glDeleteTextures ignores.
            clear();

            GLES20.glGenTextures(mPreviewTextureId.length, mPreviewTextureId, 0);
            mInputSurfaceTexture = new SurfaceTexture(mPreviewTextureId[0]);

            // Filters are compiled for the current source size, 640x480 unless setSrcSize or
            // queueYUV ran earlier.
            mPreviewFilter.ApplyGLSLFilter(true, mSrcWidth, mSrcHeight);    // external_oes -> texture2d
            mBeautyFilter.ApplyGLSLFilter(true, mSrcWidth, mSrcHeight);
            mViewFilter.ApplyGLSLFilter();

            // Because the level is already 2 here, a later setupSmoothLevel(2) changes nothing and
            // the tuned level-2 radius and whitening values are not sent to the filter.
            mParam.smoothLevel = 2;
            Map<String, Object> pa = mParam.toMap();
            mBeautyFilter.setParameterDic(pa);
            pa.clear();
        }
        catch( UnsatisfiedLinkError e )
        {
            bSuccess = false;
            com.tencent.component.core.log.Logger2.error(TAG, "pitu initial UnsatisfiedLinkError!!!!!!!!! " + e);
            reportStartLiveInfo(-4);
        }
        return bSuccess;
    }
    
    /**
     * Needs a prior successful initial(); callers holding the old getSurfaceTexture() result must
     * fetch the new one, since the old one is released.
     */
    public void resetInputSurfaceTexture() {
        mInputSurfaceTexture.release();
        GLES20.glDeleteTextures(mPreviewTextureId.length, mPreviewTextureId, 0);
        GLES20.glGenTextures(mPreviewTextureId.length, mPreviewTextureId, 0);
        mInputSurfaceTexture = new SurfaceTexture(mPreviewTextureId[0]);
    }

    /**
     * The rotate argument here is passed only to the readback and does not change the rotation set
     * by setRotateMirrorCord.
     */
    public synchronized byte[] retouchAndReturnData( int rotate ) {
        int resultTextureId = retouch();
        byte[] result = TextureDataUtil.readTextureData(rotate, resultTextureId, mDstWidth, mDstHeight);
        return result;
    }

    public int retouch() {
        // A zero size is only logged; rendering still goes ahead.
        if (mDstHeight == 0 || mDstWidth == 0)
        	Logger2.error(TAG, "retouchAndReturnData but mDstHeight == 0 || mDstWidth == 0", mDstWidth, mDstHeight);

        BenchUtil.start("mPreviewFilter");
        // update() runs after this draw, so each call renders the image latched by the previous
        // call and latches the next one.
        mPreviewFilter.RenderProcess( this.mPreviewTextureId[0], mDstWidth, mDstHeight, -1, mAspectRatio, this.mPreviewFrame );
        update();
        long endPreviewFilter = BenchUtil.end("mPreviewFilter");
        Logger2.debug(TAG, "BenchUtil mPreviewFilter: %d", endPreviewFilter);

        BenchUtil.start("mBeautyFilter");
        Frame resultFrame = mPreviewFrame;
        // Smoothing level 0 skips the beauty pass and returns the preview output directly.
        if( mParam.smoothLevel != 0 ) {
            mBeautyFilter.RenderProcess( mPreviewFrame.getTextureId(), mDstWidth, mDstHeight, -1, mAspectRatio, mBeautyFrame );
            resultFrame = mBeautyFrame;
        }
        long endBeautyFilter = BenchUtil.end("mBeautyFilter");
        Logger2.debug(TAG, "BenchUtil mBeautyFilter: %d", endBeautyFilter);

        return resultFrame.getLastRenderTextureId();
    }

    public synchronized void setRotateMirrorCord( int rotate, boolean bFlip,int width, int height ) {
        boolean bRorC = false;
        if (rotate != this.rotate || bFlip != this.bFlip) {
            int filp_W = 0;
            int filp_H = 0;
            // For a quarter turn the mirror is applied on the width axis, otherwise on the height
            // axis.
            if (bFlip) {
                if( rotate == 90 || rotate == 270 ) {
                    filp_W = 1;
                    filp_H = 0;
                }
                else {
                    filp_W = 0;
                    filp_H = 1;
                }
            }
            // The filter receives the opposite angle, e.g. 90 becomes 270, while 0 stays 0 rather
            // than 360.
            mPreviewFilter.nativeSetRotationAndFlip( rotate == 0 ? 0 : (360 - rotate), filp_H, filp_W );
            this.rotate = rotate;
            this.bFlip = bFlip;
            bRorC = true;
        }

        if( bRorC
        || width != this.mDstWidth || height != this.mDstHeight ) {
        	
        	// Cast to double to avoid integer division: 640x368 gives 368/640 = 0.575; this ratio
        	// is passed to both filter draws in retouch.
        	mAspectRatio = (double) height / width;
        	
            this.mDstWidth  = width;
            this.mDstHeight = height;
            // The new destination size is already stored, so the crop is computed later when
            // setSrcSize or queueYUV first supplies a source size.
            if (this.mSrcWidth == 0 || this.mSrcHeight == 0) {
            	Logger2.warn(TAG, "setRotateMirrorCord, calc clip cord but this.mSrcWidth == %d || this.mSrcHeight == %d !", mSrcWidth, mSrcHeight);
                return;    // 还没有图片帧过来
            }
            resetClipCord();
        }
    }

    private synchronized void resetClipCord()
    {
        // With a quarter turn the source is laid out against the swapped output, so width and
        // height trade places before the ratios are compared.
        int dstWidth  = mDstWidth;
        int dstHeight = mDstHeight;
        if (rotate == 90 || rotate == 270) {
            dstWidth  = mDstHeight;
            dstHeight = mDstWidth;
        }

        // Example, output 640x368, rotate 0, source 640x480: ratios 1.0 and 0.767, so the else
        // branch gives f = 0.117 and keeps rows 0.117 to 0.883, i.e. 368 of 480 rows.
        float realPreviewRatio = ((float)dstWidth) / mSrcWidth;
        float ratio = ((float)dstHeight) / mSrcHeight;

        float[] cords;
        if ( realPreviewRatio < ratio ) {    // crop the texture on one axis so the source keeps the destination's aspect ratio
            // Example, rotate 90 on the same sizes: swapped output 368x640 gives ratios 0.575 and
            // 1.333, f = 0.284, keeping the middle 43% of the width, 276 of 640 columns, which
            // matches 368/640.
            float f = (1 - realPreviewRatio / ratio) / 2;
            cords = new float[]{
                f, 0,
                f, 1,
                1 - f, 1,
                1 - f, 0
            };
        }
        else {
            float f = (1 - ratio / realPreviewRatio) / 2;
            cords = new float[]{
                0, f,
                0, 1 - f,
                1, 1 - f,
                1, f
            };
        }
        mPreviewFilter.setTexCords( cords );
    }

    public void setSrcSize( int nWidth, int nHeight )
    {
        // The crop is recomputed only when the size actually changes; with no output width set
        // yet, the new size is stored and the crop waits for setRotateMirrorCord.
        if( this.mSrcWidth != nWidth || this.mSrcHeight != nHeight )
        {
            this.mSrcWidth = nWidth;
            this.mSrcHeight= nHeight;
            if (this.mDstWidth == 0 ) {
                Logger2.error(TAG, "queueImageData but dst Image size haven't set!!");
                return;
            }
        	resetClipCord();
        }
    }
    
    /**
     * Synchronized counterpart of setSrcSize that tracks the incoming frame size and recomputes
     * the crop when it changes.
     */
    public synchronized void queueYUV(byte[] data, int width, int height) {
        
        if( this.mSrcWidth != width || this.mSrcHeight != height ) {
            this.mSrcWidth = width;
            this.mSrcHeight = height;

            if (this.mDstWidth == 0 ) {
                Logger2.error(TAG, "queueImageData but dst Image size haven't set!!");
                return;
            }

            resetClipCord();
       }
    }

    public synchronized void clear() {
        // Without the native libraries no GL or filter calls are made, so this is a no-op after a
        // failed load.
        if(loadResult != 0){
        	com.tencent.component.core.log.Logger2.error(TAG, "load lib failed!!!!!!!!! " + loadResult);
            return; 
        }
        
        mPreviewFrame.clear();
        GLES20.glDeleteTextures( mPreviewTextureId.length, mPreviewTextureId, 0 );
        mPreviewFilter.ClearGLSL();
        mBeautyFilter.ClearGLSL();
        mViewFilter.ClearGLSL();
        TextureDataUtil.clear();
    }

    public void setupSmoothLevel(int level){
        if( mParam.smoothLevel != level) {
            // Values of 6 and above are capped at 5; negative levels match no case and send only
            // the toMap values.
            level = level >= 6 ? 5 : level;

            mParam.smoothLevel = level;

            Map<String, Object> adjustablePitu = mParam.toMap();
            // Each level sets a blur radius and whitening strength, e.g. level 3 gives radius 0.5
            // and whitenmag 0.55; level 0 also turns off the beauty pass in retouch.
            switch(level){
                case 0:    // 关闭
                    adjustablePitu.put("opttype", 0.0f);
                    adjustablePitu.put("radius", 0.0f);
                    adjustablePitu.put("whitenmag", 0.0f);
                    break;
                case 1:    // 1级
                    adjustablePitu.put("opttype", 1.0f);
                    adjustablePitu.put("radius", 0.2f);
                    adjustablePitu.put("whitenmag", 0.2f);
                    break;
                case 2:    // 2级
                    adjustablePitu.put("opttype", 1.0f);
                    adjustablePitu.put("radius", 0.35f);
                    adjustablePitu.put("whitenmag", 0.4f);
                    break;
                case 3:    // 3级
                    adjustablePitu.put("opttype", 1.0f);
                    adjustablePitu.put("radius", 0.5f);
                    adjustablePitu.put("whitenmag", 0.55f);
                    break;
                case 4:    // 4级
                    adjustablePitu.put("opttype", 1.0f);
                    adjustablePitu.put("radius", 0.625f);
                    adjustablePitu.put("whitenmag", 0.65f);
                    break;
                case 5:    // 5级
                    adjustablePitu.put("opttype", 1.0f);
                    adjustablePitu.put("radius", 0.75f);
                    adjustablePitu.put("whitenmag", 0.75f);
                    break;
            }

            mBeautyFilter.setParameterDic( adjustablePitu );
            adjustablePitu.clear();
        }
    }
    
    private void reportStartLiveInfo(int loadResult){
    	Logger2.info(TAG, "reportStartLiveInfo:");
    	 // Nothing is sent unless the report agent is initialized, and a submit failure is only
    	 // logged, so load errors never propagate out of here.
    	 if(ReportAgent.isInitialized()){
             try{
            	 ReportAgent.newReport(3).putString(
                     "recordDataName", "PituSdkError").putLong(
                     "RTRExcepModule", 2231218).putLong(
                     "RTRExcepCMD", 32767).putLong(
                     "RTRExcepSubCMD", 260).putString(
                     "desc", "PituSdkError").putLong(
                     "pitu_sdk_error", loadResult) 
                     .submit();
             }catch (AVReporterException e) {
            	 Logger2.error(TAG, e.getMessage());
             }
          }
    }
    
    public SurfaceTexture getSurfaceTexture() {
        return mInputSurfaceTexture;
    }

    public void  update(){
        // Safe to call before initial(), since the null check covers that; an exception is printed
        // and swallowed, so the previously latched image stays in the texture.
        try {
            if(mInputSurfaceTexture != null)
                mInputSurfaceTexture.updateTexImage();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setPreviewSize(int width,int height){
        mPreviewWidth  = width;
        mPreviewHeight = height;
    }
    
    public int getDestWidth(){
    	return mDstWidth;
    }
    
    public int getDestHeight(){
    	return mDstHeight;
    }
    
    /**
     * Stays 0.0 until setRotateMirrorCord first computes it from the output size.
     */
    private double mAspectRatio = 0.0;
    /**
     * Returns the preview filter's output, which is the image before the beauty pass.
     */
    public int getSurfaceTextureId() {
        return mPreviewFrame.getLastRenderTextureId();
    }
}
