/*
 * Image loader callback that keeps a caller's list of in-flight URLs and its user lists in step
 * with load outcomes. A completed, cancelled or failed load removes its URL from the pending list.
 * A failure also looks for the other user whose avatar URL matches, and removes that user from the
 * top list. Every list is reached through a weak reference, so each callback checks both the
 * reference and its referent and leaves a collected list alone.
 */
package com.tencent.now.app.videoroom.logic;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadListener
        implements
        ImageLoadingListener {

    /**
     * Any of the three references may be null or cleared, and every use checks for both before
     * touching the list.
     */
    WeakReference<List<String>> pendingUrls = null;
    WeakReference<ArrayList<UserInfo>> otherUsersRef = null;
    WeakReference<ArrayList<UserInfo>> topUsersRef = null;

    public ImageLoadListener(WeakReference<List<String>> pendingUrls,
                             WeakReference<ArrayList<UserInfo>> otherUsersRef, WeakReference<ArrayList<UserInfo>> topUsers) {
        this.pendingUrls = pendingUrls;
        this.otherUsersRef = otherUsersRef;
        this.topUsersRef = topUsers;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view,
                  @SuppressWarnings("rawtypes") FailReason enumFailReason) {
        // The do/while(false) lets a missing list or an unmatched user leave the handler with a
        // break instead of nested ifs.
        do {
            if (pendingUrls != null && pendingUrls.get() != null) {
                pendingUrls.get().remove(s);
            }

            if (otherUsersRef == null || otherUsersRef.get() == null) {
                break;
            }

            ArrayList<UserInfo> users = otherUsersRef.get();
            UserInfo userToRemove = null;
            for (UserInfo user : users) {
                String locStr = "";

                // The URL is rebuilt as RoomUserAdapter builds it, so it matches the string the
                // loader reports. That is the alias when it is non-empty, else a personal image
                // URL from headKey at size 80.
                if (TextUtils.isEmpty(user.getAlias())) {
                    locStr = RoomUrlBuilder.getPersonalImageUrl(user.
                            headKey, 80);
                } else {
                    locStr = user.getAlias();
                }

                if (s.equals(locStr)) {
                    userToRemove = user;
                    break;
                }
            }

            // Only the first matching user is removed, and the failure is logged only when that
            // removal happens.
            if (topUsersRef == null || topUsersRef.get() == null || userToRemove == null) {
                break;
            }

            ArrayList<UserInfo> topUsers = topUsersRef.get();
            topUsers.remove(userToRemove);
            Log.e("ImageLoad", "loadImage failed:" + s);
        } while (false);
    }

    @Override
    public void onLoadingComplete(String s, View view,
                  Bitmap bitmap) {
        if (pendingUrls != null && pendingUrls.get() != null) {
            pendingUrls.get().remove(s);
        }
        Log.e("ImageLoad", "loadImage complete:" + s);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (pendingUrls != null && pendingUrls.get() != null) {
            pendingUrls.get().remove(s);
        }
        Log.e("ImageLoad", "loadImage cancelled:" + s);
    }
}
