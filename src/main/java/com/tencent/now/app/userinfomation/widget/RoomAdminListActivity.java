/*
 * Shows the admins of one anchor's room. onCreate reads anchor_uin from the intent and finishes
 * when it is 0; otherwise it sets up the list with a RoomAdminAdapter and sends a list request
 * over a subscribe channel. onRecv parses the protobuf reply, gives the admins to the adapter and
 * updates the count text or the empty view through onAdapterDataChanged. onTimeout and onError
 * show an error view with a retry button only when no rows are loaded yet, and that button reruns
 * the fetch through onRefresh. The loading flag keeps at most one request in flight.
 */
package com.tencent.now.app.userinfomation.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;
import com.tencent.now.app.common.widget.pullablelist.LiteLiveListView;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.userinfomation.logic.RoomAdminAdapter;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.room.R;
import com.tencent.room.event.ActivityEvent;
import com.tencent.room.event.RequestDispatcher;

import java.util.ArrayList;
import java.util.List;

public class RoomAdminListActivity extends LiveCommonTitleActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, LiteLiveListView.IXListViewListener,
    RoomAdminAdapter.AdapterDataListener,
    ChannelErrorListener, ChannelTimeoutListener, ChannelRecvListener {
  static final String TAG = RoomAdminListActivity.class.getSimpleName();

  LiteLiveListView listView;
  RoomAdminAdapter adapter;
  View emptyView = null;
  TextView emptyText;
  View retryButton;
  /**
   * True from the send in fetchAdminList until a callback resets it; while it is true, further
   * fetch calls are dropped.
   */
  boolean loading = false;
  long anchorUin;
  TextView adminCountText;
  LinearLayout contentLayout;

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Makes the adapter ignore admin-change results that arrive after the screen is destroyed.
    if (adapter != null) {
      adapter.release();
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 0 is the default when the extra is missing, so a missing or zero uin closes the screen
    // before any view is set up.
    anchorUin = getIntent().getLongExtra("anchor_uin", 0);
    if (anchorUin == 0) {
      Logger2.error(TAG, "illegal intent param");
      finish();
      return;
    }

    setContentView(R.layout.layout_room_admin_list_activity);
    setTitle(R.string.room_admin_list);

    listView = (LiteLiveListView) findViewById(R.id.listview);
    adapter = new RoomAdminAdapter(this, anchorUin, this);
    listView.setAdapter(adapter);
    listView.getFooterView().setHintTexts("", "", "");
    listView.setXListViewListener(this);
    // Pull-to-refresh is off, so onRefresh is reached only through the retry button, while pulling
    // at the bottom calls onLoadMore.
    listView.setPullLoadEnable(true);
    listView.setPullRefreshEnable(false);
    listView.setOnItemClickListener(this);

    // Pauses image loading while the list scrolls or flings, so avatars load once it settles.
    PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    listView.setOnScrollListener(listener);

    adminCountText = (TextView) findViewById(R.id.room_admins_count_text_view);
    contentLayout = (LinearLayout) findViewById(R.id.content_view);

    emptyView = findViewById(R.id.empty_view);
    emptyText = (TextView) emptyView.findViewById(R.id.tips);
    retryButton = emptyView.findViewById(R.id.btn_action);
    retryButton.setOnClickListener(this);

    fetchAdminList();
  }

  @Override
  public void onRefresh() {
    // Clears first because addAdmins appends; refetching without clearing would duplicate rows.
    this.adapter.clearItems();
    fetchAdminList();
  }

  @Override
  public void onLoadMore() {
    fetchAdminList();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_action) {
      onRefresh();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // ListView positions count header rows, so taps on headers or on rows past the adapter's items
    // are ignored and the rest are shifted to adapter indexes; with one header, position 1 maps to
    // item 0.
    if (position < this.listView.getHeaderViewsCount()
        || position >= this.listView.getHeaderViewsCount() + this.adapter.getCount()) {
      return;
    }

    position -= this.listView.getHeaderViewsCount();

    Object object = adapter.getItem(position);
    if (object instanceof RoomAdminAdapter.AdminItem) {
      long uin = ((RoomAdminAdapter.AdminItem) object).getAdminUin();
      // Sends an ActivityEvent carrying the tapped admin's uin, with code 257, through
      // RequestDispatcher.
      RequestDispatcher.getInstance().dispatch(new ActivityEvent(this, uin).setCode(257));
    }
  }

  protected void fetchAdminList() {
    if (this.loading) {
      Logger2.debug(TAG, "already loading");
      return;
    }

    Logger2.info(TAG, "fetch");
    // Hides retry while the request is pending; the timeout and error callbacks show it again when
    // nothing is loaded.
    this.retryButton.setVisibility(View.GONE);
    this.loading = true;

    // The request carries the anchor uin and a tinyid of 0; sub-command 6 is set both in the body
    // and on the channel builder, and onRecv accepts only replies whose submcd is 6.
    LiveChatCheck.ListRoomAdminReq req = new LiveChatCheck.ListRoomAdminReq();
    req.master_uin.set(this.anchorUin);
    req.master_tinyid.set(0L);
    LiveChatCheck.ChatCheckReqBody body = new LiveChatCheck.ChatCheckReqBody();
    body.submcd.set(6);
    body.listadmin_req.set(req);
    SubscribeChannelBuilder builder = new SubscribeChannelBuilder()
            .setCmd(16416)
            .setSubCmd(6)
            .setTimeoutListener((ChannelTimeoutListener) this)
            .setRecvListener((ChannelRecvListener) this)
            .setErrorListener((ChannelErrorListener) this);
    builder.send(body);
  }

  @Override
  public void onTimeout() {
    this.loading = false;
    // If rows are already shown, a timeout keeps them and only logs; if there are none, the error
    // prompt and retry button replace the content.
    if (adapter.getCount() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      Drawable icon = getResources().getDrawable(R.drawable.prompt_error);
      emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
      emptyText.setText(R.string.net_work_exception_please_click);
      retryButton.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    }
    Logger2.info(TAG, "fetchRoomAdminList onTimeout");
  }

  @Override
  public void onRecv(byte[] data) {
    Logger2.info(TAG, "onReceive");

    // Returns before touching any views once the activity is finishing, which leaves loading
    // unchanged.
    if (isFinishing()) {
      return;
    }

    this.loading = false;
    LiveChatCheck.ChatCheckRspBody rsp = new LiveChatCheck.ChatCheckRspBody();
    try {
      // A parse failure only logs; loading is already false, so a later fetch can run, but no
      // error view is shown.
      rsp.mergeFrom(data);
    } catch (InvalidProtocolBufferMicroException e) {
      Logger2.printException(e);
      return;
    }
    // A nonzero result, a different submcd or a missing listadmin_rsp only logs a warning and
    // leaves the screen as it is.
    if (rsp.result.get() == 0 && rsp.submcd.get() == 6 && rsp.listadmin_rsp.has()) {
      LiveChatCheck.ListRoomAdminRsp rsp_content = rsp.listadmin_rsp.get();
      // Optional fields fall back to defaults when absent: retcode 0, an empty msg and a limit of
      // 0.
      int retcode = 0;
      if (rsp_content.retcode.has()) {
        retcode = rsp_content.retcode.get();
      }
      String msg = "";
      if (rsp_content.msg.has()) {
        msg = rsp_content.msg.get().toStringUtf8();
      }
      int admin_limit = 0;
      if (rsp_content.admin_limit.has()) {
        admin_limit = rsp_content.admin_limit.get();
      }
      if (retcode == 0) {
        List<LiveChatCheck.AdminDetail> admin_details_list = new ArrayList<LiveChatCheck
            .AdminDetail>();
        // When admins is absent, the list stays empty, so onAdapterDataChanged gets a count of 0
        // and shows the empty view.
        if (rsp_content.admins.has()) {
          admin_details_list = rsp_content.admins.get();
        }
        adapter.addAdmins(admin_details_list);
        // After the first success, load-more stops and the list listener is detached, so no
        // further pull-load fetches happen and the whole list comes from one response.
        listView.stopLoadMore();
        listView.setXListViewListener(null);
        // The count passed is the size of this response, not the adapter's total.
        onAdapterDataChanged(admin_details_list.size(), admin_limit);
      } else {
        // Shows the server's message when it has one, and otherwise a default failure string.
        if (TextUtils.isEmpty(msg)) {
          msg = getString(R.string.fetch_room_admin_list_failed);
        }
        Logger2.warn(TAG, "fetch_room_admin_list_failed, retcode: " + retcode + ", errMsg: " + msg);
        ToastHelper.show(msg, false, 0);
      }
    } else {
      Logger2.warn(TAG, "receive list admin, result: " + rsp.result.get() +
          ", subcmd: " + rsp.submcd.get());
    }

  }

  @Override
  public void onError(int ret, String errMsg) {
    this.loading = false;
    if (adapter.getCount() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      Drawable icon = getResources().getDrawable(R.drawable.prompt_error);
      emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
      emptyText.setText(R.string.net_work_exception_please_click);
      retryButton.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    }
    Logger2.info(TAG, "fetchRoomAdminList onError msg=" + errMsg + " code= " + ret);
  }

  @Override
  public void onAdapterDataChanged(int count, int limit) {
    // A count of 0 shows the no-admins icon and tips with the retry button and hides the content.
    // Any other count shows the content and formats the count text from count and limit, for
    // example 2 and 5 passed to room_admins_count.
    if (count == 0) {
      emptyView.setVisibility(View.VISIBLE);
      Drawable icon = getResources().getDrawable(R.drawable.find_noting_ico);
      emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

      emptyText.setText(getString(R.string.room_admin_empty_tips));
      retryButton.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    } else {
      if (contentLayout.getVisibility() == View.GONE) {
        contentLayout.setVisibility(View.VISIBLE);
      }
      emptyView.setVisibility(View.GONE);
      adminCountText.setText(getString(R.string.room_admins_count, count, limit));
    }
  }
}
