/*
 * Shows faces from FaceCatalog as swipeable pages of up to 20, with a circle indicator under the
 * pager. onCreate reads the optional "type" argument and builds the pager adapter. onCreateView
 * attaches that adapter to the pager and the indicator. For each page, the adapter creates an
 * SFPageFragment over a slice of the catalog and hands it the current choose listener. A lifecycle
 * listener, if present, is told when the fragment attaches and detaches.
 */
package com.tencent.now.framework.hummer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.common.widget.indicator.CirclePageIndicator;

public class FaceChooserFragment extends Fragment {

    /**
     * The adapter passes the listener to each page fragment it builds.
     */
    public static interface FaceChooseListener {

        void onDelete();

        void onChoose(FaceCatalog.Face e);
    }

    private LifecycleListener lifecycleListener;

    public static interface LifecycleListener {

        void onAttach2();

        void onDetach2();
    }

    private FaceChooseListener chooseListener;

    /**
     * Set before the pages are built; each page fragment hands its choices and deletes to it.
     */
    public void setOnFaceChooseListener(FaceChooseListener l) {
        chooseListener = l;
    }

    ViewPager viewPager;
    CirclePageIndicator indicator;
    FacePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or a "type" key, the catalog type falls back to 0.
        int type = 0;

        Bundle args = getArguments();
        if (args != null && args.containsKey("type")) {
            type = args.getInt("type");
        }
        // The adapter is built once per fragment instance, not per view. The child fragment
        // manager nests the page fragments inside this fragment.
        pagerAdapter = new FacePagerAdapter(getChildFragmentManager(), type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_face_choose, container, false);
        if (view != null) {
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            indicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);

            // The adapter is attached only when both views exist; otherwise the inflated view is
            // returned without a working pager.
            if (viewPager != null && indicator != null) {
                viewPager.setAdapter(pagerAdapter);
                indicator.setViewPager(viewPager);
                // Keeps one page on each side of the current page alive.
                viewPager.setOffscreenPageLimit(1);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (lifecycleListener != null) {
            lifecycleListener.onAttach2();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifecycleListener != null) {
            lifecycleListener.onDetach2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class FacePagerAdapter extends FragmentStatePagerAdapter {

        /** 每页表情数 */
        private static final int ITEMS_PER_PAGE = 20;
        /**
         * Catalog type used for every FaceCatalog count and for each page fragment.
         */
        int type = 0;

        public FacePagerAdapter(FragmentManager fm, int type) {
            super(fm);
            this.type = type;
        }

        @Override
        public Fragment getItem(int position) {
            // Page i covers the faces from i*20 up to, but not including, the end index. With 45
            // faces, page 2 gives from 40 and to min(60, 45) = 45, so the last page holds 5 faces.
            int from = position * ITEMS_PER_PAGE;
            int to = Math.min(from + ITEMS_PER_PAGE, FaceCatalog.getFaceCount(type));

            SFPageFragment f = SFPageFragment.newInstance(from, to, type);
            // The page receives whatever listener is set when it is built.
            f.setOnSFChooseListener(chooseListener);

            return f;
        }

        @Override
        public int getCount() {
            // Ceiling division: 45 faces gives (45+19)/20 = 3 pages, and 0 faces gives 0 pages.
            int count = (FaceCatalog.getFaceCount(type) + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
            return count;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Any exception while restoring saved page state is logged and not rethrown.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                Logger2.printException(e);
            }
        }
    }
}
