/*
 * List adapter that shows room member avatars as one sequence: ranked top users first, then the
 * other users. Positions below topUsers.size() map into topUsers and later ones into otherUsers at
 * an offset. The first five ranked positions get a rank badge, and the first three also get a
 * coloured border. Each bound avatar keeps its URL in a view tag, so rebinding the same user does
 * not reload. A new URL first queues removal of any disk-cached copy older than 60 seconds, then
 * asks the shared ImageLoader to display it. setTopUsers removes promoted users from otherUsers,
 * and addUser rejects users already in either list.
 */
package com.tencent.now.app.videoroom.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.common.task.TaskQueue;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.now.widget.CircleImageView;
import com.tencent.room.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoomUserAdapter extends BaseAdapter {

    /**
     * Unranked users in display order. addUser refuses new entries once this holds more than 1000.
     */
    protected List<UserInfo> otherUsers;

    /**
     * Ranked users in rank order. setTopUsers keeps at most five of them.
     */
    protected ArrayList<UserInfo> topUsers;

    /**
     * Counts inflated item views. It grows only when getView has no recycled view to reuse.
     */
    protected int viewCount;

    protected Context context;
    protected DisplayImageOptions displayOptions;

    /**
     * Cached child views, stored as the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        CircleImageView avatar;
        // 排行标志
        View rankFlag;
    }

    @Override
    public int getCount() {
        // Example: three top users and four others give seven items.
        return topUsers.size() + otherUsers.size();
    }

    @Override
    public Object getItem(int position) {
        UserInfo info = null;
        // With three top users, position 5 maps to otherUsers.get(2). Positions past the end
        // return null.
        if (position < topUsers.size()) {
            info = topUsers.get(position);
        } else if (position < topUsers.size() + otherUsers.size()) {
            info = otherUsers.get(position - topUsers.size());
        }
        return info;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a fresh row is inflated and given a holder. A recycled convertView already carries
        // its holder as its tag.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.live_room_users_item, null, false);

            ViewHolder holder = new ViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.header);
            holder.avatar.setBorderWidth(context.getResources().
                    getDimensionPixelSize(R.dimen.head_border_width));
            holder.rankFlag = view.findViewById(R.id.rank_flag);
            view.setTag(holder);
            viewCount++;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        UserInfo info = null;
        if (position < topUsers.size()) {
            info = topUsers.get(position);

            // The width is reset here because a recycled row may have had its border set to 0 by a
            // lower-ranked or unranked binding.
            holder.avatar.setBorderWidth(context.getResources().
                    getDimensionPixelSize(R.dimen.head_border_width));

            // Ranks one to three each get their own border colour and badge. Ranks four and five
            // keep a badge but lose the border.
            if (position == 0) {
                // 排行榜第一
                holder.avatar.setBorderColor(0xffffca02);
                holder.rankFlag.setVisibility(View.VISIBLE);
                holder.rankFlag.setBackground(context.getResources().getDrawable(R.drawable.top1));
            } else if (1 == position) {
                // 排行榜第二
                holder.avatar.setBorderColor(0xffdadbdb);
                holder.rankFlag.setVisibility(View.VISIBLE);
                holder.rankFlag.setBackground(context.getResources().getDrawable(R.drawable.top2));
            } else if (2 == position) {
                // 排行榜第三
                holder.avatar.setBorderColor(0xffe7a237);
                holder.rankFlag.setVisibility(View.VISIBLE);
                holder.rankFlag.setBackground(context.getResources().getDrawable(R.drawable.top3));
            } else if (3 == position) {
                // 排行榜第4
                holder.avatar.setBorderWidth(0);
                holder.rankFlag.setVisibility(View.VISIBLE);
                holder.rankFlag.setBackground(context.getResources().getDrawable(R.drawable.top4));
            } else if (4 == position) {
                // 排行榜第五
                holder.avatar.setBorderWidth(0);
                holder.rankFlag.setVisibility(View.VISIBLE);
                holder.rankFlag.setBackground(context.getResources().getDrawable(R.drawable.top5));
            } else {
                // 不是排行榜的
                holder.rankFlag.setVisibility(View.INVISIBLE);
                holder.avatar.setBorderWidth(0);
            }

        } else if (position < topUsers.size() + otherUsers.size()) {
            // 不是排行榜的
            holder.rankFlag.setVisibility(View.INVISIBLE);
            // Unranked rows hide the badge with INVISIBLE rather than GONE, so they keep the same
            // layout space as ranked rows.
            holder.avatar.setBorderWidth(0);
            info = otherUsers.get(position - topUsers.size());
        }

        if (info != null) {

            String url = "";

            // The alias is used as a full image URL when present. Otherwise the URL is built from
            // the head key at size 80.
            if (TextUtils.isEmpty(info.getAlias())) {
                url = RoomUrlBuilder.getPersonalImageUrl(info.getHeadKey(), 80);
            } else {
                url = info.getAlias();
            }

            // set default icon
            if (TextUtils.isEmpty(url)) {
                holder.avatar.setImageResource(R.drawable.default_head_img);
                Log.e("RoomUserBar", "empty headimage url");
            } else {
                Object imgLoadTag = holder.avatar.getTag(R.id.header_url);
                // The URL tag makes rebinding the same URL (ignoring case) a no-op, so scrolling
                // does not restart the load. A null tag means this avatar has never started a
                // load.
                if (null == imgLoadTag || ((String) imgLoadTag).compareToIgnoreCase(url) != 0) {
                    holder.avatar.setTag(R.id.header_url, url);

                    // A one-item queue run in the background, which checks the disk cache for this
                    // URL before the display call.
                    TaskQueue<String> queue = new TaskQueue<String>() {
                        @Override
                        public void process(String item) {
                            evictStaleCache(item);
                        }

                        public void evictStaleCache(String url) {
                            File cacheFile = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
                            if (cacheFile != null) {
                                long lastMod = cacheFile.lastModified();
                                long current = System.currentTimeMillis();

                                // 60s
                                if (current - lastMod > 60 * 1000) {
                                    // Only cached files last modified more than 60 000 ms ago are
                                    // deleted. A copy written within the last minute is kept.
                                    DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                                }
                            }
                        }
                    };
                    queue.enqueue(url);
                    BackgroundTaskRunner.execute(queue, 1);

                    // The load is decoded at 80 by 80. Only the failure callback acts, and it
                    // falls back to the default head image.
                    ImageLoader
                            .getInstance().displayImage(
                            url,
                            new ImageViewAware(holder.avatar),
                            displayOptions,
                            new ImageSize(80, 80), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view,
                                                @SuppressWarnings("rawtypes") FailReason enumFailReason) {
                                    holder.avatar.setImageResource(R.drawable.default_head_img);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view,
                                                Bitmap bitmap) {
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            }, null);
                }
            }
        } else {
            // A position beyond both lists gets the default image, and no load is started.
            holder.avatar.setImageResource(R.drawable.default_head_img);
            Log.e("RoomUserBar", "not find user!");
        }

        return view;
    }

    /**
     * Rejects null, users already in otherUsers by equals, users whose uin is already in topUsers,
     * and any add while otherUsers holds over 1000 entries. bTopUser only puts the user at the
     * front of otherUsers, not into topUsers.
     */
    public boolean addUser(UserInfo info, boolean bTopUser) {
        if (null == info || otherUsers.size() > 1000 || containsUser(topUsers, info) || otherUsers
                .contains(info)) {
            return false;
        }
        if (bTopUser) {
            otherUsers.add(0, info);
        } else {
            otherUsers.add(otherUsers.size(), info);
        }
        return true;
    }

    @SuppressWarnings("unused")
    public boolean removeUser(UserInfo info) {
        if (null == info) {
            return false;
        }

        if (containsUser(topUsers, info)) {
            topUsers.remove(info);
        }
        otherUsers.remove(info);
        return true;
    }

    /**
     * The list is rebuilt through addUser, so duplicates, users already ranked and entries past
     * the cap are dropped. Null or empty input leaves it empty.
     */
    public void setOtherUsers(List<UserInfo> initUsers) {
        otherUsers.clear();

        if (initUsers == null || initUsers.size() <= 0) {
            return;
        }
        for (UserInfo user : initUsers) {
            addUser(user, false);
        }
    }

    /**
     * Replaces topUsers with the first five input entries, taking each one out of otherUsers as it
     * is added. Null or empty input just clears the ranking.
     */
    public void setTopUsers(List<UserInfo> topUsers) {
        this.topUsers.clear();
        if (topUsers == null || topUsers.size() <= 0) {
            return;
        }
        for (UserInfo userInfo : topUsers) {
            this.topUsers.add(userInfo);
            this.otherUsers.remove(userInfo);
            if (this.topUsers.size() >= 5) {
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers' changes show up in getCount and getView.
     */
    public List<UserInfo> getTopUsers() {
        return topUsers;
    }

    @SuppressWarnings("unused")
    public List<UserInfo> getOtherUsers() {
        return otherUsers;
    }

    /**
     * Matches by uin, not by equals. An empty list gives false.
     */
    public static boolean containsUser(List<UserInfo> users, UserInfo user) {
        boolean bContains = false;
        for (UserInfo info : users) {
            if (user.getUin() == info.getUin()) {
                bContains = true;
                break;
            }
        }
        return bContains;
    }
}
