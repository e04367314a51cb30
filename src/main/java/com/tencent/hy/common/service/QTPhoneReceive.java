/*
 * Tracks phone calls from system broadcasts and posts an IntPair on the EventBus. first is -103
 * when an outgoing call starts or the phone rings, and -104 when the call state returns to idle.
 * Static fields keep state across onReceive calls and across receiver instances. callInProgress is
 * public so other code can read it.
 */
package com.tencent.hy.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.common.data.IntPair;

// 监听去电和来电的状态，并通过EventBus发送通话事件
public class QTPhoneReceive extends BroadcastReceiver {

    /**
     * Set by RINGING and cleared by an outgoing call; it only picks which log text is written.
     */
    private static       boolean incoming      = false;
    private static final String  LOG_TAG       = "PhoneStatReceiver";
    /**
     * Number taken from the last RINGING broadcast; each new ring overwrites it.
     */
    private static       String  incomingNumber= null;

    /**
     * True from a -103 post until the next IDLE.
     */
    public static boolean callInProgress = false;



    public QTPhoneReceive() {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && intent.getAction() != null && !TextUtils.isEmpty(intent.getAction()))
        {
            IntPair ip = new IntPair();
            // Any action other than NEW_OUTGOING_CALL goes to the call-state branch, which reads
            // the current state from TelephonyManager rather than from the intent.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
            {
                // 去电
                incoming = false;
                intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Logger2.debug(LOG_TAG, "call OUT:");
                callInProgress = true;
                ip.first = -103;
                EventBus.getInstance().post(ip);
            }
            else
            {
                // 来电  接来电
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                int state = tm.getCallState();
                switch (state)
                {
                // IDLE always clears callInProgress and posts -104, whether the call was incoming
                // or outgoing.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (incoming) // 是否是来电
                    {
                        Logger2.debug(LOG_TAG, "incoming IDLE");
                    }
                    else
                    {
                        Logger2.debug(LOG_TAG, "outcoming IDLE :");
                    }
                    callInProgress = false;
                    ip.first = -104;
                    EventBus.getInstance().post(ip);
                    break;
                // OFFHOOK only logs; it posts nothing and changes no flags.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (incoming) // 是否是来电
                    {
                        Logger2.debug(LOG_TAG, "incoming ACCEPT :" );
                    }
                    else
                    {
                        Logger2.debug(LOG_TAG, "outcoming ACCEPT :");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // incoming stays true after the call ends until an outgoing call resets it.
                    incoming = true;
                    incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);  //获取来电号码
                    Logger2.debug(LOG_TAG, "RINGING :" );
                    callInProgress = true;
                    ip.first = -103;
                    EventBus.getInstance().post(ip);
                    break;
                }
            }
        }
    }
}
