// Stand-in for the WNS SDK's free-flow server list parser (not available): reads the config value
// {"ips":[{"ip":..,"port":..,"apn":..}, ...]}, apn being the operator code; entries that do not
// parse are skipped.
package com.tencent.wns.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FreeServerParser {

    public static List<FreeServerInfo> parse(String value) {
        List<FreeServerInfo> list = new ArrayList<FreeServerInfo>();
        if (value == null) {
            return list;
        }
        try {
            JSONArray array = new JSONObject(value).getJSONArray("ips");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !item.has("ip") || !item.has("port") || !item.has("apn")) {
                    continue;
                }
                try {
                    list.add(new FreeServerInfo(item.getString("ip"), item.getInt("port"), (byte) item.getInt("apn")));
                } catch (JSONException e) {
                    // skipped
                }
            }
        } catch (JSONException e) {
            // not a server list
        }
        return list;
    }
}
