/*
 * Dialog that routes its cancel, dismiss and show listeners through Messages aimed at a private
 * handler that holds the dialog only weakly. Each of the three slots can be filled once. Setting a
 * second non-null listener or message throws IllegalStateException, while passing null to a
 * listener setter clears the slot. The cancel and dismiss messages are given to the platform
 * Dialog, which sends them on cancel or dismiss. The show message is kept here, and a copy is sent
 * after every show(). All three callbacks run later, from the message queue of the Looper on the
 * thread that constructed the dialog.
 */
package com.tencent.now.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.component.core.log.Logger2;

import java.lang.ref.WeakReference;

public class SafeDialog extends Dialog {
    /**
     * Created with the constructing thread's Looper; it is the target of every message this class
     * builds.
     */
    @NonNull
    private final Handler handler;
    /**
     * These flags record whether each slot is taken. They block replacement and are reset by
     * passing null to the matching listener setter.
     */
    private boolean cancelListenerSet = false;
    private boolean dismissListenerSet = false;
    private boolean showListenerSet = false;
    /**
     * Template for the show callback. sendPendingShow sends a copy, so the template can be reused
     * on each show.
     */
    private Message pendingShowMessage;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        this.handler = new DialogMessageHandler(this);
    }

    public void show() {
        // The show listener fires only through this path, since setOnShowListener always clears
        // the platform's own listener.
        super.show();
        this.sendPendingShow();
    }

    public void setOnCancelListener(@Nullable final OnCancelListener listener) {
        if (listener != null) {
            if (this.cancelListenerSet) {
                throw new IllegalStateException("OnCancelListener is already taken and can not be replaced.");
            } else {
                Message cancelListenerReceiver = new Message();
                cancelListenerReceiver.setTarget(this.handler);
                // what 1 selects the cancel branch of DialogMessageHandler; 0 is dismiss and 2 is
                // show.
                cancelListenerReceiver.what = 1;
                cancelListenerReceiver.obj = listener;
                super.setCancelMessage(cancelListenerReceiver);
            }
        } else {
            super.setCancelMessage((Message) null);
        }

        this.cancelListenerSet = listener != null;
    }

    /**
     * The message is copied before it is handed to the platform. A message carrying a Callback is
     * rejected with IllegalArgumentException, and null leaves the slot free.
     */
    public void setCancelMessage(@Nullable Message msg) {
        if (this.cancelListenerSet) {
            throw new IllegalStateException("Cancel Message is already taken and can not be replaced.");
        } else {
            Message message = this.copyMessage(msg);
            super.setCancelMessage(message);
            this.cancelListenerSet = message != null;
        }
    }

    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        if (listener != null) {
            if (this.dismissListenerSet) {
                throw new IllegalStateException("OnDismissListener is already taken and can not be replaced.");
            } else {
                Message dismissMessage = new Message();
                dismissMessage.setTarget(this.handler);
                dismissMessage.what = 0;
                dismissMessage.obj = listener;
                super.setDismissMessage(dismissMessage);
            }
        } else {
            super.setDismissMessage((Message) null);
        }

        this.dismissListenerSet = listener != null;
    }

    public void setDismissMessage(@Nullable Message msg) {
        if (this.dismissListenerSet) {
            throw new IllegalStateException("Dismiss Message is already taken and can not be replaced.");
        } else {
            Message message = this.copyMessage(msg);
            super.setDismissMessage(message);
            this.dismissListenerSet = message != null;
        }
    }

    public void setOnShowListener(@Nullable final OnShowListener listener) {
        if (listener != null) {
            if (this.showListenerSet) {
                throw new IllegalStateException("OnShowListener is already taken and can not be replaced.");
            } else {
                Message showMessage = new Message();
                showMessage.setTarget(this.handler);
                showMessage.what = 2;
                showMessage.obj = listener;
                this.pendingShowMessage = showMessage;
            }
        } else {
            this.pendingShowMessage = null;
        }

        this.showListenerSet = this.pendingShowMessage != null;
        // Clearing the platform listener means a show callback is delivered only by
        // sendPendingShow.
        super.setOnShowListener((OnShowListener) null);
    }

    @Nullable
    private Message copyMessage(@Nullable Message message) {
        Message result;
        if (message == null) {
            result = null;
        } else {
            result = new Message();
            result.what = message.what;
            result.arg1 = message.arg1;
            result.arg2 = message.arg2;
            result.obj = message.obj;
            result.replyTo = message.replyTo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result.sendingUid = message.sendingUid;
            }

            Bundle data = message.getData();
            if (data != null) {
                result.setData(new Bundle(data));
            }

            result.setTarget(message.getTarget());
            if (message.getCallback() != null) {
                throw new IllegalArgumentException("SafeDialog can not support message which has Callback");
            }
        }

        return result;
    }

    private void sendPendingShow() {
        if (this.pendingShowMessage != null) {
            // Message.obtain(Message) copies the template, leaving pendingShowMessage unsent and
            // reusable.
            Message msg = Message.obtain(this.pendingShowMessage);
            msg.sendToTarget();
        }

    }

    private static final class DialogMessageHandler extends Handler {
        /**
         * Weak, so the handler and its queued messages do not keep the dialog reachable. Listeners
         * receive null once the dialog has been collected.
         */
        private WeakReference<DialogInterface> dialogRef;

        public DialogMessageHandler(Dialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each case casts obj to the listener type stored with that what code, so a
                // message's what and obj must match.
                case 0:
                    ((OnDismissListener) msg.obj).onDismiss(this.dialogRef.get());
                    break;
                case 1:
                    ((OnCancelListener) msg.obj).onCancel(this.dialogRef.get());
                    break;
                case 2:
                    ((OnShowListener) msg.obj).onShow(this.dialogRef.get());
            }

        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the platform dismiss are logged and not rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }
}
