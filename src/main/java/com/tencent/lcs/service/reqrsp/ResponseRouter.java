/*
 * Keeps the registered clients by clientId and sends FromService messages to their callback
 * binders. routeResponse answers one request by returning its type, requestId and args to the
 * client named in it. pushToClients sends an unsolicited message to every client, or to one named
 * client, that accepts its type. In either path, a client whose binder throws RemoteException is
 * removed.
 */
package com.tencent.lcs.service.reqrsp;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseRouter {

    final String logTag = "lcs_responser_log";

    /**
     * A concurrent map, so sends can iterate while clients are added or removed on other threads.
     * Adding a client with an existing id replaces the old entry.
     */
    ConcurrentHashMap<String, ClientInfo> clients = new ConcurrentHashMap<String, ClientInfo>();

    public void clear() {
        clients.clear();
    }

    public void addClient(final ClientInfo info) {
        clients.put(info.clientId, info);

        Logger2.debug(logTag, "responsers " + info.clientId + " total " + clients.size());
    }

    public void routeResponse(final ToService in, final Bundle payload) {
        if (in != null && in.clientId != null) {
            String cid = in.clientId;

            final ClientInfo info = clients.get(cid);
            // Unknown client ids are logged and dropped, and a known client with a null binder is
            // skipped without a message.
            if (info == null) {
                Logger2.error(logTag, "no such client: " + cid);

                return;
            }

            IBinder binder = info.binder;

            Logger2.verbose(logTag, "respone 2 client " + cid);
            if (binder != null) {
                FromService response = new FromService();
                response.type = in.type;
                response.arg1 = in.arg1;
                response.requestId = in.requestId;
                response.arg2 = in.arg2;
                response.payload = payload;

                try {
                    LcsResponse res = LcsResponse.LcsResponseStub.asInterface(binder);
                    res.deliver(response);
                } catch (RemoteException re) {
                    // A failed delivery removes the client, so later replies and pushes skip it
                    // until it registers again.
                    clients.remove(cid);

                    Logger2.error(logTag, "respone 2 client error, remove it " + re.getMessage());
                }
            }
        }
    }

    /**
     * For example, a type 6 push with who null reaches only clients that have wantsType6 set,
     * while a type 9 push with who set to one id reaches just that client. The same FromService
     * object, with requestId, arg1 and arg2 left at zero, goes to each chosen client.
     */
    public void pushToClients(final String who, final int type, final Bundle payload) {
        FromService response = new FromService();
        response.type = type;
        response.payload = payload;

        final Set<Map.Entry<String, ClientInfo>> entries = clients.entrySet();
        final Iterator<Map.Entry<String, ClientInfo>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, ClientInfo> entry = iterator.next();
            final ClientInfo client = entry.getValue();
            final IBinder binder = client.binder;

            // skip clients that do not want this type
            boolean choose = true;
            switch (response.type) {
                case 6:
                    choose = client.wantsType6;
                    break;

                case 5:
                    choose = client.wantsType5;
                    break;

                case 7:
                    choose = client.wantsType7;
                    break;

                default:
                    choose = true;
                    break;
            }

            if (choose) {
                boolean call = true;
                if (who != null) {
                    call = TextUtils.equals(who, client.clientId);
                }

                if (call) {
                    try {
                        LcsResponse res = LcsResponse.LcsResponseStub.asInterface(binder);
                        res.deliver(response);
                    } catch (final RemoteException e) {
                        // Removing through the iterator deletes the failed client from the map
                        // without disturbing the rest of the loop.
                        iterator.remove();

                        Logger2.error(logTag, "push error client binder disconnect " + e.getMessage());
                    }
                }
            }
        }
    }

}
