// Stand-in for the photo-filter library (com.tencent.filter / ttpic, native GLSL filters): the
// filters are drawn with plain OpenGL ES 2 shaders here.
package com.tencent.filter;

/** An image buffer of the filter library; nothing is read from it here. */
public class QImage {
}
