/*
 * Buffers report records in memory and turns them into serialized upload packets. addReport pushes
 * onto a stack, and when the stack passes 50 records, or whenever flush runs, it is drained into
 * ReportDataTable rows that are written to storage. loadPending drains the stack the same way,
 * appends stored rows and deletes those rows from storage, so the caller then holds the only copy.
 * Packet headers take the uid from the account, so setAccount must come before the first drain;
 * the chained setters supply the other header fields.
 */
package com.tencent.lcs.module.report;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.storage.impl.ReportDataTable;
import com.tencent.component.core.storage.impl.StorageOperator;
import com.tencent.component.core.storage.impl.StorageOperatorImpl;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.protocol.BoboDataReporter;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 数据上报缓存。每个一段时间，会从堆栈中读取数据，读取后加入队列，或是放到数据库备用。
 * 上报时也可以从这里读取数据，顺便从数据库中，也读取一些数据。
 */
public class ReportCache {

    private StorageOperator storage;

    public ReportCache(Context context) {
        reports = new Stack();
        // The packet sequence starts at 0 for each cache instance and rises by one per built
        // packet, not per record.
        sequence = 0;
        this.context = context;
        storage = new StorageOperatorImpl(StorageCenter.getStorage());

    }

    public ReportCache setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ReportCache setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ReportCache setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ReportCache setRom(String rom) {
        this.rom = rom;
        return this;
    }

    public ReportCache setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ReportCache setDevice(String device) {
        this.device = device;
        return this;
    }

    /**
     * 添加新的数据上报
     * 将数据立刻放入内存堆栈中，并且等待其被写入数据库
     */
    public void addReport(ReportRecord report) {
        reports.push(report);
        // The 51st pending record triggers an immediate write on the calling thread, so the stack
        // holds at most 50 records between calls.
        if (reports.size() > 50) {
            writeCacheToDb();
        }
    }

    private void writeCacheToDb() {
        ArrayList<ReportDataTable> queue = drainCache();
        if (queue != null && queue.size() > 0) {
            Logger2.debug("lcs_report_log", "writeReportCacheToBD----write " + queue.size() + " to DB");
            storage.insertAll(queue);
            Logger2.debug("lcs_report_log", "writeReportCacheToBD----write to DB END");
            queue.clear();
        }
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * 现在逻辑是定时调用
     */
    public void flush() {
        // Same as the size-triggered write but unconditional; with an empty stack nothing is
        // written.
        writeCacheToDb();
    }

    /**
     * Puts a single row back into storage, for example a packet whose upload failed.
     */
    public void save(ReportDataTable dt) {
        storage.insert(dt);
    }

    /**
     * 将内存中堆栈数据取出，与数据库中数据合并，并且从数据库中删除数据
     *
     * @return 数据包列表
     */
    public ArrayList<ReportDataTable> loadPending() {
        // Packets built from the in-memory stack come first in the returned list, ahead of the
        // stored rows.
        ArrayList<ReportDataTable> uploadList = drainCache();

        try {
            ArrayList<ReportDataTable> list = (ArrayList<ReportDataTable>) storage.query(ReportDataTable.class,
                    null, null, null, null, null, String.valueOf(SEND_BATCH_COUNT));
            if (list != null && list.size() > 0) {
                Logger2.debug("lcs_report_log", "ReportCacheCenter----read db sum = "
                        + list.size());
                int size = list.size();
                String[] timeStampArray = new String[size];
                ReportDataTable serverReportData;
                for (int i = 0; i < size; i++) {
                    serverReportData = list.get(i);
                    if (serverReportData != null) {
                        timeStampArray[i] = String.valueOf(serverReportData.time_stamp);
                        uploadList.add(serverReportData);
                    } else {
                        timeStampArray[i] = null;
                    }
                }
                // 从数据库中删除已读取的数据
                for (String timeStamp : timeStampArray) {
                    if (timeStamp != null) {
                        storage.delete(ReportDataTable.class, "time_stamp=?", new String[]{timeStamp});
                    }
                }
                list.clear();

            }
        } catch (Exception e) {
            // On any storage exception the error is only logged, and the list still holds the
            // drained packets plus any rows added before the failure.
            Logger2.error("lcs_report_log", "getReportData Exception, e = " + e.getMessage());
        }
        return uploadList;
    }

    private ArrayList<ReportDataTable> drainCache() {
        ArrayList<ReportDataTable> queue = new ArrayList<ReportDataTable>();
        // The loop ends because buildRequest pops records off the stack; each pass makes one
        // packet and stamps it with the current time.
        while (reports.size() > 0) {
            ReportDataTable dt = new ReportDataTable();
            dt.report_data = buildRequest();
            dt.time_stamp = System.currentTimeMillis();
            queue.add(dt);
        }
        return queue;
    }

    private byte[] buildRequest() {
        BoboDataReporter.ReportData reportData = new BoboDataReporter.ReportData();
        reportData.string_clientVersion.set(clientId);
        reportData.string_uid.set(String.valueOf(account.getSessionInfo().getUid()));
        reportData.string_clientBuild.set(appVersion);
        reportData.uint_clientSeq.set(sequence++);
        reportData.terminalType.set(2);
        // The device id is read from TelephonyManager again only while it equals "unknown". A null
        // answer keeps "unknown", so the lookup is retried for the next packet, and a thrown
        // exception is logged with the id unchanged.
        if("unknown".equalsIgnoreCase(deviceId)) {
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if(deviceId == null) {
                    deviceId = "unknown";
                }
            } catch (Exception e) {
                Logger2.warn("lcs_report_log", " get client info error " + e.getMessage());
            }
        }
        reportData.string_deviceID.set(deviceId);
        reportData.string_rom.set(rom);
        reportData.string_osVersion.set(osVersion);
        reportData.string_device.set(device);
        // Records are popped newest first and added until the serialized size exceeds 8 KiB (8192
        // bytes). The record that crosses the limit stays in this packet, so a packet can be one
        // record over, and the rest wait for the next pass; with records of about 200 bytes,
        // roughly 40 fit per packet.
        while (!reports.isEmpty()) {
            ReportRecord report = reports.pop();
            reportData.list_reportItem.add(report.toReportItem());
            if (reportData.getSerializedSize() > 8 * 1024) {
                break;
            }
        }
        return reportData.toByteArray();
    }

    Account account;
    Context context;
    private String rom;
    private String osVersion;
    private String device;
    private String deviceId;
    private String clientId;
    private String appVersion;
    private Stack<ReportRecord> reports;
    private int sequence;


    private final static int SEND_BATCH_COUNT = 10;
}
