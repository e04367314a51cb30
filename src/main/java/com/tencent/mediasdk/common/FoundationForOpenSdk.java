/*
 * Builds one wrapper object by reflection and serves it as receiver, sender and device, cast to
 * whichever of those interfaces it implements. If loading or construction fails, the error is
 * logged, the wrapper stays null, and every getter returns null. A config change is passed on only
 * when the wrapper is a MediaSender.
 */
package com.tencent.mediasdk.common;

import android.util.Log;

import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.MediaSender;

import java.lang.reflect.Constructor;

class FoundationForOpenSdk extends MediaFoundation {
    protected Object wrapper = null;

    FoundationForOpenSdk() {
        // The class is found by name at runtime and needs a public no-argument constructor; any
        // exception from lookup or construction lands in the catch below.
        try {
            Class myClass = Class.forName("com.tencent.mediasdk.opensdk.Wrapper");
            Constructor con = myClass.getConstructor();
            this.wrapper = con.newInstance();

        } catch (Exception ex) {
            Log.e("AVFoundationForOpenSdk", String.valueOf(ex.getMessage()));
            Log.e("AVFoundationForOpenSdk", "create AVFoundationForOpenSdk error");
        }
    }

    @Override
    protected void onConfigChanged() {
        if (this.wrapper != null && this.wrapper instanceof MediaSender) {
            ((MediaSender) this.wrapper).loadAVConfig();
        }
    }

    @Override
    public QualityReporter getReceiver() {
        // Yields null both when construction failed and when the wrapper lacks this interface, so
        // callers must check for null.
        return (this.wrapper != null && this.wrapper instanceof QualityReporter) ? (QualityReporter) this.wrapper : null;
    }

    @Override
    public MediaSender getSender() {
        return (this.wrapper != null && this.wrapper instanceof MediaSender) ? (MediaSender) this.wrapper : null;
    }

    @Override
    public MediaComponents getDevice() {
        return (this.wrapper != null && this.wrapper instanceof MediaComponents) ? (MediaComponents) this.wrapper : null;
    }
}
