/*
 * Implements the Microphone interface by turning the AV SDK's microphone and speaker on or off
 * together. It does this through the audio control of the AVContext held by ContextModel. start
 * and stop set the running flag first and then call both toggles, so isRunning reports what was
 * requested even when the SDK call fails or no context exists.
 */
package com.tencent.mediasdk.opensdk;

import android.util.Log;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.Microphone;

public class AudioCapture implements Microphone {
    private boolean running;
    private DataListener listener = null;

    @Override
    public void start(MicrophoneListener listener) {
        running = true;
        enableMic2(true);
        enableSpeaker2(true);
    }

    @Override
    public void stop(MicrophoneListener listener) {
        running = false;
        enableMic2(false);
        enableSpeaker2(false);
    }

    public void enableMic2(boolean isEnable) {
        if(ContextModel.getInstance().getAVContext()!=null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
            // The boolean from enableMic is only logged and is not returned, so callers cannot see
            // whether the switch worked.
            boolean result = ContextModel.getInstance().getAVContext().getAudioCtrl().enableMic(isEnable, new AVAudioCtrl.EnableMicCompleteCallback());

            if (result == true) {
                Log.d("AVRoom.AudioCapture", "enableMic isEnable = "+isEnable+" success result = " + result);
            } else {
                Log.d("AVRoom.AudioCapture", "enableMic isEnable = "+isEnable+" failed result = " + result);
            }
        }else{
            // With no context or no audio control, nothing is changed and the call only logs.
            Log.d("AVRoom.AudioCapture", "enableMic isEnable = "+isEnable+" AVContext = " + null);
        }
    }

    public void enableSpeaker2(boolean isEnable) {
        Logger2.error("AVRoom.AudioCapture","AudioCapture enableSpeaker ====########===== isEnable="+isEnable);
        if(ContextModel.getInstance().getAVContext()!=null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
            boolean result = ContextModel.getInstance().getAVContext().getAudioCtrl().enableSpeaker(isEnable, new AVAudioCtrl.EnableSpeakerCompleteCallback());
            // Output mode 1 is set after every speaker toggle, both on and off, whatever
            // enableSpeaker returned.
            ContextModel.getInstance().getAVContext().getAudioCtrl().setAudioOutputMode(1);
            if (result == true) {
                Log.d("AVRoom.AudioCapture", "enableSpeaker isEnable = "+isEnable+" success result = " + result);
            } else {
                Log.d("AVRoom.AudioCapture", "enableSpeaker isEnable = "+isEnable+"failed result = " + result);
            }
        }else{
            Log.d("AVRoom.AudioCapture", "enableSpeaker isEnable = "+isEnable+" AVContext = " + null);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
