/*
 * Feeds pulled activity seals to the native SDK. On the main thread it first checks the response
 * filter, then sends each seal's meta text as a command, skipping any id and ukey pair already
 * sent. The dedup sets are static, so they span all instances until SealsManager.onEnterRoom
 * clears them.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.now.pb.SealsProtocol;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActSealProcessTask extends SealsJNITask {
    private final List<SealsProtocol.ActSeal> acts;
    protected final SealsProtocol.RspFilter filter;

    private static final Set<Long> processedIds = new HashSet<>();
    private static final Set<Long> processedUkeys = new HashSet<>();
    private static final Set<String> processedPairs = new HashSet<>();

    protected ActSealProcessTask(List<SealsProtocol.ActSeal> acts, SealsProtocol.RspFilter filter) {
        this.acts = acts;
        this.filter = filter;
    }

    @Override
    protected Runnable onOperateSealsJNI(final SealsJNI jni) {
        return new Runnable() {
            @Override
            public void run() {
                if (isAllowed()) {

                    Iterator<SealsProtocol.ActSeal> iterator = acts.iterator();

                    while (iterator.hasNext()) {
                        SealsProtocol.ActSeal seal = iterator.next();

                        long id = seal.id.get();
                        long ukey = seal.ukey.get();

                        // Pairs are keyed as text, so id 12 with ukey 7 becomes "12:7". A seal is
                        // marked as sent before its command is added, so a later duplicate in the
                        // same list is also skipped.
                        if (processedPairs.contains(id + ":" + ukey)) {
                            SealsLogger.debug("ActSealProcessTask", "已处理过的重复海报，忽略");
                            continue;
                        } else {
                            processedIds.add(id);
                            processedUkeys.add(ukey);
                            processedPairs.add(id + ":" + ukey);
                        }

                        String command = seal.meta.get();

                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        byte[] bytes = command.getBytes();

                        jni.addCommand(bytes);
                    }
                }
            }
        };
    }

    /**
     * 过滤是否是允许显示的活动
     */
    protected boolean isAllowed() {

        // No filter means the batch is shown to everyone, and a filter whose match_ver is above 1
        // rejects the whole batch.
        if (filter == null) {
            return true;
        } else if (filter.match_ver.get() > 1) {
            //version不匹配,忽略
            return false;
        }

        SealsProtocol.KeyValueMap roleMap = null;
        // Only the first "role" entry in the additions counts; without one, everyone sees the
        // batch.
        Iterator<SealsProtocol.KeyValueMap> iterator = filter.additions.get().iterator();
        while (iterator.hasNext()) {
            SealsProtocol.KeyValueMap map = iterator.next();
            if (map.key.get().equals("role")) {
                roleMap = map;
                break;
            }
        }

        if (roleMap == null) {
            return true;
        }

        SealsManager sealsManager = AppRuntime.getRuntime(SealsManager.class);
        long uin = sealsManager.getUin();
        long anchorUin = sealsManager.getCurrentAnchorUin();

        try {
            // Role "1" passes only for the anchor and "2" only for a viewer: with uin 100 and
            // anchor 200, "1" gives false and "2" gives true. Any other number passes, and a value
            // that is not a number falls through to false.
            switch (Integer.parseInt(roleMap.value.get())) {
                case 1:
                    return uin == anchorUin;
                case 2:
                    return uin != anchorUin;
                default:
                    return true;
            }
        } catch (NumberFormatException ignore) {
        }

        return false;
    }

    public static void clearProcessed() {
        processedUkeys.clear();
        processedIds.clear();
        processedPairs.clear();
    }
}
