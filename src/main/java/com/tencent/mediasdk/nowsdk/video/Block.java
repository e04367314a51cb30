/*
 * Holds a fixed byte array with an id and a usage flag. BeautyRender reuses a single instance's
 * array as its output frame buffer.
 */
package com.tencent.mediasdk.nowsdk.video;

class Block {
    /**
     * 368*480*2 = 353,280 bytes, the same as 368*640*3/2, the size of the 368x640 frame that
     * BeautyRender writes into it.
     */
    private int  nBlockmSize  = 368*480*2;
    private boolean bUseage  =false;
    private int nId  =0;
    private byte[] cData = new byte[nBlockmSize];

    public Block() {
    }

    public byte[] getData() {
        return cData;
    }

    public void setId(int Id)
    {
        nId=Id;
    }

    public int getId()
    {
        return nId;
    }

    public void setUsed(boolean Useage)
    {
        bUseage=Useage;
    }

    public void Release()
    {
        this.setUsed(false);
    }

    /**
     * Returns the flag as set by setUsed, which is true after setUsed(true) and false after
     * Release.
     */
    public boolean isCanUsed()
    {
        return bUseage;
    }
}
