/*
 * Keeps a String-to-Object map in memory and persists it to a single file with Java object
 * serialization. Constructing with a path loads the file at once, and any read failure leaves an
 * empty map instead of throwing. Getters parse stored values through toString, so a value saved as
 * one type can be read back as another. The put methods change memory only; save rewrites the
 * whole file. A file that cannot be read as a serialized stream is deleted and replaced in memory
 * by a map holding persist-type=bundle.
 */
package com.tencent.safemode;

import android.text.TextUtils;

import com.tencent.base.util.FileUtil;
import com.tencent.base.util.IOUtil;
import com.tencent.base.util.MapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

/**
 * 以序列化 Map 形式保存到文件的键值存储
 */

public class SafeModeMapFile {

    /**
     * Non-null after either constructor; the path constructor relies on the finally block in load
     * to guarantee this.
     */
    private Map<String, Object> map;
    /**
     * Null for the no-argument constructor, which makes the object memory-only, because writeMap
     * returns on a null path.
     */
    private String path;

    public SafeModeMapFile() {
        map = MapUtil.newMap();
    }

    public SafeModeMapFile(String filePath) {
        this.path = filePath;
        // Loads at once, so the object reflects the file's content as of construction.
        load();
    }

    private void load() {
        try {
            readMap();

        } catch (Exception e) {
            SafeModeLog.log(16, "SafeModeMapFile", "load file failed , path=" + this.path, e);
        } finally {
            // Ensures map is non-null even when readMap throws or returns early before assigning
            // it.
            if (map == null) {
                map = MapUtil.newMap();
            }
        }
    }

    public String getString(String key, String defVal) {
        Object value = this.map.get(key);
        if (value != null) {
            // Any stored type comes back through toString, so a stored long 5 reads as "5".
            return value.toString();
        }
        return defVal;
    }

    public SafeModeMapFile putString(String key, String value) {
        map.put(key, value);
        return this;
    }

    public long getLong(String key, long defVal) {
        long lValue = defVal;
        Object value = map.get(key);
        if (value != null) {
            try {
                // Parsing goes through toString, so a stored Integer and a numeric String both
                // work, while text such as abc leaves defVal.
                lValue = Long.parseLong(value.toString());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return lValue;
    }

    public SafeModeMapFile putLong(String key, long value) {
        map.put(key, value);
        return this;
    }

    public SafeModeMapFile putBoolean(String key, boolean value) {
        map.put(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defVal) {
        Object value = map.get(key);
        if (value != null) {
            // Boolean.parseBoolean is true only for "true", ignoring case, so any other non-null
            // value, such as a stored 1, yields false rather than defVal.
            defVal = Boolean.parseBoolean(value.toString());
        }
        return defVal;
    }

    public int getInt(String key, int defVal) {
        int intValue = defVal;
        Object value = map.get(key);
        if (value != null) {
            try {
                // A stored long beyond int range, such as 3000000000, fails to parse and yields
                // defVal.
                intValue = Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return intValue;
    }

    public SafeModeMapFile putInt(String key, int value) {
        map.put(key, value);
        return this;
    }

    public SafeModeMapFile clear() {
        // Returns this so callers can chain clear().save().
        map.clear();
        return this;
    }

    public void save() {
        try {
            // Exceptions are logged and swallowed, so callers cannot tell whether the write
            // succeeded.
            writeMap();
        } catch (Exception e) {
            SafeModeLog.log(16, "SafeModeMapFile", "save file failed , path=" + path, e);
        }
    }

    private synchronized void readMap() throws Exception {
        // When the path is empty or the file is missing or unreadable, this returns early and
        // leaves map as it was; under the path constructor map is still null then, and load's
        // finally supplies an empty one.
        if (TextUtils.isEmpty(path)) {
            SafeModeLog.log(16, "SafeModeMapFile", "load file failed, path is null , path=" + this.path, null);
            return;
        }
        File file = new File(this.path);
        if (!file.exists()) {
            SafeModeLog.log(2, "SafeModeMapFile", "load file failed, file is not exist , path=" + this.path, null);
            return;
        }
        if (!file.canRead()) {
            SafeModeLog.log(2, "SafeModeMapFile", "load file failed, file is not readable , path=" + this.path, null);
            return;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // The cast is unchecked; a file holding some other object fails here with
            // ClassCastException, which load catches and logs.
            map = (Map<String, Object>) ois.readObject();
        } catch (StreamCorruptedException e) {
            // 旧格式文件无法按 Map 读取，标记为 bundle 并删除
            this.map = MapUtil.newMap();
            // persist-type=bundle tells SafeModeManager.checkConfig to run its API-level wipe
            // check even though no level was stored.
            this.map.put("persist-type", "bundle");
            // The stream is closed before the delete; the finally block closes it again.
            IOUtil.closeQuietly(ois);
            FileUtil.delete(file);
        } finally {
            IOUtil.closeQuietly(ois);
        }
        // Logged even after the corrupt-file branch, because that branch does not rethrow.
        SafeModeLog.log(4, "SafeModeMapFile", "load file succ , path=" + this.path, null);
    }

    private synchronized void writeMap() throws Exception {
        // Creates the file when it is absent, then skips the write if the file is not writable.
        if (path == null) {
            SafeModeLog.log(16, "SafeModeMapFile", "save file failed, path is null , path=" + this.path, null);
            return;
        }
        File file = new File(this.path);
        if (!file.exists()) {
            SafeModeLog.log(2, "SafeModeMapFile", "  file is not exist create one , path=" + this.path, null);
            file.createNewFile();
        }
        if (!file.canWrite()) {
            SafeModeLog.log(2, "SafeModeMapFile", "save file failed, file is not writeable , path=" + this.path, null);
            return;
        }
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates the file, so each save replaces the whole stored map.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(this.map);
        } finally {
            IOUtil.closeQuietly(oos);
        }
        SafeModeLog.log(4, "SafeModeMapFile", "save file succ , path=" + this.path, null);
    }

    public boolean isEmpty() {
        // Treats a null map the same as an empty one.
        return map == null ? true : map.isEmpty();
    }

}
