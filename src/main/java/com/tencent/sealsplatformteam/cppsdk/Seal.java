/*
 * Mirrors one native seal as a view. The constructor reads the seal's id, container name, bounds
 * and control handles through SealsJNI, and builds a BaseControl for each handle with
 * ControlFactory. createView lazily builds a single SealsLayout that holds those controls. update
 * later syncs the bounds and the set of controls with the native seal, keyed by control handle.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.sealsplatformteam.cppsdk.control.BaseControl;
import com.tencent.sealsplatformteam.cppsdk.control.ControlFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Seal implements Control {
    public final String container;

    public Bounds bounds;
    public final int sealId;
    /**
     * Keyed by the native control handle returned from getSealControls, which is also the value
     * update compares against.
     */
    public final Map<Long, BaseControl> controls;
    private SealsLayout layout;

    private final SealsJNI jni;

    public Seal(SealsJNI jni, long seal) {
        super();
        this.jni = jni;
        this.sealId = jni.getSealId(seal);
        this.container = jni.getSealContainer(seal);
        this.bounds = new Bounds(jni, jni.getSealXYWH(seal));

        long[] ids = jni.getSealControls(seal);
        this.controls = new HashMap<>(ids.length);
        for (long id : ids) {
            this.controls.put(id, ControlFactory.create(jni, id, sealId));
        }
    }

    @Override
    public View createView(Context context) {
        // Built once; later calls return the same layout whatever context is passed.
        if (this.layout == null) {
            this.layout = new SealsLayout(context);
            for (BaseControl control : controls.values()) {
                this.layout.addItem(control);
            }
        }

        return this.layout;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * Expects createView to have run first, because layout and its FrameLayout params are used
     * directly. Always returns true.
     */
    public boolean update(long seal) {
        //仅在XYWH变化时更新布局
        Bounds newBounds = new Bounds(jni, jni.getSealXYWH(seal));
        if (bounds.x != newBounds.x || bounds.y != newBounds.y || bounds.w != newBounds.w || bounds.h != newBounds.h) {
            bounds = newBounds;
            Context context = layout.getContext();
            int w = Bounds.dpToPx(context, newBounds.w);
            int h = Bounds.dpToPx(context, newBounds.h);

            int margin_left = Bounds.dpToPx(context, newBounds.x);
            int margin_top = Bounds.dpToPx(context, newBounds.y);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            lp.width = w;
            lp.height = h;
            // The position is expressed as top and left margins inside the parent layout.
            lp.setMargins(margin_left, margin_top, 0, 0);
            layout.setLayoutParams(lp);
        }

        //其下所有控件由原生的Seal维护
        long[] newControlPtrs = jni.getSealControls(seal);

        // binarySearch needs a sorted array. A sorted copy is searched, while the original array
        // keeps the native order for adding.
        final long[] newControlIds = Arrays.copyOf(newControlPtrs, newControlPtrs.length);
        Arrays.sort(newControlIds);
        Iterator<Long> iterator = controls.keySet().iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            //如果原来的Control id不在新的数组中，即已被删除
            if (Arrays.binarySearch(newControlIds, id) < 0) {
                layout.removeItem(controls.get(id));
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                iterator.remove();
            }
        }

        //维护新的列表
        for (long ptr : newControlPtrs) {
            if (controls.keySet().contains(ptr)) {
                BaseControl control = controls.get(ptr);
                int previousZOrder = control.bounds.z;
                control.updateLayout(ptr);
                int currentZOrder = control.bounds.z;
                // SealsLayout places items by z only when they are inserted, so a changed z needs
                // a remove and then an add. For example, a control whose z goes from 1 to 4 among
                // siblings [0,2,3] moves to the end.
                if (currentZOrder != previousZOrder) {
                    layout.removeItem(control);
                    layout.addItem(control);
                }
            } else {
                BaseControl control = ControlFactory.create(jni, ptr, sealId);
                controls.put(ptr, control);
                layout.addItem(control);
            }
        }

        return true;
    }
}
