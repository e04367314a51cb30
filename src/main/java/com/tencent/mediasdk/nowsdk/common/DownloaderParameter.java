/*
 * Mutable holder for a stream download request: room ids, several byte arrays, candidate ip and
 * port lists, one chosen ip and port, and counters. Numbers start at 0, ip at an empty string, and
 * arrays and lists at null until a caller fills them.
 */
package com.tencent.mediasdk.nowsdk.common;

import java.util.List;

public class DownloaderParameter extends RequestParameter {
    public byte[] bufferkey;
    public long RoomId = 0L;
    public long SubRoomId = 0L;
    public int sttype = 0;
    public byte[] st;
    public byte[] sig;
    public int userType = 0;
    public int userPrivilege = 0;
    public byte[] stKey;
    public List<Integer> ips;
    public List<Integer> ports;
    public long uin = 0L;
    public long anchoruin = 0L;
    public String ip = "";
    public long port = 0L;
    public long mConnectdTime = 0L;
    public long mFecseq = 0L;
    public long mLostseqCount = 0L;

    public DownloaderParameter() {
    }
}
