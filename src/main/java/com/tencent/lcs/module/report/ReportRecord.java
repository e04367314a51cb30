/*
 * Holds one report event: the routing fields bid, tid, oper, module and action, the network code,
 * and a list of name/value string pairs copied from a Bundle. toReportItem converts it into the
 * protocol ReportItem that ReportCache packs into upload packets.
 */
package com.tencent.lcs.module.report;

import android.os.Bundle;

import com.tencent.lcs.protocol.BoboDataReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReportRecord {
    public String bid;
    public String tid;
    public String oper;
    public String module;
    public String action;
    // 网络类型 1-UNKNOW 2−WiFi 3-2G 4-3G
    private List<ReportField> values = new ArrayList<ReportField>();
    public int networkType;

    public ReportRecord(Bundle bundle, String defaultBid, String defaultTid, int networkType) {
        // Each routing field comes from the bundle when present; otherwise bid and tid take the
        // caller's defaults, and oper, module and action take fixed defaults.
        bid = bundle.getString("bid", defaultBid);
        tid = bundle.getString("tid", defaultTid);
        oper = bundle.getString("oper", "AndLcs6");
        module = bundle.getString("module", "m");
        action = bundle.getString("action", "a");
        this.networkType = networkType;
    }


    public void addValues(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            ReportField rf = new ReportField();
            rf.name = key;

            // Strings and boxed long, int, float, double and boolean values become their string
            // form, so Integer 7 gives "7" and Boolean true gives "true". Any other type, and a
            // null string, becomes "". Routing keys such as bid are copied as fields too.
            Object o = bundle.get(key);

            if (o instanceof String) {
                rf.value = bundle.getString(key);
            } else if (o instanceof Long) {
                rf.value = String.valueOf(bundle.getLong(key));
            } else if (o instanceof Integer) {
                rf.value = String.valueOf(bundle.getInt(key));
            } else if (o instanceof Float) {
                rf.value = String.valueOf(bundle.getFloat(key));
            } else if (o instanceof Double) {
                rf.value = String.valueOf(bundle.getDouble(key));
            } else if (o instanceof Boolean) {
                rf.value = String.valueOf(bundle.getBoolean(key));
            } else {
                rf.value = "";
            }
            if (rf.value == null) {
                rf.value = "";
            }

            values.add(rf);
        }
    }


    public BoboDataReporter.ReportItem toReportItem() {
        BoboDataReporter.ReportItem item = new BoboDataReporter.ReportItem();
        item.networkType.set(networkType);
        item.string_bid.set(bid);
        item.string_tid.set(tid);
        item.string_opername.set(oper);
        item.string_module.set(module);
        item.string_action.set(action);
        for (ReportField f : values) {
            item.list_reportValue.add(f.toReportValue());
        }
        return item;
    }

    class ReportField {
        public String name;
        public String value;

        public BoboDataReporter.ReportValue toReportValue() {
            BoboDataReporter.ReportValue v = new BoboDataReporter.ReportValue();
            v.string_fieldName.set(name);
            v.string_value.set(value);
            // Every field carries the same valueType, 2, whatever its original Bundle type.
            v.valueType.set(2);
            return v;
        }
    }
}
