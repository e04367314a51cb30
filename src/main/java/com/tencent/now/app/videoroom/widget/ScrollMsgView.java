/*
 * A scrolling chat announcement for nobility push messages. initView inflates a MarqueeTextView,
 * and setInfo turns the message content into coloured text pieces with a level icon. A
 * padding-driven runnable slides the view leftward every 30 ms and then hands off to the marquee.
 * The marquee's finish callback clears marqueeRunning and notifies playStateListener, and clicks
 * forward the current content to clickListener at most once.
 */
package com.tencent.now.app.videoroom.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.component.core.log.Logger2;
import com.tencent.platform_msg_push.NobilityPushMsg;
import com.tencent.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天滚动公告
 */
public class ScrollMsgView extends LinearLayout
{

  /**
   * Field initializers run after the super constructor, so screenWidth is ready before initView
   * reads it.
   */
  private final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
  private MarqueeTextView marqueeView;
  private NobilityPushMsg.MsgConcreteContent content;
  private int scrollStep;
  private boolean marqueeRunning;
  private OnMsgClickListener clickListener;
  /**
   * Never cleared in this class, so each view reports at most one click.
   */
  private boolean clicked = false;
  private List<MarqueeTextView.TextItem> messages;
  private MarqueeTextView.MarqueeStateListener marqueeStateListener = new MarqueeTextView.MarqueeStateListener()
  {
    @Override
    public void onMarqueeFinished()
    {
      marqueeRunning = false;
      if (playStateListener != null)
      {
        playStateListener.onFinished();
      }
    }
  };

  public ScrollMsgView(Context context)
  {
    this(context, null);
  }

  public ScrollMsgView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public ScrollMsgView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.horz_scroll_view_layout, this, true);
    marqueeView = (MarqueeTextView) findViewById(R.id.hsvl_mtv);
    // The step is the distance covered in 30 ms at one screen width per second; a 1080 px wide
    // screen gives 30 * 1080 / 1000 = 32 px.
    scrollStep = 30 * screenWidth / 1000;// 设置30ms运成1s的位移量
    marqueeView.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Logger2.info("ScrollMsgView", " onMarqueClick");
        // 保证只点击一次
        if (!clicked)
        {
          clicked = true;
          if (clickListener != null)
          {
            clickListener.onMsgClick(content);
          }
        }
      }
    });
    marqueeView.setStateListener(marqueeStateListener);
  }

  private Runnable scrollRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // Slides content in by shrinking the left padding one step per 30 ms tick. Once less than a
      // step would remain, the padding is forced to -1, which fails the positive check below, so
      // the marquee starts instead of a repost. For example, with a 32 px step, padding 100
      // becomes 68, then 36, and then 4 is below a step so it becomes -1. Top, right and bottom
      // padding are reset to 0 on every tick.
      int left = getPaddingLeft();
      left -= scrollStep;
      if (left < scrollStep)
      {
        // 剩余距离不足一步时结束滚动
        left = -1;
      }
      setPadding(left, 0, 0, 0);

      if (getPaddingLeft() > 0)
      {
        postDelayed(this, 30);
      }
      else
      {
        marqueeView.startMarquee();
      }
    }
  };

  /**
   * 设置数据
   */
  private void setInfo(NobilityPushMsg.MsgConcreteContent content)
  {
    this.content = content;
    // 内容结构为:用户名 开通了 等级 爵位，正在派发专属礼物，点击领取
    String userName = content.user_name.get();
    String nobility = getLevelName(content.srv_type.get());
    int serviceType = content.srv_type.get();
    int color = getLevelColor(serviceType);
    int icon = getLevelIcon(serviceType);
    messages = new ArrayList<>();
    messages.add(new MarqueeTextView.TextItem(userName, color));
    messages.add(new MarqueeTextView.TextItem("开通了", 0xffffffff));
    messages.add(new MarqueeTextView.TextItem(nobility, color));
    messages.add(new MarqueeTextView.TextItem("，正在派发专属礼物，点击领取", 0xffffffff));
    marqueeView.setMessages(messages, icon);
  }

  /**
   * 根据serviceType获取对应等级名字
   */
  private String getLevelName(int serviceType)
  {
    String levelName;
    // Types 10 to 50 in steps of 10 map to the five named level strings; any other value,
    // including 0, falls back to the NONE string.
    switch (serviceType)
    {
    case 10:
      levelName = getContext().getString(R.string.nobility_BRONZE);
      break;
    case 20:
      levelName = getContext().getString(R.string.nobility_SILVER);
      break;
    case 30:
      levelName = getContext().getString(R.string.nobility_GOLD);
      break;
    case 40:
      levelName = getContext().getString(R.string.nobility_PLATINUM);
      break;
    case 50:
      levelName = getContext().getString(R.string.nobility_DIAMOND);
      break;
    default:
      levelName = getContext().getString(R.string.nobility_NONE);
      break;
    }
    return levelName;
  }

  /**
   * 根据serviceType获取对应贵族等级颜色
   */
  private int getLevelColor(int serviceType)
  {
    int color;
    // Only types 30, 40 and 50 get a resource colour; 10, 20 and every other value stay opaque
    // white like the connecting text.
    switch (serviceType)
    {
    case 30:
      color = getContext().getResources().getColor(R.color.nobility_GOLD);
      break;
    case 40:
      color = getContext().getResources().getColor(R.color.nobility_PLATINUM);
      break;
    case 50:
      color = getContext().getResources().getColor(R.color.nobility_DIAMOND);
      break;
    default:
      color = 0xffffffff;
      break;
    }
    return color;
  }

  /**
   * 根据serviceType获取对应贵族等级图标
   */
  private int getLevelIcon(int serviceType)
  {
    int icon;
    // Types without their own flower, including 10 and 20, reuse the gold flower.
    switch (serviceType)
    {
    case 30:
      icon = R.drawable.flower_gold;
      break;
    case 40:
      icon = R.drawable.flower_plat;
      break;
    case 50:
      icon = R.drawable.flower_diamond;
      break;
    default:
      icon = R.drawable.flower_gold;
      break;
    }
    return icon;
  }

  public interface OnMsgClickListener
  {
    void onMsgClick(NobilityPushMsg.MsgConcreteContent content);
  }

  onPlayStateListener playStateListener;

  public void setmOnPlayStateListener(onPlayStateListener listener)
  {
    playStateListener = listener;
  }

  public interface onPlayStateListener
  {
    void onFinished();
  }
}
