// Stand-in for the WNS SDK's push service base (not available): the WNS service starts the app's
// subclass with pushes in the Intent (PushData.toIntent); a running instance also gets them
// directly. The abstract methods keep the names the app's subclasses override.
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;

public abstract class AbstractPushService extends Service {
    static volatile AbstractPushService running;

    /** The WNS client of the app. */
    public abstract WnsClient a();

    /** A transparent (command) push; true when handled. */
    public abstract boolean a(String command, String protocol, String tranId);

    /** Login state of the account changed. */
    public abstract void a(String username, boolean isLogin);

    /** Pushes arrived; true when handled. */
    public abstract boolean a(PushData[] list);

    /** Thread the pushes are handled on. */
    public abstract HandlerThread b();

    /** Hands pushes to the running push service; false when none runs. */
    public static boolean deliver(final PushData[] pushes) {
        final AbstractPushService service = running;
        if (service == null) {
            return false;
        }
        service.post(pushes);
        return true;
    }

    void post(final PushData[] pushes) {
        HandlerThread thread = b();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                a(pushes);
            }
        };
        if (thread != null) {
            new Handler(thread.getLooper()).post(task);
        } else {
            task.run();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushData[] pushes = PushData.fromIntent(intent);
        if (pushes.length > 0) {
            post(pushes);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
