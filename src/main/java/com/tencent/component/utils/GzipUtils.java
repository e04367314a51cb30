/*
 * Inflates gzip data, either a whole byte array held in memory or from one stream into another.
 * decompress wraps the array in in-memory streams and hands them to decompressStream, which copies
 * the inflated bytes into the output in 1024-byte chunks until the end of the stream.
 */
package com.tencent.component.utils;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    public static byte[] decompress(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        decompressStream(in, out);
        data = out.toByteArray();
        out.flush();
        out.close();
        // Closing the input here is redundant, because closing the GZIPInputStream in
        // decompressStream already closes the stream it wraps.
        in.close();
        return data;
    }

    public static void decompressStream(InputStream input,
            OutputStream output)
            throws Exception
    {
        GZIPInputStream gzipToClose = null;
        try {
            GZIPInputStream gzipIn = new GZIPInputStream(input);
            gzipToClose = gzipIn;
            byte[] buffer = new byte[1024];

            for (;;) {
                int bytesRead = gzipIn.read(buffer, 0, 1024);
                if (bytesRead == -1) {
                    return;
                }
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            // gzipToClose stays null if the constructor throws, for example on a bad gzip header.
            // In that case nothing is closed and the exception still propagates. The caller's
            // output stream is never closed here.
            IOUtils.closeQuietly(gzipToClose);
        }
    }
}
