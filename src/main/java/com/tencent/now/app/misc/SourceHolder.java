/*
 * One static value shared across the whole process, read and written directly.
 */
package com.tencent.now.app.misc;

/**
 * Where the user came into the app from; reports carry it as "source". 0 until an entry sets it.
 */
public class SourceHolder {
    public static int source = 0;
}
