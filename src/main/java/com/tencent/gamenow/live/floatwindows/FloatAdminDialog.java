/*
 * Shows the room's administrator list in a floating panel. A pull-to-refresh gesture or refresh()
 * sends a list-admin request over the subscribe channel. onRecv parses the reply, stores the admin
 * limit and hands the list to the inner adapter, which renders one row per admin. Each row's
 * cancel button revokes that admin, drops the row locally and updates the count header through
 * updateTitle. The loading flag is shared by fetchAdmins and the three channel callbacks: it
 * blocks a second request while one is outstanding and is cleared on reply, error or timeout.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.gamenow.util.RoomState;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.common.widget.pullablelist.LiteLiveListView;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.userinfomation.logic.RoomAdminHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

import java.util.ArrayList;
import java.util.List;

public class FloatAdminDialog extends LinearLayout
  implements ChannelErrorListener, ChannelRecvListener, ChannelTimeoutListener
{
  private AdminAdapter adapter;
  /**
   * Admin limit from the most recent reply that carried admin_limit; it stays 0 until such a reply
   * arrives, and later replies without the field keep the old value.
   */
  private int adminLimit;
  private ImageView closeButton;
  private EventListener listener;
  private LiteLiveListView listView;
  /**
   * True from the moment a request is sent until onRecv, onError or onTimeout runs; while true,
   * fetchAdmins returns without sending.
   */
  private boolean loading;
  private TextView numberText;

  public void setEventListener(EventListener eventListener)
  {
    this.listener = eventListener;
  }

  public FloatAdminDialog(Context context)
  {
    super(context);
    initViews(context);
  }

  public FloatAdminDialog(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews(context);
  }

  public FloatAdminDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public FloatAdminDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews(context);
  }

  private void initViews(Context context)
  {
    // Inflating with this view as root attaches the layout's children directly, so the
    // findViewById calls below resolve against them.
    LayoutInflater.from(context).inflate(R.layout.float_admin_view, this);
    this.closeButton = ((ImageView)findViewById(R.id.close));
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (FloatAdminDialog.this.listener != null)
          FloatAdminDialog.this.listener.onClose(FloatAdminDialog.this);
      }
    });
    this.listView = ((LiteLiveListView)findViewById(R.id.admin_list));
    this.numberText = ((TextView)findViewById(R.id.admin_num));
    // The adapter starts with an empty mutable list, so the list view can query a count before the
    // first reply.
    this.adapter = new AdminAdapter(new ArrayList());
    this.listView.setAdapter(this.adapter);
    this.listView.setPullRefreshEnable(true);
    // Only pull-to-refresh is enabled and onLoadMore does nothing, because the whole list arrives
    // in one reply.
    this.listView.setPullLoadEnable(false);
    this.listView.setXListViewListener(new LiteLiveListView.IXListViewListener()
    {
      public void onRefresh()
      {
        FloatAdminDialog.this.fetchAdmins();
      }

      public void onLoadMore()
      {
      }
    });
  }

  /**
   * Builds a ListRoomAdminReq for the current account and room and sends it wrapped in a
   * ChatCheckReqBody. This object is registered as the receive, timeout and error listener, so the
   * outcome returns through onRecv, onTimeout or onError.
   */
  protected void fetchAdmins()
  {
    if (this.loading)
    {
      Logger2.debug("FloatAdminDialog", "already loading");
      return;
    }
    Logger2.info("FloatAdminDialog", "fetch --- mRoomId is " + RoomState.getInstance().getUid());
    this.loading = true;
    LiveChatCheck.ListRoomAdminReq req = new LiveChatCheck.ListRoomAdminReq();
    req.master_uin.set(RoomState.getInstance().getAccount().getUin());
    req.master_tinyid.set(0L);
    req.room_id.set(RoomState.getInstance().getUid());
    LiveChatCheck.ChatCheckReqBody body = new LiveChatCheck.ChatCheckReqBody();
    // The sub-command here matches setSubCmd(6) on send and the submcd value that onRecv requires;
    // a reply carrying any other value is dropped.
    body.submcd.set(6);
    body.listadmin_req.set(req);
    new SubscribeChannelBuilder().setCmd(16416).setSubCmd(6).setRecvListener(this).setTimeoutListener(this).setErrorListener(this).send(body);
  }

  public void onError(int code, String msg)
  {
    this.loading = false;
  }

  public void onRecv(byte[] response)
  {
    Logger2.info("FloatAdminDialog", "onReceive");
    this.loading = false;
    LiveChatCheck.ChatCheckRspBody rspBody = new LiveChatCheck.ChatCheckRspBody();
    try
    {
      rspBody.mergeFrom(response);
      // A nonzero outer result, a different sub-command or a missing list body each count as
      // failure: the reply is logged and ignored, and the list stays as it was.
      if ((rspBody.result.get() != 0) || (rspBody.submcd.get() != 6) || (!rspBody.listadmin_rsp.has()))
      {
        Logger2.warn("FloatAdminDialog", "receive list admin, result: " + rspBody.result.get() + ", subcmd: " + rspBody.submcd.get());
        return;
      }
    }
    catch (InvalidProtocolBufferMicroException e)
    {
      Logger2.printException(e);
      return;
    }
    LiveChatCheck.ListRoomAdminRsp listAdminRsp = rspBody.listadmin_rsp.get();
    int retCode = 0;
    // retcode and msg are optional: an absent retcode counts as 0 and an absent msg as empty.
    // admin_limit is stored before the retcode check, so even a failing reply updates it.
    if (listAdminRsp.retcode.has())
      retCode = listAdminRsp.retcode.get();
    String errMsg = "";
    if (listAdminRsp.msg.has())
      errMsg = listAdminRsp.msg.get().toStringUtf8();
    if (listAdminRsp.admin_limit.has())
      this.adminLimit = listAdminRsp.admin_limit.get();
    if (retCode != 0)
    {
      // A message from the server takes priority; the local string resource is used only when msg
      // is missing or empty.
      if (TextUtils.isEmpty(errMsg))
        errMsg = getContext().getString(R.string.fetch_room_admin_list_failed);
      Logger2.warn("FloatAdminDialog", "fetch_room_admin_list_failed, retcode: " + retCode + ", errMsg: " + errMsg);
      ToastHelper.show(errMsg, false, 0);
      return;
    }
    // If the admins field is absent, an empty list is passed on, so the rows clear and the header
    // shows 0 over the limit.
    List admins = new ArrayList();
    if (listAdminRsp.admins.has())
      admins = listAdminRsp.admins.get();
    this.listView.stopRefresh();
    // Replaces the adapter's list with the one from the reply, redraws the rows and rewrites the
    // header.
    this.adapter.setAdmins(admins);
  }

  public void onTimeout()
  {
    this.loading = false;
  }

  public void refresh()
  {
    fetchAdmins();
  }

  private void updateTitle(int limit, int current)
  {
    // Header shows the current count over the limit. For example, 3 admins with a limit of 5 gives
    // "(3/5)"; before any reply has set the limit, it reads "/0".
    this.numberText.setText("管理员（" + current + "/" + limit + ")");
  }

  public static abstract interface EventListener
  {
    public abstract void onClose(View view);
  }

  /**
   * Adapter over AdminDetail messages that holds its list by reference: setAdmins swaps the list
   * and the cancel handler changes it in place.
   */
  class AdminAdapter extends BaseAdapter
  {
    List<LiveChatCheck.AdminDetail> admins;

    public AdminAdapter(List<LiveChatCheck.AdminDetail> adminList)
    {
      this.admins = adminList;
    }

    public int getCount()
    {
      return this.admins.size();
    }

    public Object getItem(int position)
    {
      return this.admins.get(position);
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup)
    {
      // Rows are recycled. A row is inflated, and its child views cached in an AdminViewHolder
      // tag, only when the list passes in no reusable view.
      if (view == null)
      {
        view = LayoutInflater.from(FloatAdminDialog.this.getContext()).inflate(R.layout.admin_item_view, viewGroup, false);
        AdminViewHolder holder = new AdminViewHolder();
        holder.headLogo = ((ImageView)view.findViewById(R.id.admin_head_logo));
        holder.nameText = ((TextView)view.findViewById(R.id.admin_name));
        holder.cancelButton = ((Button)view.findViewById(R.id.cancel));
        view.setTag(holder);
      }
      AdminViewHolder holder = (AdminViewHolder)view.getTag();
      final LiveChatCheck.AdminDetail admin = this.admins.get(position);
      holder.nameText.setText(admin.nickname.get().toStringUtf8());
      String url = admin.face_url.get().toStringUtf8();
      ImageLoader.getInstance().displayImage(url, holder.headLogo);
      // The click listener is reset on every bind, so a recycled row's button acts on the admin it
      // now shows, captured as the final local admin.
      holder.cancelButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // false revokes the admin role of this user
          RoomAdminHelper.setRoomAdmin(false, RoomState.getInstance().getAccount().getUin(), admin.admin_uin.get(), RoomState.getInstance().getUid(), null);
          // The row is dropped locally as soon as the revoke call returns, without a server
          // refresh; remove finds the captured message by equals.
          FloatAdminDialog.AdminAdapter.this.admins.remove(admin);
          FloatAdminDialog.AdminAdapter.this.notifyDataSetChanged();
          // Header uses the stored limit and the shrunken size. For example, with 4 admins and a
          // limit of 5, one cancel makes it read 3/5.
          FloatAdminDialog.this.updateTitle(FloatAdminDialog.this.adminLimit, FloatAdminDialog.AdminAdapter.this.admins.size());
        }
      });
      return view;
    }

    public void setAdmins(List<LiveChatCheck.AdminDetail> newAdmins)
    {
      this.admins = newAdmins;
      notifyDataSetChanged();
      // The header count is taken from the new list, so it matches the rows just drawn.
      FloatAdminDialog.this.updateTitle(FloatAdminDialog.this.adminLimit, newAdmins.size());
    }
  }

  /**
   * Caches a row's three child views in the row's tag so that rebinding a recycled row does not
   * repeat findViewById lookups.
   */
  class AdminViewHolder
  {
    Button cancelButton;
    ImageView headLogo;
    TextView nameText;
  }
}
