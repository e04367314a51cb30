/*
 * Checks what GameApplication.onCreate leaves behind when the manifest starts it. It asserts the
 * process id, the runtime context and account component, a ready ImageLoader, and a CrashHandler
 * as the default uncaught-exception handler. It also looks for the start's lines in today's log
 * folder. A second test feeds an exception to the crash handler and checks that the crash was
 * flagged in preferences and written to one crash file.
 */
package com.tencent.gamenow.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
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

    /**
     * Concatenates every file in today's yyyy-MM-dd folder under the log directory, in listing
     * order. listFiles returns null when the folder does not exist, which the assertion reports
     * with the folder's path.
     */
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
        // switch that initMagnifier logs last
        String log = todaysLog();
        // The check leans on this line because the existing comment names it as the last line of
        // the start.
        assertTrue(log.contains("APM: enable true"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndFlagged() throws Exception {
        // The crash is written under an external-storage state that reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The handler onCreate installed is kept and called directly below. Clearing the default
        // first means init runs with no default handler set.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", Context.MODE_PRIVATE)
                .getBoolean("last_crash", false));
        File[] crashes = new File(AppDirectoryContext.getDirPath2(DirType.crash)).listFiles();
        assertNotNull(crashes);
        // Exactly one file: this test's crash is the only one in the folder.
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom in test"));
    }
}
