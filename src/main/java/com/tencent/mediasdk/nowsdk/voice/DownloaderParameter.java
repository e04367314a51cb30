package com.tencent.mediasdk.nowsdk.voice;

import java.util.List;

/**
 * Mutable public fields for a downloader connection: room ids, user identity, byte credentials,
 * anchor uin, candidate ip and port lists or a single address, and counters starting at zero.
 */
public class DownloaderParameter {
    public long RoomId = 0;
    public long SubRoomId = 0;
    public int sttype = 0;
    public int userType = 0;
    public int userPrivilege = 0;
    public long uin = 0;
    public byte[] st;
    public byte[] sig;
    public byte[] bufferkey;
    public byte[] stKey;
    public long anchoruin = 0;
    public List<Integer> ips;
    public List<Integer> ports;
    public String ip = "";
    public long port = 0;
    public long mConnectdTime = 0;
    public long mFecseq = 0;
    public long mLostseqCount = 0;

}
