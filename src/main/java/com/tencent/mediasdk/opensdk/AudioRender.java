/*
 * Implements Speaker by switching the AV SDK speaker through ContextModel's audio control, with
 * each switch delayed by 200 ms on BackgroundTaskRunner. start and stop set running at once, while
 * the speaker change itself happens later in applySpeaker.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.Speaker;

public class AudioRender implements Speaker {
    private boolean running = false;
    /**
     * Latest requested speaker state. The delayed task reads it when it runs, not when it was
     * posted.
     */
    private boolean speakerEnabled = false;

    private Runnable delayedSpeakerTask = new Runnable() {
        @Override
        public void run() {
            applySpeaker(speakerEnabled);
        }
    };

    @Override
    public void start(){
        running = true;
        setSpeakerEnabled(true);
    }

    @Override
    public void stop(){
        running = false;
        setSpeakerEnabled(false);
    }

    // Only the last request within 200 ms is applied.
    public void setSpeakerEnabled(boolean b) {
        speakerEnabled = b;
        // Removing the pending task before posting keeps at most one task queued. For start at 0
        // ms and stop at 100 ms, the task moves to 300 ms and applies false, so the speaker is
        // never turned on.
        BackgroundTaskRunner.remove(delayedSpeakerTask);
        BackgroundTaskRunner.postDelayed(delayedSpeakerTask, 200L);
    }

    private void applySpeaker(boolean isEnable) {
        if(ContextModel.getInstance().getAVContext()!=null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
            AVAudioCtrl.EnableSpeakerCompleteCallback callBack = new AVAudioCtrl.EnableSpeakerCompleteCallback();
            boolean result = ContextModel.getInstance().getAVContext().getAudioCtrl().enableSpeaker(isEnable, callBack);
            // Output mode 1 is set after each toggle, whatever enableSpeaker returned.
            ContextModel.getInstance().getAVContext().getAudioCtrl().setAudioOutputMode(1);
            if (result == true) {
                Logger2.info("AVRoom.AudioRender", "enableSpeaker isEnable = "+isEnable+" success result = " + result);
            } else {
                Logger2.info("AVRoom.AudioRender","enableSpeaker isEnable = "+isEnable+" failed result = " + result);
            }
        }else{
            Logger2.info("AVRoom.AudioRender","enableSpeaker isEnable = "+isEnable+" AVContext = " + null);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setSpeakerListener(DataListener listener) {

    }

}
