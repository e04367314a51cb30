/*
 * Maintains a horizontal list of room users fed from two sources: contribution-rank entries, which
 * become the adapter's top users, and room membership events, which fill the other users. Listener
 * callbacks only record changes into pending lists (joinedUsers, quitUsers, allUsers, rankUsers),
 * each inside a task posted to BackgroundTaskRunner with this view as owner. refreshTask, once
 * posted, reposts itself every 3000 ms and applies those lists in refreshList. refreshList places
 * users whose 80x80 face is already in the image loader's memory cache inside the visible window
 * and requests missing faces a few at a time through loadFace. Detaching cancels every owned task
 * and releases the rank.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.RoomUserListener;
import com.tencent.now.app.common.widget.HListView.HListView;
import com.tencent.now.app.videoroom.logic.ImageLoadListener;
import com.tencent.now.app.videoroom.logic.RoomContext;
import com.tencent.now.app.videoroom.logic.RoomUserAdapter;
import com.tencent.now.app.videoroom.logic.UniqueList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Show users in avchat room
 * Users come from two source:
 * 1. user that have sent gift in this room. Updated from the rank information
 * 2. all users in this room. Updated from user change event
 */
public class RoomUsersBar extends HListView implements BackgroundTaskRunner.TaskOwner, AnchorContributionRank.RankListener {

    protected long lastRefreshTime = 0;
    /**
     * Null until assigned; while null, join and quit events still update onlineCount but leave the
     * pending lists alone, change events are dropped, and refreshTask skips refreshList.
     */
    protected RoomUserAdapter adapter;
    protected UserInfo selfUser;

    protected RoomContext userManager;

    /**
     * Source of the top users; onRankEvent rereads its full list on every event.
     */
    protected AnchorContributionRank rank = new AnchorContributionRank();
    protected boolean pendingRefresh = false;

    protected int updateCount = 0;
    /**
     * Pending joins not yet placed in the adapter; refreshList drains it but puts back users whose
     * faces it just requested and cached-face users beyond the window, so they are inserted on a
     * later tick.
     */
    protected ArrayList<UserInfo> joinedUsers = new ArrayList<>();
    /**
     * Pending quits; a later join of the same user removes the entry again, and a quit removes a
     * pending join.
     */
    protected ArrayList<UserInfo> quitUsers = new ArrayList<>();
    /**
     * Full member snapshot from the latest onUserChangeEvent; refreshList applies it, replacing
     * all other users shown so far, and then clears it.
     */
    protected ArrayList<UserInfo> allUsers = new ArrayList<>();
    /**
     * Needed because an empty allUsers means both 'no snapshot pending' and 'snapshot with zero
     * members'; this flag marks the second case.
     */
    protected boolean allUsersEmpty = false;

    /**
     * Users handed to the adapter through joins or snapshots; quits remove them again.
     */
    protected UniqueList<UserInfo> displayedUsers = new UniqueList<>();
    /**
     * Rebuilt on every rank event without self; refreshList shows only entries that have a head
     * key or alias.
     */
    protected ArrayList<UserInfo> rankUsers = new ArrayList<>();

    /**
     * Becomes true after a snapshot is applied and false once joins or quits arrive.
     */
    protected boolean showingAll = false;

    protected ImageSize faceImageSize;
    /**
     * Set from event counts minus one, or to the adapter's item count after a snapshot; reported
     * through notifyCountChanged.
     */
    protected int onlineCount = 0;

    protected OnRoomUsersBarNotifer notifer;
    protected DisplayImageOptions displayImageOptions = null;
    protected ImageLoadListener imageLoadListener = null;

    /**
     * URLs with a face request started, so loadFace skips duplicates; the ImageLoadListener gets
     * it by weak reference.
     */
    List<String> loadingUrls = new ArrayList<>();

    public RoomUsersBar(Context context) {
        super(context);
    }

