// Stand-in for the photo-filter library (com.tencent.filter / ttpic, native GLSL filters): the
// filters are drawn with plain OpenGL ES 2 shaders here.
package com.tencent.filter;

public class GLSLRender {
    /** Fragment shader that copies the input texture unchanged. */
    public static final String FILTER_SHADER_NONE =
            "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform sampler2D inputTexture;\n"
            + "void main() { gl_FragColor = texture2D(inputTexture, vTex); }\n";
}
