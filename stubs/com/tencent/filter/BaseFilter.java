// Stand-in for the photo-filter library (com.tencent.filter / ttpic, native GLSL filters): the
// filters are drawn with plain OpenGL ES 2 shaders here.
package com.tencent.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws an input texture into a Frame through one fragment shader. Float parameters given with
 * setParameterDic become uniforms of the same name.
 */
public class BaseFilter {
    private static final String VERTEX =
            "attribute vec4 aPos;\n"
            + "attribute vec2 aTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() { gl_Position = aPos; vTex = aTex; }\n";
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final String fragmentShader;
    private int program;
    private float[] texCords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private final Map<String, Float> params = new HashMap<String, Float>();
    protected int textureTarget = GLES20.GL_TEXTURE_2D;

    public BaseFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void ApplyGLSLFilter() {
        ClearGLSL();
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
    }

    public void ApplyGLSLFilter(boolean external, float width, float height) {
        ApplyGLSLFilter();
        params.put("texelWidth", width > 0 ? 1f / width : 0f);
        params.put("texelHeight", height > 0 ? 1f / height : 0f);
    }

    public void setParameterDic(Map<String, Object> dic) {
        for (Map.Entry<String, Object> e : dic.entrySet()) {
            if (e.getValue() instanceof Number) {
                params.put(e.getKey(), ((Number) e.getValue()).floatValue());
            }
        }
    }

    public void setTexCords(float[] cords) {
        if (cords != null && cords.length == 8) {
            // given as a quad in order bottom-left, top-left, top-right, bottom-right
            texCords = new float[]{cords[0], cords[1], cords[6], cords[7], cords[2], cords[3], cords[4], cords[5]};
        }
    }

    /** Rotates (degrees) and flips the texture coordinates. */
    public void nativeSetRotationAndFlip(int rotation, int flipH, int flipW) {
        float[] base = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            float x = base[2 * i];
            float y = base[2 * i + 1];
            for (int r = 0; r < (rotation / 90) % 4; r++) {
                float t = x;
                x = 1f - y;
                y = t;
            }
            if (flipW != 0) {
                x = 1f - x;
            }
            if (flipH != 0) {
                y = 1f - y;
            }
            out[2 * i] = x;
            out[2 * i + 1] = y;
        }
        texCords = out;
    }

    /** Draws texture into out at width x height; the other arguments are unused here. */
    public void RenderProcess(int texture, int width, int height, int outTexture, double aspectRatio, Frame out) {
        if (program == 0 || width <= 0 || height <= 0) {
            return;
        }
        out.bind(width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputTexture"), 0);
        for (Map.Entry<String, Float> p : params.entrySet()) {
            int loc = GLES20.glGetUniformLocation(program, p.getKey());
            if (loc >= 0) {
                GLES20.glUniform1f(loc, p.getValue());
            }
        }
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, floats(QUAD));
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, floats(texCords));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void ClearGLSL() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] v) {
        FloatBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(v).position(0);
        return fb;
    }
}
