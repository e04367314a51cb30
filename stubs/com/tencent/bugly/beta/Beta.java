/*
 * Stand-in for the Bugly upgrade module (com.tencent.bugly.beta.Beta): the auto-init switch that
 * Bugly.init reads.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoInit = true;
}
