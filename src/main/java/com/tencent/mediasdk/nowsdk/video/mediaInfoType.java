/*
 * A plain holder of package-private numeric fields with no methods; every field starts at zero
 * until some caller assigns it.
 */
package com.tencent.mediasdk.nowsdk.video;

class mediaInfoType
{
    byte   nDeviceId;
    short  biPlanes;
    short  biBitcount;
    int    nEncodeId;
    int	   nSeq;
    int	   biSize;
    int	   biWidth;
    int	   biHeihgt;
    int    bixPelsperMeter;
    int	   biyPelsperMeter;
    int	   biCompression;
    int	   biSizeImage;
    int	   biClrUsed;
    int	   biClrImportant;
    int	   biterrorrate;
    int	   avgTimeL;
    int	   avgTimeH;
    int	   srcl;
    int	   srct;
    int	   srcr;
    int	   srcb;
    int	   dstl;
    int	   dstt;
    int	   dstr;
    int	   dstb;
    int	   bitrate;
}
