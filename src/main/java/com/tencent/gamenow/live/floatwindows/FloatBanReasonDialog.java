/*
 * Floating reason picker for one target user. Each reason button maps to a code from 1 to 4. After
 * the listener closes the panel, the user is banned from chat or kicked from the room with that
 * code, depending on the type set through setType. The target and type must be set before a click,
 * because onClick reads them at that moment.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamenow.R;
import com.tencent.gamenow.chatmanage.ChatStatusSender;
import com.tencent.gamenow.util.RoomState;
import com.tencent.now.app.userinfomation.logic.RoomAdminHelper;

public class FloatBanReasonDialog extends LinearLayout
  implements View.OnClickListener
{
  private EventListener listener;
  /**
   * Value 1 selects a chat ban; any other value makes onClick kick the user from the room.
   */
  private int reasonType = 1;
  /**
   * Stays 0 until setTargetUin is called; onClick sends whatever value is here.
   */
  private long targetUin = 0L;

  public FloatBanReasonDialog(Context context)
  {
    super(context);
    initViews();
  }

  public FloatBanReasonDialog(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public FloatBanReasonDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public FloatBanReasonDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  public void setEventListener(EventListener eventListener)
  {
    this.listener = eventListener;
  }

  public void setType(int type)
  {
    this.reasonType = type;
  }

  private void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.float_ban_reason_view, this);
    findViewById(R.id.disturbing_order).setOnClickListener(this);
    findViewById(R.id.reviled_anchor).setOnClickListener(this);
    findViewById(R.id.advertise).setOnClickListener(this);
    findViewById(R.id.other_reason).setOnClickListener(this);
    findViewById(R.id.close).setOnClickListener(this);
  }

  public void onClick(View v)
  {
    // -1 means no reason was chosen
    int reason = -1;
    switch (v.getId())
    {
    default:
      break;
    case R.id.close:
      reason = -1;
      break;
    case R.id.disturbing_order:
      reason = 1;
      break;
    case R.id.reviled_anchor:
      reason = 2;
      break;
    case R.id.advertise:
      reason = 3;
      break;
    case R.id.other_reason:
      reason = 4;
    }
    // Every click, including close, asks the listener to close the panel before any request is
    // sent.
    if (this.listener != null)
      this.listener.onClose(this);
    // Close leaves the reason at -1, so nothing is sent. For example, tapping advertise with type
    // 1 sends a chat ban with reason 3.
    if (reason != -1)
      if (this.reasonType == 1)
      {
        // The chat ban is keyed by getRoomId, while the kick below passes getUid as its room
        // argument.
        ChatStatusSender.setChatStatus(RoomState.getInstance().getRoomId(), this.targetUin, false, reason);
      }
      else
      {
        RoomAdminHelper.kickOutSomebody(RoomState.getInstance().getAccount().getUin(), this.targetUin, RoomState.getInstance().getUid(), reason);
      }
  }

  public void setTargetUin(long target)
  {
    this.targetUin = target;
  }

  public static abstract interface EventListener
  {
    public abstract void onClose(View view);
  }
}
