/*
 * Shows a horizontal single-choice strip of gifts, each cell with its icon and price, and reports
 * selection changes and swipes past either end. Selection is held in selectedPosition and the last
 * selected cell view: a click flips the marker on those two views directly, and getView sets the
 * marker again from selectedPosition whenever a cell is bound. A scroll listener records whether
 * the list is moving, and the touch handler uses a swipe detector to post an over-scroll notice
 * through BackgroundTaskRunner, which is sent only if the list is not scrolling when the task
 * runs.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.misc.utils.CompatUtils;
import com.tencent.now.app.common.widget.HListView.AbsHListView;
import com.tencent.now.app.common.widget.HListView.AdapterView;
import com.tencent.now.app.common.widget.HListView.HListView;
import com.tencent.room.R;

import java.util.List;

public class ClassifyGiftsView extends HListView {
    private Context context;
    private List<GiftInfo> gifts;
    /**
     * -1 means nothing is selected; getView and the click handler both compare it with adapter
     * positions.
     */
    protected int selectedPosition = -1;
    /**
     * The cell last marked as selected; if it is recycled for another position, getView resets its
     * marker when binding.
     */
    private View selectedView;
    private OnScrollOverListener scrollOverListener;
    private OnItemClickListener itemClickListener;

    private BaseAdapter adapter = new BaseAdapter() {

        class ViewHolder {
            ImageView iconView;
            TextView priceText;
            View selectedFlag;
        }

        private DisplayImageOptions displayOptions = null;

        @Override
        public int getCount() {
            // An unset list counts as empty, so no cells are drawn.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts == null ? null : gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell items apart and selection is tracked by
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated only when there is none to recycle; the holder kept in its tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_rich_pay_gift, null);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_pay_gift_price);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_pay_gift_icon);
                viewHolder.selectedFlag = convertView.findViewById(R.id.selected_flag);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Setting the marker on every bind keeps a recycled cell from showing a stale
            // selection.
            viewHolder.selectedFlag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            int price = gifts.get(position).price;
            viewHolder.priceText.setText(String.format("%d", price));
            GiftInfo gift = gifts.get(position);
            if (gift != null) {
                long rid = gift.resId;
                String resName = gift.resName;
                // The resource name is preferred; the icon name is used only when resName is
                // empty, and either one is combined with the resource id into the image URL.
                String giftUrl = RoomUrlBuilder.getResourceUrl(TextUtils.isEmpty(resName) ? gift.iconName : resName, rid);
                ImageLoader.getInstance().displayImage(giftUrl, viewHolder.iconView, getDisplayImageOptions());

            }

            return convertView;
        }

        public DisplayImageOptions getDisplayImageOptions() {
            // Built on first use and shared by every cell; gift_default covers loading, empty URL
            // and failure, and RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
            if (displayOptions == null) {
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.gift_default)
                        .showImageOnLoading(R.drawable.gift_default)
                        .showImageOnFail(R.drawable.gift_default)
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .delayBeforeLoading(1)
                        .build();
            }

            return displayOptions;
        }
    };


    public ClassifyGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ClassifyGiftsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnScrollOverListener(OnScrollOverListener scrollOverListener) {
        this.scrollOverListener = scrollOverListener;
    }

    public void setOnItemClickChangeListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 通过listview来实现
    public void initView(Context context) {
        this.context = context;
        // A transparent selector removes the list's own highlight, leaving selected_flag as the
        // only sign of selection.
        setSelector(new ColorDrawable(0));
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the cell that is already selected does nothing.
                if (selectedPosition != position) {
                    int oldSelectPos = selectedPosition;
                    selectedPosition = position;
                    // 旧的失效
                    setItemSelected(selectedView, false);

                    // 新的改变
                    setItemSelected(view, true);

                    selectedView = view;

                    // The listener is called only when an earlier selection existed, so the first
                    // selection after -1 sends no notice.
                    if (oldSelectPos != -1) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            }
        });

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                // State 0 is treated as idle; any other state marks the list as scrolling.
                if (scrollState == 0) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void setItemSelected(View view, boolean isSelect) {
        if (view != null) {
            View indicatorView = view.findViewById(R.id.selected_flag);
            // Relies on every cell having a selected_flag child, as the inflated item layout does.
            indicatorView.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectItem(int position) {
        this.mSelectedPosition = position;
        // Goes through performItemClick so the selection follows the same path as a tap, including
        // the rule above about the first selection.
        performItemClick(getChildAt(position), position, getItemIdAtPosition(position));
    }

    private boolean scrolling = false;
    /**
     * Follows raw touches to tell a swipe to the right from a swipe to the left.
     */
    CompatUtils.SwipeDetector scrollDetector = new CompatUtils.SwipeDetector();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class still gets every touch so normal scrolling works; its return value is
        // replaced by the one below.
        super.onTouchEvent(event);
        if (getChildCount() == 0) {
            return false;
        } else {
            scrollDetector.trackTouch(event);
            // A swipe to the right with the first item shown counts as pulling past the start only
            // if that item's left edge is within 10 px of the screen's left edge: x = -4 passes, x
            // = -12 does not.
            if (scrollDetector.swipedRight && getFirstVisiblePosition() == 0) {
                View firstChild = getChildAt(0);
                int[] location = new int[2];
                firstChild.getLocationOnScreen(location);
                if (Math.abs(location[0]) < 10) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the task runs, so a swipe that has become a scroll by
                            // then sends nothing.
                            if (scrollOverListener != null && !scrolling) {
                                scrollOverListener.onScrollOver(true);
                            }
                        }
                    });
                }
            } else if (scrollDetector.swipedLeft && getLastVisiblePosition() == getCount() - 1) {
                // A swipe to the left counts as past the end only when the last item is shown and
                // its right edge is within the view's width.
                View lastChild = getChildAt(getChildCount() - 1);
                if (lastChild.getRight() <= getWidth()) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollOverListener != null && !scrolling) {
                                scrollOverListener.onScrollOver(false);
                            }
                        }
                    });
                }
            }


            // Every touch is consumed once cells exist, even when no over-scroll notice is posted.
            return true;
        }
    }

    public interface OnScrollOverListener {
        /**
         * left is true for the start edge and false for the end edge.
         */
        public void onScrollOver(boolean left);
    }


}
