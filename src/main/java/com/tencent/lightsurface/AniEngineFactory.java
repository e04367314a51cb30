/*
 * Creates the animation engine for a container layout; create always returns a ThreadEngine, which
 * draws through a view it adds to that layout when attached.
 */
package com.tencent.lightsurface;

import android.widget.FrameLayout;

import java.util.HashSet;

public class AniEngineFactory {

    private static HashSet<Integer> supportedTypes = new HashSet<Integer>();

    static {
        //添加渲染类型
        supportedTypes.add(17);
        supportedTypes.add(18);
    }

    /**
     * 创建引擎
     *
     * @param layout
     * @return
     */
    public static Engine create(FrameLayout layout) {
        return new ThreadEngine(layout);
    }
}
