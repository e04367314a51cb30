// Stand-in for the photo-filter library (com.tencent.filter / ttpic, native GLSL filters): the
// filters are drawn with plain OpenGL ES 2 shaders here.
package com.tencent.filter;

import android.opengl.GLES11Ext;

/** Copies a camera (external OES) texture into a regular texture. */
public class SurfaceTextrueFilter extends BaseFilter {
    public SurfaceTextrueFilter() {
        super("#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTex;\n"
                + "uniform samplerExternalOES inputTexture;\n"
                + "void main() { gl_FragColor = texture2D(inputTexture, vTex); }\n");
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
