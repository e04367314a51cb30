/*
 * Holds the media configuration as a JSON string in the static configJson field. The field starts
 * with a built-in default, and update replaces it with the string form of the opensdk member of a
 * JSON object. The text is shaped like a service reply: a data object holding biz_id, a conf
 * array, platform and sequence, next to errmsg and retcode 0. configJson is public, static and not
 * final, so any code reading it gets whatever update last stored, or the default if no update has
 * succeeded.
 */
package com.tencent.mediasdk.opensdk;

import org.json.JSONObject;

/**
 * The profiles differ in only a few values. In audio, anchor alone sets anti_dropout to 1, anchor
 * and lianmai set ans to 1, lianmai alone sets aec to 1, and audience alone uses au_scheme 2. In
 * net, user sends -1 for both delays, anchor and lianmai use 250 and 900, and audience uses 1000
 * and 8000. In video, user alone has format 2 where the others have -2. Anchor and lianmai use
 * maxqp 33 and minqp 18, where user and audience send -1. Lianmai alone has a 320 by 240 fixed
 * size, maxkbps 600 and minkbps 250.
 */
public class SdkConfig {
    /**
     * The conf array holds four profiles, each pairing a role with a type: user with 0, anchor
     * with 1, audience with 2 and lianmai with 3. Only the user profile has is_default set to 1.
     * Every profile has the same audio, net and video groups with the same keys. All four share
     * audio sample_rate 48000, channel 2, kbps 64, frame 40 and codec_prof 4106. They also share
     * video fps 25 and codec_prof 5, and net rc_anti_dropout 1.
     */
    public static String configJson = "{\n" +
        "    \"data\": {\n" +
        "        \"biz_id\": \"YOUR_BIZ_ID\",\n" +
        "        \"conf\": [\n" +
        "            {\n" +
        "                \"audio\": {\n" +
        "                    \"aec\": 0,\n" +
        "                    \"agc\": 0,\n" +
        "                    \"ans\": 0,\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"au_scheme\": 1,\n" +
        "                    \"channel\": 2,\n" +
        "                    \"codec_prof\": 4106,\n" +
        "                    \"frame\": 40,\n" +
        "                    \"kbps\": 64,\n" +
        "                    \"max_antishake_max\": 1000,\n" +
        "                    \"max_antishake_min\": 400,\n" +
        "                    \"min_antishake\": 120,\n" +
        "                    \"sample_rate\": 48000,\n" +
        "                    \"silence_detect\": 0\n" +
        "                },\n" +
        "                \"is_default\": 1,\n" +
        "                \"net\": {\n" +
        "                    \"rc_anti_dropout\": 1,\n" +
        "                    \"rc_init_delay\": -1,\n" +
        "                    \"rc_max_delay\": -1\n" +
        "                },\n" +
        "                \"role\": \"user\",\n" +
        "                \"type\": 0,\n" +
        "                \"video\": {\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"codec_prof\": 5,\n" +
        "                    \"format\": 2,\n" +
        "                    \"format_fix_height\": 368,\n" +
        "                    \"format_fix_width\": 640,\n" +
        "                    \"format_max_height\": -1,\n" +
        "                    \"format_max_width\": -1,\n" +
        "                    \"fps\": 25,\n" +
        "                    \"fqueue_time\": -1,\n" +
        "                    \"live_adapt\": 0,\n" +
        "                    \"maxkbps\": 1000,\n" +
        "                    \"maxqp\": -1,\n" +
        "                    \"minkbps\": 400,\n" +
        "                    \"minqp\": -1,\n" +
        "                    \"qclear\": 1,\n" +
        "                    \"small_video_upload\": 0\n" +
        "                }\n" +
        "            },\n" +
        "            {\n" +
        "                \"audio\": {\n" +
        "                    \"aec\": 0,\n" +
        "                    \"agc\": 0,\n" +
        "                    \"ans\": 1,\n" +
        "                    \"anti_dropout\": 1,\n" +
        "                    \"au_scheme\": 1,\n" +
        "                    \"channel\": 2,\n" +
        "                    \"codec_prof\": 4106,\n" +
        "                    \"frame\": 40,\n" +
        "                    \"kbps\": 64,\n" +
        "                    \"max_antishake_max\": 1000,\n" +
        "                    \"max_antishake_min\": 400,\n" +
        "                    \"min_antishake\": 120,\n" +
        "                    \"sample_rate\": 48000,\n" +
        "                    \"silence_detect\": 0\n" +
        "                },\n" +
        "                \"is_default\": 0,\n" +
        "                \"net\": {\n" +
        "                    \"rc_anti_dropout\": 1,\n" +
        "                    \"rc_init_delay\": 250,\n" +
        "                    \"rc_max_delay\": 900\n" +
        "                },\n" +
        "                \"role\": \"anchor\",\n" +
        "                \"type\": 1,\n" +
        "                \"video\": {\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"codec_prof\": 5,\n" +
        "                    \"format\": -2,\n" +
        "                    \"format_fix_height\": 368,\n" +
        "                    \"format_fix_width\": 640,\n" +
        "                    \"format_max_height\": -1,\n" +
        "                    \"format_max_width\": -1,\n" +
        "                    \"fps\": 25,\n" +
        "                    \"fqueue_time\": -1,\n" +
        "                    \"live_adapt\": 0,\n" +
        "                    \"maxkbps\": 1000,\n" +
        "                    \"maxqp\": 33,\n" +
        "                    \"minkbps\": 400,\n" +
        "                    \"minqp\": 18,\n" +
        "                    \"qclear\": 1,\n" +
        "                    \"small_video_upload\": 0\n" +
        "                }\n" +
        "            },\n" +
        "            {\n" +
        "                \"audio\": {\n" +
        "                    \"aec\": 0,\n" +
        "                    \"agc\": 0,\n" +
        "                    \"ans\": 0,\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"au_scheme\": 2,\n" +
        "                    \"channel\": 2,\n" +
        "                    \"codec_prof\": 4106,\n" +
        "                    \"frame\": 40,\n" +
        "                    \"kbps\": 64,\n" +
        "                    \"max_antishake_max\": 1000,\n" +
        "                    \"max_antishake_min\": 400,\n" +
        "                    \"min_antishake\": 120,\n" +
        "                    \"sample_rate\": 48000,\n" +
        "                    \"silence_detect\": 0\n" +
        "                },\n" +
        "                \"is_default\": 0,\n" +
        "                \"net\": {\n" +
        "                    \"rc_anti_dropout\": 1,\n" +
        "                    \"rc_init_delay\": 1000,\n" +
        "                    \"rc_max_delay\": 8000\n" +
        "                },\n" +
        "                \"role\": \"audience\",\n" +
        "                \"type\": 2,\n" +
        "                \"video\": {\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"codec_prof\": 5,\n" +
        "                    \"format\": -2,\n" +
        "                    \"format_fix_height\": 368,\n" +
        "                    \"format_fix_width\": 640,\n" +
        "                    \"format_max_height\": -1,\n" +
        "                    \"format_max_width\": -1,\n" +
        "                    \"fps\": 25,\n" +
        "                    \"fqueue_time\": -1,\n" +
        "                    \"live_adapt\": 0,\n" +
        "                    \"maxkbps\": 1000,\n" +
        "                    \"maxqp\": -1,\n" +
        "                    \"minkbps\": 400,\n" +
        "                    \"minqp\": -1,\n" +
        "                    \"qclear\": 1,\n" +
        "                    \"small_video_upload\": 0\n" +
        "                }\n" +
        "            },\n" +
        "            {\n" +
        "                \"audio\": {\n" +
        "                    \"aec\": 1,\n" +
        "                    \"agc\": 0,\n" +
        "                    \"ans\": 1,\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"au_scheme\": 1,\n" +
        "                    \"channel\": 2,\n" +
        "                    \"codec_prof\": 4106,\n" +
        "                    \"frame\": 40,\n" +
        "                    \"kbps\": 64,\n" +
        "                    \"max_antishake_max\": 1000,\n" +
        "                    \"max_antishake_min\": 400,\n" +
        "                    \"min_antishake\": 120,\n" +
        "                    \"sample_rate\": 48000,\n" +
        "                    \"silence_detect\": 0\n" +
        "                },\n" +
        "                \"is_default\": 0,\n" +
        "                \"net\": {\n" +
        "                    \"rc_anti_dropout\": 1,\n" +
        "                    \"rc_init_delay\": 250,\n" +
        "                    \"rc_max_delay\": 900\n" +
        "                },\n" +
        "                \"role\": \"lianmai\",\n" +
        "                \"type\": 3,\n" +
        "                \"video\": {\n" +
        "                    \"anti_dropout\": 0,\n" +
        "                    \"codec_prof\": 5,\n" +
        "                    \"format\": -2,\n" +
        "                    \"format_fix_height\": 240,\n" +
        "                    \"format_fix_width\": 320,\n" +
        "                    \"format_max_height\": -1,\n" +
        "                    \"format_max_width\": -1,\n" +
        "                    \"fps\": 25,\n" +
        "                    \"fqueue_time\": -1,\n" +
        "                    \"live_adapt\": 0,\n" +
        "                    \"maxkbps\": 600,\n" +
        "                    \"maxqp\": 33,\n" +
        "                    \"minkbps\": 250,\n" +
        "                    \"minqp\":18,\n" +
        "                    \"qclear\": 1,\n" +
        "                    \"small_video_upload\": 0\n" +
        "                }\n" +
        "            }\n" +
        "        ],\n" +
        "        \"platform\": 2,\n" +
        "        \"sequence\": 38\n" +
        "    },\n" +
        "    \"errmsg\": \"success.\",\n" +
        "    \"retcode\": 0\n" +
        "}";

    /**
     * Replaces configJson with the opensdk member of configData, turned into text by toString. A
     * JSONObject or JSONArray member becomes its JSON text, and a plain string member is stored as
     * is.
     */
    public static void update(JSONObject configData) {
        try {
            // A missing opensdk key makes get throw JSONException, and a null configData throws
            // NullPointerException. Both are swallowed, so configJson keeps its previous value and
            // the caller gets no signal.
            configJson = configData.get("opensdk").toString();
        } catch (Exception e) {
        }
    }
}
