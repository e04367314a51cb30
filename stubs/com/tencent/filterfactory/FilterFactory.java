// Stand-in for the photo-filter library (com.tencent.filter / ttpic, native GLSL filters): the
// filters are drawn with plain OpenGL ES 2 shaders here.
package com.tencent.filterfactory;

import com.tencent.filter.BaseFilter;
import com.tencent.filter.GLSLRender;

public class FilterFactory {
    /** Skin-smoothing ("beauty") filter id. */
    public static final int FILTER_BEAUTY = 224;

    private static final String BEAUTY_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform float texelWidth;\n"
            + "uniform float texelHeight;\n"
            + "uniform float opttype;\n"
            + "uniform float radius;\n"
            + "uniform float whitenmag;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(inputTexture, vTex);\n"
            + "  if (opttype < 0.5) { gl_FragColor = c; return; }\n"
            + "  vec2 d = vec2(texelWidth, texelHeight) * (1.0 + radius * 6.0);\n"
            + "  vec4 s = c;\n"
            + "  s += texture2D(inputTexture, vTex + vec2(d.x, 0.0));\n"
            + "  s += texture2D(inputTexture, vTex - vec2(d.x, 0.0));\n"
            + "  s += texture2D(inputTexture, vTex + vec2(0.0, d.y));\n"
            + "  s += texture2D(inputTexture, vTex - vec2(0.0, d.y));\n"
            + "  vec4 blur = s / 5.0;\n"
            + "  vec4 smooth = mix(c, blur, clamp(radius, 0.0, 1.0));\n"
            + "  gl_FragColor = vec4(mix(smooth.rgb, vec3(1.0), whitenmag * 0.15), c.a);\n"
            + "}\n";

    public static BaseFilter createFilter(int id) {
        if (id == FILTER_BEAUTY) {
            return new BaseFilter(BEAUTY_SHADER);
        }
        return new BaseFilter(GLSLRender.FILTER_SHADER_NONE);
    }
}
