// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.model;

/** The effect model of an off-screen renderer; it carries no settings here. */
public class a {
}
