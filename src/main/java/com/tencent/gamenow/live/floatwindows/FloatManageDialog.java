/*
 * Floating action menu for one user in the room. setTarget stores the user's id and shows the
 * nickname, and each action button forwards to the matching EventListener callback with that id.
 * After any click, including close, the listener's onClose is called, so the menu hands off the
 * action and then asks to be dismissed. setTarget depends on the nickname view that initViews
 * looks up during construction.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamenow.R;

public class FloatManageDialog extends LinearLayout
  implements View.OnClickListener
{
  private EventListener listener;
  private String nickName;
  private TextView nickNameView;
  /**
   * Stays 0 until setTarget is called; it is passed to the callbacks unchanged.
   */
  private long targetUin;

  public void setTarget(long uin, String nickName)
  {
    this.targetUin = uin;
    this.nickName = nickName;
    this.nickNameView.setText(nickName);
  }

  public void setEventListener(EventListener eventListener)
  {
    this.listener = eventListener;
  }

  public FloatManageDialog(Context context)
  {
    super(context);
    initViews();
  }

  public FloatManageDialog(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public FloatManageDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public FloatManageDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  private void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.float_manage_view, this);
    findViewById(R.id.manage_history).setOnClickListener(this);
    findViewById(R.id.banned_to_post).setOnClickListener(this);
    findViewById(R.id.remove_from_room).setOnClickListener(this);
    findViewById(R.id.appoint_administrator).setOnClickListener(this);
    findViewById(R.id.close).setOnClickListener(this);
    this.nickNameView = ((TextView)findViewById(R.id.nick_name));
  }

  /**
   * For a given click, the action callback runs before onClose, so the handler sees the action
   * before the close request.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.banned_to_post:
      if (this.listener != null)
        this.listener.onBanToPost(v, this.targetUin);
      break;
    case R.id.remove_from_room:
      if (this.listener != null)
        this.listener.onRemoveFromRoom(v, this.targetUin);
      break;
    case R.id.appoint_administrator:
      if (this.listener != null)
        this.listener.onAppointAdmin(v, this.targetUin);
      break;
    case R.id.manage_history:
      // The history action carries no user id, only the clicked view.
      if (this.listener != null)
        this.listener.onManageHistory(v);
      break;
    }
    if (this.listener != null)
      this.listener.onClose(this);
  }

  /**
   * Action callbacks receive the clicked button and the target id; onClose receives this menu.
   */
  public static abstract interface EventListener
  {
    public abstract void onClose(View view);

    public abstract void onBanToPost(View view, long uin);

    public abstract void onManageHistory(View view);

    public abstract void onRemoveFromRoom(View view, long uin);

    public abstract void onAppointAdmin(View view, long uin);
  }
}
