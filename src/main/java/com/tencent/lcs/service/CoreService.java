/*
 * Runs the core Android service that clients bind to over Binder. onCreate initialises LcsRuntime
 * and then the AccountCenter, and hands that one Account object to a new RequestDispatcher and to
 * the push, kickout and network centers. The binder then forwards client requests to the
 * dispatcher and registers clients with the runtime. When AppConfig.isLoginEnabled() is false,
 * onCreate also restores login and starts a delayed keepalive broadcast. Delayed tasks are owned
 * by the service and cancelled in onDestroy.
 */
package com.tencent.lcs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.utils.AppConfig;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.module.account.AccountCenter;
import com.tencent.lcs.module.account.LoginCenter;
import com.tencent.lcs.module.alive.KeepaliveReceiver;
import com.tencent.lcs.module.kickout.KickoutCenter;
import com.tencent.lcs.module.network.NetworkCenter;
import com.tencent.lcs.module.push.PushCenter;
import com.tencent.lcs.service.dispatch.RequestDispatcher;
import com.tencent.lcs.service.reqrsp.ClientInfo;
import com.tencent.lcs.service.reqrsp.LcsRequest;
import com.tencent.lcs.service.reqrsp.ToService;

public class CoreService extends Service implements BackgroundTaskRunner.TaskOwner{


    final String logTag = "lcs_coreservice";

    /**
     * Built in onCreate and null until then, which is why the binder's dispatch checks it before
     * use.
     */
    RequestDispatcher dispatcher;

    boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder object, created when the service instance is
        // constructed.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.error(logTag, "onUnbind ok");

        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.error(logTag, "onRebind ok");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init runtime
        LcsRuntime.getInstance().init(getApplicationContext());

        Logger2.error(logTag, "CoreService created ok\n\n"
                + "test: " + AppConfig.isDebugBuild() + "\n"
                + "plugin: " + AppConfig.isLoginEnabled());

        // Initialised before the getAccount call below, so the Account read there comes from the
        // initialised center, with the debug-build flag passed through.
        LcsRuntime.getInstance().getComponent(AccountCenter.class).init(getApplicationContext(), AppConfig.isDebugBuild());

        Account account = (LcsRuntime.getInstance().getComponent(AccountCenter.class)).getAccount();

        // build dispatcher
        dispatcher = new RequestDispatcher();
        // The dispatcher and the push, kickout and network centers all receive this same Account
        // instance.
        dispatcher.setAccount2(account);

        // set account to push center
        PushCenter pushCenter = LcsRuntime.getInstance().getComponent(PushCenter.class);
        pushCenter.setAccount(account);

        // set to kickout center
        KickoutCenter kickoutCenter = LcsRuntime.getInstance().getComponent(KickoutCenter.class);
        kickoutCenter.setAccount(account);

        // network center
        NetworkCenter networkCenter = LcsRuntime.getInstance().getComponent(NetworkCenter.class);
        networkCenter.setAccount(account);

        // restore login and schedule keepalive
        if (!AppConfig.isLoginEnabled()) {
            LoginCenter loginCenter = LcsRuntime.getInstance().getComponent(LoginCenter.class);
            loginCenter.tryToRestore();
            // keep alive
            scheduleKeepalive();
        }
    }

    /**
     * @see android.app.Service#onStartCommand(Intent, int,
     *      int)
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Logger2.error(logTag, "onstartcommand");

        // START_STICKY asks Android to recreate the service after its process is killed, and
        // onStartCommand may then receive a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger2.error(logTag, "onDestroyed");

        // Drops keepalive tasks that are still pending, because scheduleKeepalive posts them with
        // this service as their owner.
        BackgroundTaskRunner.cancelAll(this);

        super.onDestroy();
    }

    /**
     * Server side of LcsRequest: each method here is reached from LcsRequestStub.onTransact, which
     * unpacks the client's parcel.
     */
    Binder binder = new LcsRequest.LcsRequestStub() {

        @Override
        public void dispatch(final ToService request) throws RemoteException {
            // Requests that arrive before onCreate has built the dispatcher are dropped.
            if (dispatcher != null) {
                dispatcher.dispatch(request);
            }
        }

        @Override
        public void register(final ClientInfo info) throws RemoteException {
            Logger2.info(logTag, "register Called " + info.clientId + " " + info.binder.toString());

            // The client is handed to the runtime first, and then the current account is pushed to
            // it by its clientId.
            LcsRuntime.getInstance().sendClientInfo(info);
            // send current account to it
            AccountCenter accountCenter = LcsRuntime.getInstance().getComponent(AccountCenter.class);
            accountCenter.pushAccount2Client(info.clientId);
        }

        @Override
        public void unregister(final ClientInfo info) throws RemoteException {
            Logger2.info(logTag, "un register Called");

            // The ClientInfo argument is not used; unregistering only posts another keepalive
            // broadcast.
            scheduleKeepalive();
        }

        @Override
        public void exit() throws RemoteException {
            // Ends the whole process that hosts the service, not just this service, with exit
            // status 0.
            System.exit(0);
        }
    };

    /**
     * Posts a task that sends an explicit broadcast to KeepaliveReceiver 5000 ms later.
     */
    void scheduleKeepalive() {
        Logger2.error(logTag, "call keepalive");

        BackgroundTaskRunner.postDelayed(this, new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(CoreService.this.getApplicationContext(), KeepaliveReceiver.class);
                sendBroadcast(intent);
            }
        }, 5000);
    }
}
