package com.tencent.component.core.log;

/**
 * Another name under which some files log; the static methods are Logger2's.
 */
public class Logger extends Logger2 {
}
