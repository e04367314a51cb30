/*
 * Shows a room's admins in a list. Each protocol AdminDetail is wrapped in an AdminItem, which
 * decodes and caches its text fields on first use, and getView binds these items to recycled rows
 * held by ViewHolder. Rows are added with addAdmins or emptied with clearItems, and both must be
 * called on the main thread. Admin-change results arrive through onResult: on success the matching
 * admin is dropped and the remaining count and limit go to the AdapterDataListener. Once release
 * has been called, results are ignored.
 */
package com.tencent.now.app.userinfomation.logic;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.avatar.ColorfulAvatarView;
import com.tencent.room.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomAdminAdapter extends BaseAdapter
        implements View.OnClickListener, RoomAdminHelper.RoomAdminCallback {
  static final String TAG = RoomAdminAdapter.class.getSimpleName();

  /**
   * Each getter decodes its field from UTF-8 bytes on the first call and caches the String, so
   * later binds in getView do not decode it again.
   */
  static public class AdminItem {
    LiveChatCheck.AdminDetail detail;
    String avatarUrl;
    String nickname;
    String sign;

    public AdminItem(LiveChatCheck.AdminDetail admin_detail) {
      detail = admin_detail;
    }

    /**
     * Uses face_url when it is non-empty; otherwise it builds a URL from face with RoomUrlBuilder
     * at size 80. The result is cached, so later changes to detail are not picked up.
     */
    public String getAvatarUrl() {
      if (avatarUrl == null) {
        String face_url = detail.face_url.get().toStringUtf8();
        String face = detail.face.get().toStringUtf8();
        if (!TextUtils.isEmpty(face_url)) {
          avatarUrl = face_url;
        } else {
          avatarUrl = RoomUrlBuilder.getPersonalImageUrl(face, 80);
        }
      }

      return avatarUrl;
    }

    public String getNickname() {
      if (nickname == null) {
        nickname = detail.nickname.get().toStringUtf8();
      }

      return nickname;
    }

    public String getSign() {
      if (sign == null) {
        sign = detail.sign.get().toStringUtf8();
      }

      return sign;
    }

    public boolean isFemale() {
      return detail.gender.get();
    }

    public long getAdminUin() {
      return detail.admin_uin.get();
    }
  }

  /**
   * Holds the row's views, looked up once per inflated row and stored as the row's tag, so
   * recycled rows skip findViewById.
   */
  public static class ViewHolder {
    public ColorfulAvatarView avatar;
    public TextView nicknameView;
    public TextView signView;
    public String avatarUrl;
    public View actionButton;
    public View actionBackground;
    public TextView actionText;

    public ViewHolder(ColorfulAvatarView avatar, TextView nickname, TextView sign, View btn,
        View background, TextView action_text) {
      this.avatar = avatar;
      this.nicknameView = nickname;
      this.signView = sign;
      this.actionButton = btn;
      this.actionBackground = background;
      this.actionText = action_text;
    }
  }

  /**
   * Set only by release(); once it is true, onResult returns before touching items, so a result
   * that arrives after the owner is gone leaves the list as it was.
   */
  boolean released = false;
  Activity activity = null;
  /**
   * Backing list in display order; the positions used by getView, getItem and the action button
   * tag all index into it.
   */
  ArrayList<AdminItem> items = new ArrayList<AdminItem>(20);
  long anchorUin = 0;
  AdapterDataListener listener;
  // Width left for the text columns: screen width minus 194dp
  final static int contentWidth = ScreenUtils.getScreenWidth(AppRuntime.getAppContext())
      - ScreenUtils.dpToPx(AppRuntime.getAppContext(), 194.0F);

  public RoomAdminAdapter(Activity activity, long anchor_uin, AdapterDataListener listener) {
    this.activity = activity;
    this.anchorUin = anchor_uin;
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    // An out-of-range position returns null instead of throwing, so a stale position from a button
    // tag yields null rather than an exception.
    if (position < 0 || position >= items.size()) {
      return null;
    }

    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    View view = convertView;
    // A null convertView means a new row: inflate it, wire its action button to this adapter, cap
    // the text widths and store the holder as its tag. The nickname gets 30dp less than the sign,
    // which leaves room for the gender icon drawn to its right.
    if (convertView == null) {
      LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
      view = mInflater.inflate(R.layout.layout_room_admin_list_item, parent, false);
      holder = new ViewHolder(
          (ColorfulAvatarView) view.findViewById(R.id.avatar), (TextView) view.findViewById(
              R.id.sup), (TextView) view.findViewById(R.id.sub), view.findViewById(
              R.id.btn_action), view.findViewById(R.id.btn_action_background),
          (TextView) view.findViewById(R.id.btn_action_text));
      holder.actionButton.setOnClickListener(this);
      holder.nicknameView.setMaxWidth(contentWidth - ScreenUtils.dpToPx(AppRuntime
          .getAppContext(), 30.0F));
      holder.signView.setMaxWidth(contentWidth);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    AdminItem item = items.get(position);
    String avatar_url = item.getAvatarUrl();
    // Either way, holder.avatarUrl ends up equal to the item's URL, and setData runs on every
    // bind.
    if (!avatar_url.equals(holder.avatarUrl)) {
      holder.avatarUrl = avatar_url;
    }
    holder.avatar.setData(holder.avatarUrl);
    holder.nicknameView.setText(item.getNickname());
    holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isFemale() ? R
        .drawable.icon_female : R.drawable.icon_male, 0);
    holder.signView.setText(item.getSign());
    holder.actionText.setText(R.string.cancel_room_admin);
    // Stores the row's position on the button so onClick can map a tap back to its AdminItem; it
    // is reset on every bind because a recycled row can show a different position.
    holder.actionButton.setTag(Integer.valueOf(position));

    return view;
  }

  public void clearItems() {
    // Both mutators change the list the ListView reads, so a call from another thread only logs a
    // stack trace and changes nothing.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Logger2.error(TAG, "must call on ui thread", new Throwable());
      return;
    }

    items.clear();
    notifyDataSetChanged();
  }

  public void addAdmins(List<LiveChatCheck.AdminDetail> admins_detail) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Logger2.error(TAG, "must call on ui thread", new Throwable());
      return;
    }

    // Appends and never replaces, so repeated calls keep duplicates; to reload, callers clear
    // first.
    Iterator<LiveChatCheck.AdminDetail> iterator = admins_detail.iterator();
    while (iterator.hasNext()) {
      LiveChatCheck.AdminDetail admin_detail = iterator.next();
      items.add(new AdminItem(admin_detail));
    }

    notifyDataSetChanged();
  }

  public void release() {
    released = true;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_action) {
      Logger2.debug(TAG, "remove_room_admin clicked");
    }

    // The tag is the Integer set in getView; a position that no longer exists makes getItem return
    // null, and that null is what reaches removeAdmin.
    Object object = v.getTag();
    if (object instanceof Integer) {
      removeAdmin((AdminItem) getItem(((Integer) object).intValue()));
    }
  }

  /**
   * Only logs; the item passed in is not used here.
   */
  protected void removeAdmin(AdminItem item) {
    Logger2.info(TAG, "removeRoomAdmin");
  }

  @Override
  public void onResult(boolean setAdmin, long anchor_uin, long admin_uin, int result, int limit,
      String message) {
    Logger2.info(TAG, "setAdminCallback" + " setAdmin = " + setAdmin + " anchorUin = " + anchor_uin
        + " uin = " + admin_uin);
    if (released) {
      Logger2.info(TAG, "setAdminCallback adpter has released");
      return;
    }

    // Only result 0 removes anything, and then only the first item whose admin_uin matches. The
    // break straight after remove is required, because advancing the iterator after a direct list
    // removal throws ConcurrentModificationException. If nothing matches, no notification is sent.
    if (result == 0) {
      Iterator<AdminItem> itr = this.items.iterator();
      while (itr.hasNext()) {
        AdminItem item = itr.next();
        if (item.getAdminUin() == admin_uin) {
          this.items.remove(item);
          notifyDataSetChanged();
          if (listener != null) {
            // Reports the count left after removal: with 3 admins and one removed, count is 2,
            // passed along with the limit from the result.
            listener.onAdapterDataChanged(items.size(), limit);
          }
          break;
        }
      }
    }

  }

  /**
   * Implemented by the owning screen, which uses count and limit to update its count text and
   * empty state.
   */
  public interface AdapterDataListener {
    public void onAdapterDataChanged(int count, int limit);
  }
}
