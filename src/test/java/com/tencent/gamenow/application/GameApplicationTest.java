package com.tencent.gamenow.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.component.core.multiprocessstorage.preferencesprovider.query.PreferencesContract;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.gamenow.crash.CrashHandler;
import com.tencent.gamenow.login.AccountInfoProcess;
import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.hy.common.utils.DirType;
import com.tencent.now.app.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The app's start as the manifest joins it, and the foundation that the start brings up. */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    private static String todaysLog() throws Exception {
        File day = new File(AppDirectoryContext.getDirPath2(DirType.log),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        StringBuilder all = new StringBuilder();
        File[] files = day.listFiles();
        assertNotNull("no log folder " + day, files);
        for (File f : files) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }

    @Test
    public void onCreateRunsEveryStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertEquals(GameApplication.PROCESS_MAIN, GameApplication.sProcessId);
        assertNotNull(AppRuntime.getAppContext());
        assertNotNull(AppRuntime.getRuntime(AccountInfoProcess.class));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // the start's own lines are in today's log file, including the performance logger's
        // switch that initMagnifier logs last (job 43)
        String log = todaysLog();
        assertTrue(log.contains("APM: enable true"));
    }

    @Test
    public void preferencesGoThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(MultiProcessStorage.getBoolean("first_live_tip", false));
        MultiProcessStorage.putBoolean("first_live_tip", true);
        assertTrue(MultiProcessStorage.getBoolean("first_live_tip", false));
        try (Cursor cursor = context.getContentResolver().query(PreferencesContract.contentUri,
                PreferencesContract.projection, null, null, null)) {
            boolean found = false;
            while (cursor.moveToNext()) {
                found |= "first_live_tip".equals(cursor.getString(2)) && "true".equals(cursor.getString(3));
            }
            assertTrue(found);
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedAndFlagged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", Context.MODE_PRIVATE)
                .getBoolean("last_crash", false));
        File[] crashes = new File(AppDirectoryContext.getDirPath2(DirType.crash)).listFiles();
        assertNotNull(crashes);
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom in test"));
    }

    @Test
    public void storageCenterKeepsValuesAcrossARestart() {
        StorageCenter.putString("live_title", "my title");
        StorageCenter.init(RuntimeEnvironment.getApplication(), "main");
        assertEquals("my title", StorageCenter.getString("live_title", ""));
    }
}
