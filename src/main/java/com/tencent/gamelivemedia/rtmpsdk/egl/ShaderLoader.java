/*
 * Chooses one of two external-texture fragment shaders for the screen draw. The alternate one
 * ignores the texture entirely and outputs one constant colour, while the default copies each
 * sampled texel. Both declare the same varying and sampler, so EglRender can swap between them
 * without changing its vertex shader or uniform setup.
 */
package com.tencent.gamelivemedia.rtmpsdk.egl;

import com.tencent.gamelivemedia.common.Constants;

/**
 * Fragment shaders of the screen render, by file name. Both sample the external (OES) screen
 * texture through vTexCoord; the private one covers it with a flat grey frame.
 */
public class ShaderLoader {

    public static String loadShader(String name) {
        // Any name other than SHADER_FILE_ALT, null included, yields the default pass-through
        // shader.
        if (Constants.SHADER_FILE_ALT.equals(name)) {
            return "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = vec4(0.16, 0.16, 0.18, 1.0);\n"
                    + "}\n";
        }
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                + "}\n";
    }
}
