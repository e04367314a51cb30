/*
 * Draws one RGBA image over the whole viewport with the OpenGL ES 1.x fixed pipeline. bind frees
 * any previous texture and uploads the new image. draw does not bind a texture itself, so it uses
 * whatever texture is currently bound, normally the one from the last bind. It sets up client
 * arrays, picks texture coordinates from the crop value, and draws the indexed quad. It then
 * disables everything it enabled. setRoteTexture swaps in a rotated set of vertex positions and
 * indices.
 */
package com.tencent.mediasdk.nowsdk.video;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D {

	/**
	 * 0 means no texture is held; delete checks for it.
	 */
	private int mTextureId = 0;  
	/**
	 * floatToBuffer overwrites this field on every call, so it always points at the most recently
	 * built buffer.
	 */
	public FloatBuffer mBuffer;
	private FloatBuffer mVerticleBuffer;
	private FloatBuffer mCoordBuffer;
	private ShortBuffer mDrawListBuffer;
	int[] mTextures = new int[1];
    private short mDrawOrder[] = { 1, 0, 2, 0, 3, 2 }; 
    /**
     * The constructor sets this to 0, which matches the default coordinates, so a first draw with
     * CropHeight 0 reuses mCoordBuffer.
     */
    private float mCurrCropValue = -1;
	
    public Texture2D(){
    	mCurrCropValue = 0;
    	
    	mVerticleBuffer = floatToBuffer(new float[]{-1.0f, -1.0f,   
				-1.0f,  1.0f,   
				1.0f,  1.0f,   
				1.0f, -1.0f});
    	
    	// The t coordinate is flipped, so the top-left vertex (-1,1) samples (0,0). This puts the
    	// image's first row, which glTexImage2D places at t=0, at the top of the screen.
    	mCoordBuffer = floatToBuffer(new float[]{0.0f, 1.0f,   
				0.0f, 0.0f,   
				1.0f, 0.0f,   
				1.0f, 1.0f});
    	
    	mDrawOrder = new short[]{1, 0, 2, 0, 3, 2};
    	// GL reads index data from native memory, so the buffer must be direct and in native byte
    	// order, with 2 bytes per short.
    	ByteBuffer dlb = ByteBuffer.allocateDirect(mDrawOrder.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		mDrawListBuffer = dlb.asShortBuffer();
		mDrawListBuffer.put(mDrawOrder);
		mDrawListBuffer.position(0);
    }
    
    public void delete(GL10 gl){  
        if (mTextureId != 0){  
            int[] tmp = new int[1];  
            tmp[0] = mTextureId;  
            gl.glDeleteTextures(1, tmp, 0);  
            mTextureId = 0;  
        }  
    }  
  
    public void bind(GL10 gl, byte[] Image, int Width, int Height){  
  
        // Deleting first means a null or empty Image leaves no texture, with mTextureId back at 0.
        delete(gl);  
       
        
        if(Image != null && Image.length > 0 ){
        	gl.glGenTextures(1, mTextures, 0);
        	mTextureId  = mTextures[0];  
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);  
        	// Both filters are non-mipmap, so the single level uploaded below is enough for a
        	// complete texture.
        	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);   
        	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);    
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 
        
        	// GL reads Width*Height*4 bytes for RGBA unsigned bytes, so Image must hold at least
        	// that many.
        	gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, Width, Height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(Image));
        }
           
    }  
    
    public FloatBuffer floatToBuffer(float[] a) {  
        // Each float takes 4 bytes.
        ByteBuffer tmp = ByteBuffer.allocateDirect(a.length * 4);  
        tmp.order(ByteOrder.nativeOrder());  
        mBuffer = tmp.asFloatBuffer();          
        mBuffer.put(a);  
        mBuffer.position(0);  
        return mBuffer;  
    } 
    
    public void draw(GL10 gl, float CropHeight) {
    	
    	
    	float CoordArr[] = null;
    	gl.glEnable(GL10.GL_TEXTURE_2D);
    	gl.glEnable(GL10.GL_CULL_FACE);
    	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);  
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); 
       
        // rebuild texture coordinates only when the crop value changes
        if(mCurrCropValue != CropHeight){
        	this.mCurrCropValue = CropHeight;
        	if(CropHeight == 0)
        	{
        	    CoordArr = new float[]{0.0f, 1.0f,   
        						0.0f, 0.0f,   
        						1.0f, 0.0f,   
        						1.0f, 1.0f};
        	}  else if( (CropHeight) >  0)
        	{  
                // For example, CropHeight 0.1 maps t from 0.1 to 0.9, which trims 10% from the top
                // and the bottom.
                CoordArr = new float[]{0.0f, 1.0f - (CropHeight), 0.0f, (CropHeight), 1.0f, (CropHeight), 1.0f, 1.0f - (CropHeight)};  
        	}else 
        	{  
                // A negative value crops sideways: -0.1 maps s from 0.1 to 0.9.
                CoordArr = new float[]{0.0f - CropHeight, 1.0f, 0.0f  - CropHeight, 0.0f, 1.0f + CropHeight, 0.0f, 1.0f + CropHeight, 1.0f}; 
        	}
        	
        
        	mCoordBuffer = floatToBuffer(CoordArr);
        }
       
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordBuffer);   
          
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticleBuffer);   
          
        // mDrawOrder.length must match the indices held in mDrawListBuffer; setRoteTexture
        // rebuilds both together.
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, mDrawOrder.length, GL10.GL_UNSIGNED_SHORT, mDrawListBuffer);   
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);   
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);   
        gl.glDisable(GL10.GL_CULL_FACE);
    	gl.glDisable(GL10.GL_TEXTURE_2D);
         
    	
    }
    
    public void setRoteTexture(){
    	
    	// With the unchanged coordinates, the image's top-left lands at the screen's top-right and
    	// its top-right at the bottom-right, a 90° clockwise turn.
    	mVerticleBuffer = floatToBuffer(new float[]{ -1.0f, 1.0f,
    			1.0f, 1.0f,
    			1.0f, -1.0f,
    			-1.0f, -1.0f,     
                });
    	
    
    	mDrawOrder = new short[]{0, 3,1,3, 2, 1};
    	ByteBuffer dlb = ByteBuffer.allocateDirect(mDrawOrder.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		mDrawListBuffer = dlb.asShortBuffer();
		mDrawListBuffer.put(mDrawOrder);
		mDrawListBuffer.position(0);
    	
    }
    
	  
}
