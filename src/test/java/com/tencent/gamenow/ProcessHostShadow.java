/*
 * Shadows Process.readProcLines to read a real /proc file of the host machine line by line. For
 * each line that starts with a requested field name, it parses the first number after the name
 * into the slot of outSizes with the same index.
 */
package com.tencent.gamenow;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The host's answer that Robolectric leaves out: Android's native Process.readProcLines reads the
 * named fields of a /proc file (the memory figures the web page's device API asks for); this reads
 * them from the machine's own /proc, as the phone's kernel would give them.
 */
@Implements(Process.class)
public class ProcessHostShadow extends ShadowProcess {
    @Implementation
    protected static void readProcLines(String path, String[] reqFields, long[] outSizes) {
        // The path is opened on the host's own file system.
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                for (int i = 0; i < reqFields.length; i++) {
                    // A prefix match: for the field "MemTotal:" and the line "MemTotal:   16384
                    // kB", the rest is trimmed and split, and 16384 is stored. A later matching
                    // line overwrites an earlier one.
                    if (line.startsWith(reqFields[i])) {
                        String[] parts = line.substring(reqFields[i].length()).trim().split("\\s+");
                        // outSizes must be at least as long as reqFields. A value that fails to
                        // parse ends the whole read, so slots for fields not reached keep the
                        // caller's values.
                        outSizes[i] = Long.parseLong(parts[0]);
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // as the native call: fields not found keep what the caller put there
        }
    }
}
