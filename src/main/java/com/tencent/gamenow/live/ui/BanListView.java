/*
 * Shows a pullable, paged list of room users with each user's punishment end time and a cancel
 * button. setLoader must be called first, because pull-to-refresh, load-more, refresh and the
 * cancel confirmation all call the loader. A load goes out through loadPage with a row offset, and
 * the loader answers through onResult, which hands the rows to the adapter. Confirming a cancel
 * calls actOnUser with the user's uid and drops the row locally without reloading.
 */
package com.tencent.gamenow.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamenow.R;
import com.tencent.gamenow.chatmanage.UserListLoader;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.now.app.common.widget.pullablelist.LiteLiveListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 禁言列表view
 */
public class BanListView implements UserListLoader.UserListCallback {

    private Context context;

    private View rootView;

    private LiteLiveListView listView;

    private LinearLayout emptyContainer;

    private BanListAdapter adapter;

    /**
     * Null until setLoader; every load path and the cancel action dereference it.
     */
    private UserListLoader presenter;

    public BanListView(Context context) {
        this.context = context;
        initViews();
    }

    public View getContentView() {
        return rootView;
    }

    private void initViews() {
        // Inflated without a parent, so the root's layout params apply only once the caller adds
        // getContentView to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.ban_or_remove_list, null);

        emptyContainer = (LinearLayout) rootView.findViewById(R.id.empty_container);
        listView = (LiteLiveListView) rootView.findViewById(R.id.list);
        adapter = new BanListAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new LiteLiveListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from offset 0.
                presenter.loadPage(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more uses the current row count as the offset: with 20 rows shown it calls
                // loadPage(20). Each row removed by a cancel lowers the offset by one.
                presenter.loadPage(adapter.items.size());
            }
        });
    }

    private void hideDivider() {
        // Used only when the list turns empty; nothing in this class sets a divider again.
        listView.setDivider(null);
    }

    public void setLoader(UserListLoader presenter) {
        this.presenter = presenter;
        // Registers this view so loader results come back through onResult.
        this.presenter.setListener(this);
    }

    @Override
    public void onResult(List<LiveChatCheck.RoomUserInfo> items, boolean isMore, boolean isClear) {
        // Both indicators are stopped because either gesture may have started the load.
        listView.stopRefresh();
        listView.stopLoadMore();
        adapter.updateItems(items, isClear);
        // This runs after updateItems and overrides its footer choice, using the incoming page
        // instead. The footer shows only when no more pages follow and the page had rows. A final
        // page of 3 shows it; isMore true or an empty page hides it.
        if (!isMore && items.size() != 0) {
            listView.showFooter();
        } else {
            listView.hideFooter();
        }
    }

    public void refresh() {
        presenter.loadPage(0);
    }

    class BanListAdapter extends BaseAdapter {

        /**
         * updateItems replaces or extends this list and the cancel action shrinks it. getCount,
         * getItem and the load-more offset all read it.
         */
        List<LiveChatCheck.RoomUserInfo> items = new ArrayList<>();


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and reused; the holder caches the child views in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ban_or_remove_list_item, parent, false);
                BanItemHolder holder = new BanItemHolder();
                holder.headImage = (ImageView) convertView.findViewById(R.id.head_logo);
                holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.punishDetail = (TextView) convertView.findViewById(R.id.punish_detail);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
                convertView.setTag(holder);
            }

            BanItemHolder holder = (BanItemHolder) convertView.getTag();
            final LiveChatCheck.RoomUserInfo info = items.get(position);

            // Formats in the device's default time zone and locale, with a new formatter for each
            // bind.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // op_time is in seconds; multiplying by 1000L gives milliseconds as a long, so 86400
            // becomes 86400000.
            Date date = new Date(info.op_time.get() * 1000L);
            holder.punishDetail.setText("处罚至" + simpleDateFormat.format(date));
            holder.nickName.setText(info.nick_name.get().toStringUtf8());
            ImageLoader.getInstance().displayImage(info.face_url.get().toStringUtf8(), holder.headImage);

            // The listener is set again on every bind so a recycled button acts on the row now
            // shown.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first choice does nothing; only the second applies the cancel.
                    FloatWindowManager.showDialogWindow(getContentView().getContext(), "确定要撤回吗？", "取消", "确定", new ConfirmDialogView.ChoiceListener() {
                        @Override
                        public void onChoose() {

                        }
                    }, new ConfirmDialogView.ChoiceListener() {
                        @Override
                        public void onChoose() {
                            // The request goes out and the row is removed at once, without waiting
                            // for a reply. Removal is by object, so it finds the row even if
                            // positions moved.
                            presenter.actOnUser(info.uid.get());
                            items.remove(info);
                            // Removing the last row shows the empty container; the footer and
                            // divider are left as they were.
                            if (items.size() == 0) {
                                emptyContainer.setVisibility(View.VISIBLE);
                            }
                            notifyDataSetChanged();
                        }
                    }, R.color.white);
                }
            });

            return convertView;
        }

        /**
         * When replacing, the caller's list itself becomes items and is later changed by remove
         * and addAll. Empty state and footer here follow the total rows, not the incoming page.
         */
        public void updateItems(List<LiveChatCheck.RoomUserInfo> data, boolean needReplace) {
            if (needReplace) {
                this.items = data;
            } else {
                items.addAll(data);
            }

            if (items.size() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
                listView.hideFooter();
                hideDivider();
            } else {
                emptyContainer.setVisibility(View.GONE);
                listView.showFooter();
            }

            notifyDataSetChanged();
        }
    }

    class BanItemHolder {
        ImageView headImage;
        TextView nickName;
        TextView punishDetail;
        TextView cancelButton;
    }
}
