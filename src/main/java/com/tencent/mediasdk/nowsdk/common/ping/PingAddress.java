/*
 * Holds one probe's target and timing; ordering compares measured delay, so sorting puts fastest
 * replies first.
 */
package com.tencent.mediasdk.nowsdk.common.ping;

public class PingAddress implements Comparable<PingAddress> {


    public long ip;
    public int port;
    public int type;
    public int index;
    public int delay;
    public long emitTime;


    @Override
    public int compareTo(PingAddress cmp) {
        return this.delay - cmp.delay;
    }

}
