/*
 * Holds the safe-mode constants, here the one reason for entering safe mode.
 */
package com.tencent.safemode;

/**
 * Constants of safe mode.
 */
public class SafeModeConst {
    /**
     * Why safe mode was entered; written to the enter tag by name.
     */
    public enum SafeModeScene {
        RESTART_TOO_OFTEN
    }
}
