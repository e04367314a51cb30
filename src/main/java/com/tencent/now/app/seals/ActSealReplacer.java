/*
 * Replaces every literal occurrence of each key in the seal's meta with its value, in list order,
 * then writes the text back into the same seal and returns it.
 */
package com.tencent.now.app.seals;

import com.tencent.now.pb.SealsProtocol;

import java.util.List;

public class ActSealReplacer {
    public static SealsProtocol.ActSeal applyReplacements(SealsProtocol.ActSeal seal) {
        String meta = seal.meta.get();

        SealsLogger.debug("ActSealProcessor", "原始：" + meta);

        List<SealsProtocol.KeyValueMap> kvs = seal.kvs.get();
        for (SealsProtocol.KeyValueMap map : kvs) {
            String key = map.key.get();
            String value = map.value.get();
            // Later pairs see earlier results, so meta "a-b" with pairs a→b then b→c ends as
            // "c-c".
            meta = meta.replace(key, value);

            SealsLogger.debug("ActSealProcessor", "替换" + key + "为" + value + "后："
                    + meta);
        }

        seal.meta.set(meta);

        return seal;
    }
}
