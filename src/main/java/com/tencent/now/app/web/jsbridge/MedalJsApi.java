/*
 * Opens WearMedalActivity from page script with the medal's details. showMedalAnimation parses the
 * string params into typed Bundle extras, renaming some keys. It starts the activity for a result
 * with BaseWebActivity.WEAR_MEDAL_REQUEST_CODE, so the hosting activity receives the outcome. The
 * lifecycle hooks do nothing.
 */
package com.tencent.now.app.web.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.medal.widget.WearMedalActivity;
import com.tencent.now.app.web.BaseWebActivity;

import java.util.Map;

public class MedalJsApi implements JsModule{
    private OfflineWebView webView;
    private Activity activity;

    public MedalJsApi(Activity activity, OfflineWebView webView){
        this.webView = webView;
        this.activity = activity;
    }

    @JsApi
    public void showMedalAnimation(Map<String, String> params) {
        // The required numeric fields (medal_id, medal_end_time, medal_type, medal_index, isMe)
        // abort the whole call when missing or non-numeric. Parsing null or bad text throws
        // NumberFormatException, which is caught below, and no activity starts.
        try {
            Bundle bundle = new Bundle();
            int medal_id = Integer.parseInt((String)params.get("medal_id"));
            bundle.putInt("medal_id", medal_id);
            bundle.putString("medal_url", (String)params.get("medal_face_bigger"));
            bundle.putString("medal_name", (String)params.get("medal_name"));
            bundle.putString("medal_desc", (String)params.get("medal_desc"));
            long deadline = Long.parseLong((String)params.get("medal_end_time"));
            bundle.putLong("medal_deadline", deadline);
            int medal_type = Integer.parseInt((String)params.get("medal_type"));
            bundle.putInt("medal_type", medal_type);
            // medal_index is passed on under the key "medal_state".
            int medal_state = Integer.parseInt((String)params.get("medal_index"));
            bundle.putInt("medal_state", medal_state);
            int isMe = Integer.parseInt((String)params.get("isMe"));
            bundle.putInt("isMe", isMe);

            String medalLevelStr = (String)params.get("medal_level");
            // Optional fields are skipped when empty or equal to "undefined", the text an unset
            // script value becomes when turned into a string.
            if (!TextUtils.isEmpty(medalLevelStr) && !"undefined".equals(medalLevelStr)) {
                int medal_level = Integer.parseInt(medalLevelStr);
                bundle.putInt("medal_level", medal_level);
            }

            String anchorUserName = (String)params.get("anchor_nick");
            if (!TextUtils.isEmpty(anchorUserName) && !"undefined".equals(anchorUserName)) {
                bundle.putString("anchor_nick", anchorUserName);
            }

            // itemIndex is stored as "item_position"; any other non-numeric text still throws and
            // aborts the call.
            String itemPositionStr = (String)params.get("itemIndex");
            if (!TextUtils.isEmpty(itemPositionStr) && !"undefined".equals(itemPositionStr)) {
                int itemPosition = Integer.parseInt(itemPositionStr);
                bundle.putInt("item_position", itemPosition);
            }

            // With a null activity the bundle is built but nothing is launched.
            if (null != activity){
                Intent intent = new Intent(activity, WearMedalActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, BaseWebActivity.WEAR_MEDAL_REQUEST_CODE);
            }
        }catch (NumberFormatException e) {
            Logger2.printException(e);
        }
    }


    @Override
    public void onJsCreate() {

    }

    @Override
    public void onJsDestroy() {

    }

}
