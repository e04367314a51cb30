package com.tencent.mediasdk.interfaces;

/**
 * A beauty effect processor
 */
public interface BeautyProcessor {

    /**
     * 美颜效果
     */
    boolean setBeautyFace(float value);
    
    /**
     * 美白效果
     */
    boolean setClearFace(float value);

}
