/*
 * Robolectric tests for PerfMonitor's per-second sampling. startInto points the shadowed process
 * id at the JVM's real pid, installs a listener that keeps only the first row, and starts the
 * shared monitor writing to a CSV file. Each test waits up to 5 s of real time through
 * AppHost.runUntil and stops the monitor in a finally block. The test then checks the row's
 * columns: the first test checks the fps column and the file contents, and the second checks that
 * a comma-decimal locale still yields exactly seven columns.
 */
package com.example.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.gamenow.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PerfMonitorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void samplesAndHandsRowsToListener() throws Exception {
        final AtomicReference<String> row = new AtomicReference<String>();
        String path = PathUtil.buildPath(dir.getRoot().getPath(), "gameNow", "csv");
        PerfMonitor monitor = startInto(row, path);
        try {
            assertNotNull(monitor.getHeader());
            // Frames counted before the first sample, so the sampled fps column is above zero.
            for (int i = 0; i < 30; i++) {
                monitor.countFrame();
            }
            // runUntil advances the main looper while the monitor's threads work; it returns false
            // after 5000 ms of real time without a row.
            assertTrue(AppHost.runUntil(() -> row.get() != null, 5000));
        } finally {
            // The monitor is a shared instance, so it is stopped even when an assertion fails, and
            // the next test does not find it still sampling.
            monitor.stop(AppHost.app());
        }
        // a row: time,syscpu,cpu,netRec,netTra,netTotal,fps; the 30 frames counted in about 1 s
        String[] cols = row.get().trim().split(",");
        // The row itself is the assertion message, so a failure shows what was sampled.
        assertTrue(row.get(), cols.length >= 7);
        // Index 6 is the fps column in the order given above.
        assertTrue(row.get(), Integer.parseInt(cols[6].trim()) > 0);
        String csv = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // The file must begin with the header, whose first column is brand_module, and must
        // contain the row handed to the listener.
        assertTrue(csv, csv.startsWith("brand_module,") && csv.contains(row.get().trim()));
    }

    // A phone set to German writes decimals with a comma; the row keeps its seven columns.
    @Test
    public void rowsKeepTheirColumnsOnACommaDecimalPhone() throws Exception {
        Locale phone = Locale.getDefault();
        // Set before the monitor starts, so its number formatting sees the German locale.
        Locale.setDefault(Locale.GERMANY);
        final AtomicReference<String> row = new AtomicReference<String>();
        PerfMonitor monitor = startInto(row, PathUtil.buildPath(dir.getRoot().getPath(), "gameNow", "csv"));
        try {
            assertTrue(AppHost.runUntil(() -> row.get() != null, 5000));
        } finally {
            monitor.stop(AppHost.app());
            // Restored in the finally block so later tests keep the original locale.
            Locale.setDefault(phone);
        }
        String[] cols = row.get().trim().split(",");
        // A value written as "12,5" would split into two fields and make more than seven.
        assertEquals(row.get(), 7, cols.length);
        // Columns 1 and 5 must parse as Java doubles; a failed parse throws and fails the test.
        Double.parseDouble(cols[1]);
        Double.parseDouble(cols[5]);
    }

    /** Starts sampling once a second into path; the first row sampled lands in row. */
    private static PerfMonitor startInto(final AtomicReference<String> row, String path) {
        // a phone gives the app its real process id, whose /proc entry the monitor reads
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        PerfMonitor monitor = PerfMonitor.getInstance();
        monitor.setListener(new PerfMonitor.DataListener() {
            @Override
            public void onData(Object[] data) {
                // compareAndSet keeps the first row only; later samples leave it unchanged.
                row.compareAndSet(null, (String) data[0]);
            }
        });
        monitor.start(path, 1, AppHost.app(), false);
        return monitor;
    }
}
