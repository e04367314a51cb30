package com.tencent.component.utils;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    /**
     * Decompresses a whole gzip byte array in memory and throws if the data is not valid gzip. The
     * result is taken before the streams are closed.
     */
    public static byte[] decompress(byte[] paramArrayOfByte) throws Exception {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        decompressStream(localByteArrayInputStream, localByteArrayOutputStream);
        paramArrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.flush();
        localByteArrayOutputStream.close();
        localByteArrayInputStream.close();
        return paramArrayOfByte;
    }

    /**
     * Copies all decompressed bytes to the output until end of stream. The gzip wrapper is closed,
     * but the output stream is left open for the caller.
     */
    public static void decompressStream(InputStream paramInputStream,
            OutputStream paramOutputStream)
            throws Exception
    {
        // Declared outside the try so the finally block can still reach it if the GZIPInputStream
        // constructor throws while reading the header.
        GZIPInputStream localObject = null;
        try {
            GZIPInputStream localGZIPInputStream = new GZIPInputStream(paramInputStream);
            localObject = localGZIPInputStream;
            byte[] buffer = new byte[1024];

            for (;;) {
                int i = localGZIPInputStream.read(buffer, 0, 1024);
                if (i == -1) {
                    return;
                }
                paramOutputStream.write(buffer, 0, i);
            }
        } finally {
            IOUtils.closeQuietly(localObject);
        }
    }
}
