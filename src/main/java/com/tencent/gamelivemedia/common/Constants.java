/*
 * Two string constants, each a bare .frag file name with no directory part.
 */
package com.tencent.gamelivemedia.common;

/**
 * Names of the fragment shaders ShaderLoader provides: the plain screen copy, and the one used
 * while the anchor's private mode hides the screen.
 */
public class Constants {
    public static final String SHADER_FILE_DEFAULT = "screen_default.frag";
    public static final String SHADER_FILE_ALT = "screen_private.frag";
}