    public RoomUsersBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomUsersBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels every task posted with this view as owner, including the self-rescheduling
        // refreshTask, so no refresh runs after detach; the ranking stops hearing pushes too.
        BackgroundTaskRunner.cancelAll(this);
        rank.release();
    }

    public void setNotifer(OnRoomUsersBarNotifer notifer) {
        this.notifer = notifer;
    }

    /**
     * Reports only once both a notifier and an adapter exist.
     */
    protected void notifyCountChanged() {
        if (notifer != null && adapter != null) {
            notifer.onCountChanged(onlineCount);
        }
    }

    /**
     * Overrides no callbacks; it is only passed to findOrRequestAccount.
     */
    protected RoomContext.RoomStateListener userListener = new RoomContext.RoomStateListener() {
    };

    protected RoomUserListener roomEventListener = new RoomUserListener() {
        @Override
        public void onUserJoinRoomEvent(final int count, final int seq,
                                        final UserInfo member, boolean silent) {
            // Silent joins are ignored entirely, count included.
            if (!silent) {
                Logger2.info("RoomUsersBar", "onUserJoinRoomEvent: count=" + count + ", seq=" + seq + ", mMember=" + member.uin);

                BackgroundTaskRunner.post(RoomUsersBar.this, new Runnable() {
                    @Override
                    public void run() {
                        // The reported count minus one, e.g. count 5 gives onlineCount 4.
                        onlineCount = count - 1;

                        if (adapter != null) {
                            // A user who quit and rejoined before the next refresh is taken off
                            // the quit list so refreshList will not remove them.
                            quitUsers.remove(member);

                            // Self is never queued, and with no userManager the join is dropped.
                            if(userManager != null && member.getUin() != userManager.getSelfUin()) {
                                // Keeps the same user from being queued twice between refreshes.
                                if(!RoomUserAdapter.containsUser(joinedUsers, member)) {
                                    joinedUsers.add(member);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onUserQuitRoomEvent(final int count, final int seq,
                                        final UserInfo member, boolean silent) {
            if (!silent) {
                Logger2.info("RoomUsersBar", "onUserQuitRoomEvent: count=" + count + ", seq=" + seq + ", mMember=" + member.uin);

                BackgroundTaskRunner.post(RoomUsersBar.this, new Runnable() {
                    @Override
                    public void run() {
                        onlineCount = count - 1;

                        if (adapter != null) {
                            // Cancels a pending join, so a user who joins and quits within one
                            // refresh period is never shown.
                            joinedUsers.remove(member);
                            if(!RoomUserAdapter.containsUser(quitUsers, member)) {
                                quitUsers.add(member);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onUserChangeEvent(int count, long curTs, long lastTs, final List<UserInfo> members) {
            Logger2.info("RoomUsersBar", "onUserChangeEvent: count=" + count + ", curTs=" + curTs + ", lastTs=" + lastTs
                    + ", members.count=" + (members == null ? 0 : members.size()) + ", " + describeMembers(members));

            if (members != null) {
                // Self is removed from the caller's own list before posting; the posted task reads
                // that same list later.
                members.remove(selfUser);
            }

            BackgroundTaskRunner.post(RoomUsersBar.this, new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && members != null) {

                        if (members.size() >= 0) {
                            // A snapshot supersedes pending joins and quits, so they are
                            // discarded.
                            joinedUsers.clear();
                            quitUsers.clear();
                            allUsers.clear();
                            allUsers.addAll(members); // 更新全部成员列表

                            // Marks that the room reported no other members, so refreshList still
                            // applies the empty snapshot.
                            if(members.size() == 0) {
                                allUsersEmpty = true;
                            } else {
                                allUsersEmpty = false;
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onRankEvent(final AnchorContributionRank.EventType eventType, final List<AnchorContributionRank.RankEntry> changes) {

        // The list is rebuilt from rank.getRankList(); the changes argument is used only in the
        // log line.
        BackgroundTaskRunner.post(RoomUsersBar.this, new Runnable() {
            @Override
            public void run() {
                if (rank != null) {
                    rankUsers.clear();

                    for (AnchorContributionRank.RankEntry rankEntry : rank.getRankList()) {
                        if (userManager!= null && userManager.getSelfUin() == rankEntry.uin) {
                            // exclude self.
                            continue;
                        }

                        // Each entry becomes a fresh UserInfo that carries only uin, name, head
                        // key and alias.
                        UserInfo user = new UserInfo();
                        user.setUin(rankEntry.uin);
                        user.setName(rankEntry.name);
                        user.setHeadKey(rankEntry.headKey);
                        user.setAlias(rankEntry.alias);

                        // Repeated entries are added once, as judged by containsUser.
                        if(!RoomUserAdapter.containsUser(rankUsers, user)) {
                            rankUsers.add(user);

                            // without alias and head key, fetch the user info
                            if (userManager != null && TextUtils.isEmpty(user.getAlias()) && TextUtils.isEmpty(user.getHeadKey())) {
                                UserInfo userInfo = userManager.findAccount(user.uin);

                                // A locally known account with an alias supplies the face data;
                                // otherwise the account is requested and this entry stays without
                                // face data, so refreshList hides it until a later rank event
                                // finds the account.
                                if(userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                                    user.setAlias(userInfo.getAlias());
                                    user.setHeadKey(userInfo.getHeadKey());
                                } else {
                                    Logger2.info("RoomUsersBar", "onRankChange, getUser: uin=" + user.uin);

                                    userManager.findOrRequestAccount(userListener, user.uin);
                                }
                            }
                        }
                    }

                    Logger2.info("RoomUsersBar", "onRankChange: eventType=" + eventType + ", changes.size=" + (changes == null ? 0 : changes.size()) + ", " + describeMembers(rankUsers));
                }
            }
        });
    }

    protected Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The repost follows the try block, so the 3000 ms cycle continues while no adapter is
            // set or refreshList throws; it stops only when rank is null or the owner's tasks are
            // cancelled.
            if (rank != null) {
                if (adapter != null) {
                    try {
                        refreshList();
                    } catch (Exception e) {
                        Logger2.error("exception", e.getMessage());
                    }
                }
                BackgroundTaskRunner.postDelayed(RoomUsersBar.this, refreshTask, 3000);
            }
        }
    };

    /**
     * Applies in order: rank users as top users, pending quits, pending joins merged into the
     * visible window, then a pending snapshot, and finally notifies the adapter once. Needs a
     * non-null adapter.
     */
    protected void refreshList() {
        int joinCount = joinedUsers.size();
        int quitCount = quitUsers.size();

        if (joinCount > 0 || quitCount > 0) {
            showingAll = false;
        }

        ArrayList<UserInfo> showRankList = new ArrayList<>();

        // skip rank users that have neither head key nor alias
        for (UserInfo user : rankUsers) {
            if (!TextUtils.isEmpty(user.getHeadKey()) || !TextUtils.isEmpty(user.getAlias())) {
                showRankList.add(user);
            }
        }

        // Top users are replaced on every tick, even without a new rank event.
        adapter.setTopUsers(showRankList);

        if (notifer != null) {
            notifer.onListChanged(showRankList);
        }

        if (quitCount > 0) {
            for (UserInfo user : quitUsers) {
                adapter.removeUser(user);
                displayedUsers.remove(user);
            }
            quitUsers.clear();
        }

        // Window size from the visible positions, e.g. first 2 and last 7 give 6; a count of one
        // or less, as before layout, falls back to 6.
        int firstItemIndex = getFirstVisiblePosition();
        int itemCount = getLastVisiblePosition() - firstItemIndex + 1;
        if (itemCount <= 1) {
            itemCount = 6;
        }

        if (joinCount > 0) {
            ArrayList<UserInfo> listHasBg = new ArrayList<>();
            ArrayList<UserInfo> listNoBg = new ArrayList<>();
            ArrayList<UserInfo> listHasBg2 = new ArrayList<>();

            int i = 0;
            for (UserInfo user : joinedUsers) {
                if (isFaceDownloaded(user)) {
                    // Up to itemCount+1 cached-face users go to the visible batch and the rest are
                    // deferred; with itemCount 6 and 10 cached users, 7 go to listHasBg and 3 to
                    // listHasBg2.
                    if (i <= itemCount) {
                        listHasBg.add(user);
                    } else {
                        listHasBg2.add(user);
                    }
                    i += 1;
                } else {
                    listNoBg.add(user);
                }
                // Every joiner is tracked as displayed, including those deferred below.
                displayedUsers.add(user);
            }
            joinedUsers.clear();

            // manually download user ico.
            int loadCount = listNoBg.size();
            if (i < itemCount) {
                loadCount = itemCount;
            } else {
                loadCount = 1;
            }
            if (listNoBg.size() < loadCount) {
                loadCount = listNoBg.size();
            }
            for (i = 0; i < loadCount; i++) {
                UserInfo user = listNoBg.get(i);
                loadFace(TextUtils.isEmpty(user.getAlias()) ? RoomUrlBuilder.getPersonalImageUrl(user.headKey, 80) : user.getAlias(), user.uin);
                // Users whose faces were just requested are held in joinedUsers and removed from
                // listNoBg, so they are inserted on a later tick, when their face may be cached.
                joinedUsers.add(user);
            }

            for (UserInfo user : joinedUsers) {
                listNoBg.remove(user);
            }

            joinedUsers.addAll(listHasBg2);

            // mergeList puts the cached-face users at the start of the visible window of other
            // users and the uncached ones at the end.
            int rankSize = adapter.getTopUsers().size();
            ArrayList<UserInfo> uiList = new ArrayList<>(adapter.getOtherUsers());
            mergeList(uiList, listHasBg, listNoBg, firstItemIndex, itemCount, rankSize);

            adapter.setOtherUsers(uiList);
        }

        int count = allUsers.size();
        // Runs for a non-empty snapshot or for an empty one flagged by allUsersEmpty, and replaces
        // every other user shown so far.
        if (count > 0 || (count == 0 && allUsersEmpty)) {
            displayedUsers.clear();
            displayedUsers.addAll(allUsers);

            showingAll = true;

            // Consumes the flag so an empty snapshot is applied once.
            if(count == 0) {
                allUsersEmpty = false;
            }

            ArrayList<UserInfo> rankList = new ArrayList<UserInfo>(adapter.getTopUsers());

            // Top users absent from the snapshot are dropped.
            removeUsersNotIn(rankList, allUsers);
            adapter.setTopUsers(rankList);

            int i = 0;
            ArrayList<UserInfo> listHasBg = new ArrayList<>();
            ArrayList<UserInfo> listNoBg = new ArrayList<>();
            for (UserInfo user : allUsers) {
                // At most itemCount+1 cached-face users go first; all others, cached or not, go to
                // listNoBg.
                if (i <= itemCount && isFaceDownloaded(user)) {
                    listHasBg.add(user);
                    i += 1;
                } else {
                    listNoBg.add(user);
                }
            }
            allUsers.clear();

            // manually download user ico.
            int loadCount = listNoBg.size();
            if (loadCount < itemCount) {
                loadCount = listNoBg.size();
            } else {
                loadCount = itemCount;
            }
            for (i = 0; i < loadCount; i++) {
                UserInfo user = listNoBg.get(i);
                loadFace(TextUtils.isEmpty(user.getAlias()) ? RoomUrlBuilder.getPersonalImageUrl(user.headKey, 80) : user.getAlias(), user.uin);
            }

            int rankSize = adapter.getTopUsers().size();

            int hasBgSize = listHasBg.size();
            // Turns the adapter's first visible position into an index among the other users by
            // subtracting the top users; if the window starts among the top users, their slots
            // come off the visible count, e.g. first 1, rankSize 3, itemCount 6 give 0 and 3.
            int listFirstNum = firstItemIndex - rankSize;
            int listVisiableNum = itemCount;
            if (listFirstNum < 0) {
                listFirstNum = 0;
                listVisiableNum = listVisiableNum - rankSize;
            }

            if (listVisiableNum < 0) {
                listVisiableNum = 0;
            }

            ArrayList<UserInfo> noBgfirstHalfList = null;
            if (listNoBg.size() > 0) {

                if (listFirstNum > listNoBg.size()) {
                    listFirstNum = listNoBg.size() - 1;
                }
                noBgfirstHalfList = new ArrayList<UserInfo>(listNoBg.subList(0, listFirstNum));
            }

            ArrayList<UserInfo> hasBgList = null;
            if (hasBgSize > 0) {
                if (listVisiableNum > listHasBg.size()) {
                    listVisiableNum = listHasBg.size() - 1;
                }
                hasBgList = new ArrayList<UserInfo>(listHasBg.subList(0, listVisiableNum));
            }

            // Resulting order: uncached users scrolled past, cached users for the window, the
            // remaining cached users, then the remaining uncached users.
            ArrayList<UserInfo> newList = new ArrayList<>();
            if (noBgfirstHalfList != null) {
                newList.addAll(noBgfirstHalfList);
            }

            if (hasBgList != null) {
                newList.addAll(hasBgList);
            }

            if (listHasBg.size() > 0) {
                ArrayList<UserInfo> dummyList = new ArrayList<>(listHasBg.subList(listVisiableNum, listHasBg.size()));
                newList.addAll(dummyList);
            }

            if (listNoBg.size() > 0) {
                ArrayList<UserInfo> dummyList = new ArrayList<>(listNoBg.subList(listFirstNum, listNoBg.size()));
                newList.addAll(dummyList);
            }

            adapter.setOtherUsers(newList);

            // After a snapshot the count is the adapter's item count, not an event count.
            onlineCount = adapter.getCount();
        }

        Logger2.info("RoomUsersBar", "refreshList: joinCount=" + joinCount + ", quitCount=" + quitCount
                + ", allCount=" + count + ", rankList=" + describeMembers(rankUsers)
                + ", showRankList=" + describeMembers(showRankList));

        adapter.notifyDataSetChanged();
        notifyCountChanged();
    }


    /**
     * Inserts hasFaceList at the window start inside uiList and appends noFaceList at the end,
     * with indices clamped to uiList bounds so subList cannot fail. Example: uiList size 10, first
     * 5, rankSize 2, visiableNum 6, 3 cached faces give index 3, so the result is items 0..2, the
     * cached faces, items 3..9, then the uncached faces.
     */
    public void mergeList(ArrayList<UserInfo> uiList, ArrayList<UserInfo> hasFaceList, ArrayList<UserInfo> noFaceList, int first, int visiableNum, int rankSize) {
        int uiListSize = uiList.size();
        int hasFaceSize = hasFaceList.size();
        int noFaceSize = noFaceList.size();

        int listFirstNum = first - rankSize;
        int listVisiableNum = visiableNum;

        if (listFirstNum < 0) {
            listFirstNum = 0;
            listVisiableNum = listVisiableNum - rankSize;
        }

        if (listFirstNum > uiListSize) {
            listFirstNum = uiListSize;
        }

        if (listVisiableNum < 0) {
            listVisiableNum = 0;
        }

        int listLastNum = listFirstNum + (hasFaceSize <= listVisiableNum ? hasFaceSize : listVisiableNum);
        if (listLastNum > uiListSize) {
            listLastNum = uiListSize;
        }

        if (listFirstNum > listLastNum) {
            listFirstNum = listLastNum;
        }

        Logger2.info("RoomUsersBar", "megreList: first=" + listFirstNum + ", last=" + listLastNum
                + ", uiListSize=" + uiListSize + ", hasFaceSize=" + hasFaceSize + ", visiableNum=" + listVisiableNum
                + ", noFaceSize=" + noFaceSize);

        ArrayList<UserInfo> firstHalfList = new ArrayList<>(uiList.subList(0, listFirstNum));
        ArrayList<UserInfo> dummyList = new ArrayList<>(uiList.subList(listFirstNum, listLastNum));
        ArrayList<UserInfo> secondHalfList = new ArrayList<>(uiList.subList(listLastNum, uiListSize));

        uiList.clear();
        uiList.addAll(firstHalfList);
        uiList.addAll(hasFaceList);
        uiList.addAll(dummyList);
        uiList.addAll(secondHalfList);
        uiList.addAll(noFaceList);
    }

    /**
     * Removes in place every element of mainList that subList does not contain, matched by equals,
     * and returns mainList itself. Removals are collected first so the list is not changed while
     * it is iterated.
     */
    public List<UserInfo> removeUsersNotIn(List<UserInfo> mainList, List<UserInfo> subList) {
        List<UserInfo> delUser = new ArrayList<>();

        for (UserInfo user : mainList) {
            if (!subList.contains(user)) {
                delUser.add(user);
            }
        }

        for (UserInfo user : delUser) {
            mainList.remove(user);
        }
        return mainList;
    }

    /**
     * Logs uins with a trailing comma, e.g. [1,2,]; a null list gives "[ ]".
     */
    public String describeMembers(List<UserInfo> members) {
        if (members == null) {
            return "[ ]";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (UserInfo m : members) {
                builder.append(m.uin).append(",");
            }
            builder.append("]");
            return builder.toString();
        }
    }

    public boolean isFaceDownloaded(UserInfo user) {
        // The URL is chosen the same way as for loadFace: the alias when non-empty, otherwise the
        // 80-pixel personal image URL built from the head key.
        String url = "";

        if (!TextUtils.isEmpty(user.getAlias())) {
            url = user.getAlias();
        } else {
            url = RoomUrlBuilder.getPersonalImageUrl(user.getHeadKey(), 80);
        }

        boolean ret = isImageCached(url);
        Logger2.info("ImageLoad", "isUserFaceDownloaded ret=" + ret + ", uin=" + user.uin + ", url=" + url);
        return ret;
    }

    public static boolean isImageCached(String imageUrl) {
        // The key is built for an 80x80 target, so only an image cached under that size counts as
        // downloaded.
        String url = MemoryCacheUtils.generateKey(imageUrl, new ImageSize(80, 80));
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
        // A recycled bitmap counts as not cached.
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        return false;
    }


    /**
     * Starts an asynchronous face load unless the URL was already requested. One listener is
     * created on first use and reused for every later load.
     */
    private void loadFace(String url, long uin) {

        if (loadingUrls == null) {
            return;
        }

        if (loadingUrls.contains(url)) {
            Log.e("RoomUserBar", "重复拉取ULR");
            return;
        }else{
            loadingUrls.add(url);
            // Past 10 entries the list is emptied, so earlier URLs can be requested again.
            if(loadingUrls.size()>10){
                loadingUrls.clear();
            }
            Log.e("RoomUserBar", "mLoadingUrlList current size is"+loadingUrls.size());
        }

        if (imageLoadListener == null) {
            WeakReference<List<String>> loadingUrlList = new WeakReference<List<String>>(loadingUrls);
            WeakReference<ArrayList<UserInfo>> joineds = new WeakReference<>(joinedUsers);
            WeakReference<ArrayList<UserInfo>> alls = new WeakReference<>(allUsers);
            imageLoadListener = new ImageLoadListener(loadingUrlList, joineds, alls);
        }

        ImageLoader.getInstance().loadImage(url, faceImageSize, displayImageOptions, imageLoadListener);
        Log.e("ImageLoad", "loadImage: uin=" + uin + ", url=" + url);
    }

    /**
     * Host callbacks: the rank users shown on each refresh, and the online count.
     */
    public interface OnRoomUsersBarNotifer {
        void onListChanged(List<UserInfo> users);

        void onCountChanged(int counnt);
    }
}
