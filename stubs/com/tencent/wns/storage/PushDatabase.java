// Stand-in for the WNS SDK's service store (not available): the login tickets per uin (in memory)
// and the push cache (an SQLite table in the app's databases).
package com.tencent.wns.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.base.AppContext;
import com.tencent.wns.auth.AuthHelper;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.UserId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PushDatabase extends SQLiteOpenHelper {
    static final ConcurrentHashMap<Long, B2Ticket> b2Tickets = new ConcurrentHashMap<Long, B2Ticket>();
    static final ConcurrentHashMap<Long, A2Ticket> a2Tickets = new ConcurrentHashMap<Long, A2Ticket>();
    static volatile PushDatabase instance;

    PushDatabase(Context context) {
        super(context, "wns_push.db", null, 1);
    }

    public static PushDatabase getInstance() {
        if (instance == null) {
            synchronized (PushDatabase.class) {
                if (instance == null) {
                    instance = new PushDatabase(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push (uin INTEGER, add_time INTEGER, time INTEGER, seq INTEGER, flag INTEGER,"
                + " trigger_id INTEGER, store_time INTEGER, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- tickets ----

    public static B2Ticket getB2Ticket(long uin) {
        return b2Tickets.get(uin);
    }

    /** A null ticket removes the uin's ticket. */
    public static void saveB2Ticket(long uin, B2Ticket ticket) {
        saveB2Ticket(uin, ticket, true);
    }

    public static void saveB2Ticket(long uin, B2Ticket ticket, int loginType) {
        if (ticket != null) {
            ticket.setLoginType(loginType);
        }
        saveB2Ticket(uin, ticket, true);
    }

    /** @param replace false keeps a ticket the uin already has */
    public static void saveB2Ticket(long uin, B2Ticket ticket, boolean replace) {
        if (ticket == null) {
            b2Tickets.remove(uin);
        } else if (replace) {
            b2Tickets.put(uin, ticket);
        } else {
            b2Tickets.putIfAbsent(uin, ticket);
        }
    }

    /** A B2 ticket serves only with both its key and its signature. */
    public static boolean isB2TicketValid(String account, long uin) {
        B2Ticket t = b2Tickets.get(uin);
        return t != null && t.getKey() != null && t.getSig() != null;
    }

    public static A2Ticket getA2Ticket(UserId uid) {
        return uid == null ? null : a2Tickets.get(uid.uin);
    }

    public static void saveA2Ticket(long uin, A2Ticket ticket) {
        if (ticket == null) {
            a2Tickets.remove(uin);
        } else {
            a2Tickets.put(uin, ticket);
        }
    }

    /** The uin an account has before the server gives one: derived from its name. */
    public static long getUin(String account) {
        return AuthHelper.toUin(account);
    }

    // ---- push cache ----

    public synchronized void insert(long uin, PushData push, byte triggerId) {
        ContentValues v = new ContentValues();
        v.put("uin", uin);
        v.put("add_time", push.getAddTime());
        v.put("time", push.getTime());
        v.put("seq", push.getSequence());
        v.put("flag", push.getFlag());
        v.put("trigger_id", triggerId);
        v.put("store_time", System.currentTimeMillis());
        v.put("data", push.getData());
        getWritableDatabase().insert("push", null, v);
    }

    /** Removes the uin's pushes stored before the given time; gives how many. */
    public synchronized int deleteExpired(long uin, long before) {
        return getWritableDatabase().delete("push", "uin = ? AND store_time < ?",
                new String[] { String.valueOf(uin), String.valueOf(before) });
    }

    /** The uin's pushes stored at or after the given time, oldest first. */
    public synchronized PushData[] queryCached(long uin, long since) {
        List<PushData> list = new ArrayList<PushData>();
        Cursor c = getReadableDatabase().query("push",
                new String[] { "add_time", "time", "seq", "flag", "trigger_id", "store_time", "data" },
                "uin = ? AND store_time >= ?", new String[] { String.valueOf(uin), String.valueOf(since) }, null,
                null, "store_time");
        try {
            while (c.moveToNext()) {
                PushData p = new PushData();
                p.setAddTime(c.getLong(0));
                p.setTime(c.getLong(1));
                p.setSequence(c.getLong(2));
                p.setFlag(c.getInt(3));
                p.setTriggerId((byte) c.getInt(4));
                p.setStoreTime(c.getLong(5));
                p.setData(c.getBlob(6));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list.toArray(new PushData[0]);
    }
}
