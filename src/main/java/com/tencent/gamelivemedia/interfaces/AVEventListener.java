/*
 * Callbacks that a media pipeline receives when started or resumed: start and stop notices plus
 * numeric event and info codes.
 */
package com.tencent.gamelivemedia.interfaces;

public interface AVEventListener{
    public void onStarted();
    public void onStopped();
    public void onAVEvent(int event,int info);
}
