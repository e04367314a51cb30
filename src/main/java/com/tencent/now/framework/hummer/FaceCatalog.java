/*
 * Keeps a fixed name table indexed by face id and, once at class load, builds the type 0 face list
 * from it. Other types get an empty list, and lookups by id read the table directly.
 */
package com.tencent.now.framework.hummer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The classic (type 0) chat faces: id, name and icon. A face element of a chat message shows as
 * [:name:]. No face images ship with the app, so iconRes is 0 (an empty cell in the chooser).
 */
public class FaceCatalog {

    public static class Face {
        public final int id;
        public final String name;
        public final int iconRes;

        Face(int id, String name, int iconRes) {
            this.id = id;
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    private static final String[] CLASSIC_NAMES = {
            "惊讶", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
            "尴尬", "发怒", "调皮", "呲牙", "微笑", "难过", "酷", null, "抓狂", "吐",
            "偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "悠闲",
            "奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见"
    };

    private static final List<Face> CLASSIC = new ArrayList<Face>();

    static {
        for (int id = 0; id < CLASSIC_NAMES.length; id++) {
            // Index 17 has no name and is skipped, so ids keep their array position and the list
            // has one entry fewer than the table.
            if (CLASSIC_NAMES[id] != null) {
                CLASSIC.add(new Face(id, CLASSIC_NAMES[id], 0));
            }
        }
    }

    public static List<Face> getFaces(int type) {
        // The same list instance is returned on every call for type 0.
        return type == 0 ? CLASSIC : Collections.<Face>emptyList();
    }

    public static int getFaceCount(int type) {
        return getFaces(type).size();
    }

    /** Name of the face with this id, or null for an unknown id. */
    public static String getFaceName(int faceId) {
        // Id 17, negative ids and ids past the end of the table all give null.
        return faceId >= 0 && faceId < CLASSIC_NAMES.length ? CLASSIC_NAMES[faceId] : null;
    }
}
