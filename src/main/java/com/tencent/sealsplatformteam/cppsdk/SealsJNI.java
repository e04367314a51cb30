/*
 * Bridges the native seals engine and Android views. Loading the class loads the "seals-sdk"
 * library, and each instance creates a native object whose handle is kept in mNativeObject. Hosts
 * register containers and named views by name. Private @Keep methods then build, update and remove
 * Seal views inside those containers, run timers whose ticks are posted to the main thread, open
 * URIs, report view positions and forward key bindings to a DataBinding. Native handles passed as
 * long values are read back only through the native getters.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class SealsJNI {
    private static final String TAG = "SealsJNI";

    /**
     * Read once from native code right after the library loads, so it is set before any instance
     * exists.
     */
    public final static double SDK_VERSION;

    static {
        System.loadLibrary("seals-sdk");
        SDK_VERSION = getSDKVersion();
    }

    /**
     * Maps a container name to its registered layout; seals can be added only into names present
     * here.
     */
    private final Map<String, SealsLayout> mContainerMap = new HashMap<>();
    /**
     * Named views whose on-screen rectangle getViewXYWH can report.
     */
    private final Map<String, View> mViewMap = new HashMap<>();
    /**
     * Live seals by the seal id read from the native seal.
     */
    private final SparseArray<Seal> mSealsMap = new SparseArray<>();
    /**
     * Kept so the field survives shrinking under this name, as JNI field access by name requires.
     */
    @Keep
    private final long mNativeObject;
    private DataBinding mDataBinding;

    /**
     * Holds only repeating timers, by timer id.
     */
    private SparseArray<ScheduledFuture> mScheduledTimer = new SparseArray<>();
    private AtomicInteger mTimerIDSeed = new AtomicInteger(0);
    private ScheduledExecutorService mScheduledExecutorService;

    public native boolean uninit();

    public native boolean addCommand(byte cmd[]);

    public native int getSealId(long seal);

    public native String getSealContainer(long seal);

    public native long getSealXYWH(long seal);

    public native long[] getSealControls(long seal);

    public native String getControlType(long control);

    public native long getControlXYWH(long control);

    public native void onTimer(int timerId);

    public native void onContainerDestroy(String containerName);

    public native void onContainerChange(String containerName);

    public native String getText(long control);

    public native int getTextSize(long control);

    public native String getTextColor(long control);

    public native void execActions(long actionList);

    public native String getImageUrl(long control);

    public native String getWebUrl(long control);

    public native long getImageClick(long control);

    public native long getImageLongClick(long control);

    @Keep
    public native void onValueChange(String key, String value);

    /**
     * Each getXYWH* call unpacks one field from a native packed-rectangle handle; setXYWH writes
     * all five.
     */
    public native int getXYWHX(long xywh);

    public native int getXYWHY(long xywh);

    public native int getXYWHH(long xywh);

    public native int getXYWHW(long xywh);

    public native int getXYWHZ(long xywh);

    public native long setXYWH(long xywh, int x, int y, int w, int h, int z);

    public void addContainer(final String containerName, final SealsLayout container) {
        mContainerMap.put(containerName, container);
        // Each layout change of the container is passed to native code by the container's name.
        // SealsLayout.onLayout reports only changes where the bounds changed.
        container.setOnLayoutChangedListener(new SealsLayout.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged(int l, int t, int r, int b) {
                onContainerChange(containerName);
            }
        });
    }

    @Keep
    public void nameNativeView(String viewName, View view) {
        mViewMap.put(viewName, view);
    }

    @Keep
    public void releaseNativeView(String viewName) {
        mViewMap.remove(viewName);
    }

    public void removeContainer(String containerName) {
        SealsLayout sealsLayout = mContainerMap.remove(containerName);

        // Native code is told of the destruction only for a name that was registered. The listener
        // is detached first, so no change callback follows.
        if (sealsLayout != null) {
            sealsLayout.setOnLayoutChangedListener(null);
            onContainerDestroy(containerName);
        }
    }

    private native long init();

    @Keep
    private long getCurrentTime() {
        // Prefers the host's server time and falls back to the device clock if the provider
        // throws.
        if (SealsSDK.mServerTimeProvider != null) {
            try {
                return SealsSDK.mServerTimeProvider.call().longValue();
            } catch (Exception e) {
                return System.currentTimeMillis();
            }
        }
        return System.currentTimeMillis();
    }

    @Keep
    private native void closeSeal(int sealId);

    public SealsJNI() {
        mNativeObject = init();
    }

    private static native double getSDKVersion();

    @Keep
    private boolean addSeal(long seal) {
        String containerName = getSealContainer(seal);
        SealsLayout sealsLayout = mContainerMap.get(containerName);
        // Without a registered container, no Seal is built and false is returned.
        if (sealsLayout == null) {
            return false;
        }

        Seal seals = new Seal(this, seal);
        mSealsMap.put(seals.sealId, seals);
        // addItem calls createView on the seal, so the seal's own SealsLayout is built and nested
        // here.
        sealsLayout.addItem(seals);
        return true;
    }

    @Keep
    private boolean removeSeal(int sealId) {
        Seal seals = mSealsMap.get(sealId);
        if (seals == null) {
            return false;
        }
        // The seal is dropped from the map before the container check, so it is forgotten even
        // when false is returned.
        mSealsMap.remove(sealId);

        String containerName = seals.container;
        SealsLayout sealsLayout = mContainerMap.get(containerName);
        if (sealsLayout == null) {
            return false;
        }

        sealsLayout.removeItem(seals);
        return true;
    }


    @Keep
    private boolean raiseHostScheme(String hostScheme) {
        Collection<SealsLayout> collection = mContainerMap.values();
        if (collection.size() == 0) {
            return false;
        }

        // Any registered container supplies the context; which one depends on HashMap order.
        SealsLayout layout = collection.iterator().next();
        Context context = layout.getContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hostScheme)));
        return true;
    }

    @Keep
    private boolean updateSeal(long seal) {
        // A new container needs a new parent. A new z needs reinsertion, because SealsLayout
        // orders items only when they are added. Both cases therefore go through remove and then
        // add.
        if (isSealContainerChanged(seal) || isSealZOrderChanged(seal)) {
            return updateSealByRemoveThenAdd(seal);
        }

        int sealId = getSealId(seal);
        Seal seals = mSealsMap.get(sealId);
        return seals.update(seal);
    }

    @Keep
    private boolean endTimer(int timerId) {
        ScheduledFuture scheduledFuture = mScheduledTimer.get(timerId);
        if (scheduledFuture == null) {
            return false;
        }
        mScheduledTimer.remove(timerId);
        // cancel(false) does not interrupt a run already in progress. A tick already posted to the
        // main thread still reaches onTimer.
        scheduledFuture.cancel(false);
        return true;
    }

    @Keep
    private int startTimer(long delay, final boolean once) {

        // Created on first use, and again after stopTimers has dropped it.
        if (mScheduledExecutorService == null) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        // Ids start at 1 and are never reused, even after stopTimers.
        final int timerId = mTimerIDSeed.incrementAndGet();

        final Handler handler = new Handler(Looper.getMainLooper());

        // the timer fires on a worker thread; the callback is posted to the main thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimer(timerId);
                    }
                });
            }
        };
        ScheduledFuture scheduledFuture;
        if (once) {
            scheduledFuture = mScheduledExecutorService.schedule(runnable,
                    delay, TimeUnit.MILLISECONDS);
        } else {
            // Example: with a delay of 500, the first tick comes after 500 ms and each later one
            // 500 ms after the previous run ends. Each run only posts, so ticks arrive about every
            // half second.
            scheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(runnable,
                    delay, delay, TimeUnit.MILLISECONDS);
            // One-shot timers are not stored here, so endTimer returns false for them.
            mScheduledTimer.put(timerId, scheduledFuture);
        }
        return timerId;
    }

    /**
     * Ends every timer and its thread, so no timer keeps calling native code after uninit.
     */
    public void stopTimers() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }
        mScheduledTimer.clear();
    }

    @Keep
    private boolean bindKeys(String[] keys) {

        // Returns false when no DataBinding is set, and the keys are not recorded anywhere.
        if (mDataBinding != null) {
            mDataBinding.bindKeys(keys);
            return true;
        }
        return false;
    }

    @Keep
    private boolean unbindKeys(String[] keys) {
        if (mDataBinding != null) {
            mDataBinding.unbindKeys(keys);
            return true;
        }
        return false;
    }

    private boolean updateSealByRemoveThenAdd(long seal) {
        int sealId = getSealId(seal);
        removeSeal(sealId);
        return addSeal(seal);
    }

    private boolean isSealZOrderChanged(long seal) {
        int sealId = getSealId(seal);
        Seal Seals = mSealsMap.get(sealId);

        int curZOrder = Seals.bounds.z;
        // Compares the stored z with the z unpacked from the seal's current packed rectangle.
        int compareZOrder = getXYWHZ(getSealXYWH(seal));
        return curZOrder != compareZOrder;
    }

    private boolean isSealContainerChanged(long sealNativeObject) {
        int sealId = getSealId(sealNativeObject);
        Seal Seal = mSealsMap.get(sealId);

        return !Seal.container.equals(getSealContainer(sealNativeObject));
    }


    @Keep
    public void setDataBinding(DataBinding dataBinding) {
        mDataBinding = dataBinding;
    }


    @Keep
    private boolean getViewXYWH(String viewName, long xywh) {
        // Container names are checked before named views, so a container wins over a view of the
        // same name.
        View view = mContainerMap.get(viewName);
        if (view == null) {
            view = mViewMap.get(viewName);
        }

        if (view != null) {

            Rect rect = new Rect();
            // getGlobalVisibleRect gives pixels in root-view coordinates. Each value is converted
            // to dp and written into the native rectangle with z set to 0. When the view is not
            // visible, the rectangle is left untouched and false is returned.
            boolean isVisible = view.getGlobalVisibleRect(rect);

            if (isVisible) {
                Context context = view.getContext();

                setXYWH(
                        xywh,
                        Bounds.pxToDp(context, rect.left),
                        Bounds.pxToDp(context, rect.top),
                        Bounds.pxToDp(context, rect.width()),
                        Bounds.pxToDp(context, rect.height()),
                        0
                );
            }

            return isVisible;

        }

        return false;
    }

    @Keep
    public interface DataBinding {
        void bindKeys(String[] keys);

        void unbindKeys(String[] keys);
    }

    public void onSealAction(int sealId, String action, Map<String, String> data) {
        // Only "closeSeal" is acted on; any other action string is ignored.
        switch (action) {
            case "closeSeal":
                closeSeal(sealId);
                break;
        }
    }


}
