/*
 * Builds the app's storage root and declares the fixed set of subdirectories the framework manages
 * under it. The root is the external storage directory plus the given relative path when external
 * storage is mounted, and the app's internal files directory plus that path otherwise. It is
 * created if absent and then handed to the superclass. The directory tree is one flat list, except
 * that history is nested under user, and only cache is marked as a cache. Other code resolves a
 * type's path through the manager registered under "dir".
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.hy.common.service.ServiceBase;
import com.tencent.qt.framework.fs.Directory;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.fs.DirectroyContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppDirectoryContext extends DirectroyContext {
    Context context;
    
    /**
     * The context must be stored before initContext runs, because initContext reads it to find the
     * internal files directory.
     */
    public AppDirectoryContext(Context context, String rootPath) {
        super();
        this.context = context;
        
        initContext(rootPath);
    }

    @Override
    public void initContext(String rootPath) {
    	String basePath;
        if(!Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)){
			// 手机内存
    		basePath = context.getFilesDir().getAbsolutePath() + File.separator + rootPath;
		}else{
			// SD卡
			basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootPath;
			super.initContext(basePath);
			
		}
        // Both branches end here, so the chosen root exists before the superclass is initialised
        // with it; the result of mkdirs is not checked.
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        super.initContext(basePath);
    }
    
    @Override
    protected Collection<Directory> initDirectories() {
        List<Directory> dirs = new ArrayList<Directory>();

        dirs.add(createDirectory(DirType.log));
        dirs.add(createDirectory(DirType.cache));
        dirs.add(createDirectory(DirType.image));
        dirs.add(createDirectory(DirType.search));
        dirs.add(createDirectory(DirType.skin));
        dirs.add(createDirectory(DirType.crash));
        // The user directory is kept in a variable so history can be attached as its child rather
        // than as a top-level entry.
        Directory userDir = createDirectory(DirType.user);
        dirs.add(userDir);
        Directory history = createDirectory(DirType.history);
        userDir.addChild(history);

        dirs.add(createDirectory(DirType.account));
        return dirs;
    }
    
    private Directory createDirectory(DirType dirType) {
        Directory dir = new Directory(dirType.toString(), null);
        dir.setType(dirType.value());
        if (dirType.equals(DirType.cache)) {
            dir.setForCache(true);
            // The expiry is in milliseconds: 86400 seconds times 1000, which is one day.
            dir.setExpiredTime(86400 * 1000);
        }
        return dir;
    }
    
    public static String getDirPath2(DirType dirType) {
        // Fetches the directory manager from the ServiceBase registry by the key "dir" and asks it
        // for the path of this type's numeric value; null is passed back unchanged.
        DirectoryManager man = ((DirectoryManager)ServiceBase.getInstance().get("dir"));
        String path = man.getDirPath(dirType.value());
        return path == null ? null : path;
    }
    
}
