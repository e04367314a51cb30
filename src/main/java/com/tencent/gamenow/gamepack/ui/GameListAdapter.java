package com.tencent.gamenow.gamepack.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamenow.R;
import com.tencent.gamenow.gamepack.data.GameInfo;

import java.util.List;

/**
 * Adapter for the game grid. setItems keeps the given list reference and refreshes at once.
 */
public class GameListAdapter extends BaseAdapter
{
  private List<GameInfo> items;
  private Context context;
  /**
   * Shared by every row. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves
   * icon memory. The three drawable options all point at game_logo.
   */
  public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.game_logo).showImageOnLoading(R.drawable.game_logo).showImageOnFail(R.drawable.game_logo).build();

  public GameListAdapter(Context paramContext, List<GameInfo> paramList)
  {
    this.context = paramContext;
    this.items = paramList;
  }

  public void setItems(List<GameInfo> paramList)
  {
    this.items = paramList;
    notifyDataSetChanged();
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    // The id is just the position, so ids are not stable across setItems.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GameInfo localGameInfo = (GameInfo)getItem(paramInt);
    ViewHolder localViewHolder;
    // Rows are recycled. The holder kept in the view tag saves repeated findViewById calls.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.game_item_view, null);
      localViewHolder = new ViewHolder();
      localViewHolder.icon = ((ImageView)paramView.findViewById(R.id.gameIconIV));
      localViewHolder.name = ((TextView)paramView.findViewById(R.id.gameNameTV));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    localViewHolder.name.setText(localGameInfo.gameName);
    // Both branches set the icon, so a recycled row never keeps the previous game's image.
    if (localGameInfo.iconUrl != null)
      ImageLoader.getInstance().displayImage(localGameInfo.iconUrl, localViewHolder.icon, displayOptions);
    else
      localViewHolder.icon.setImageResource(R.drawable.game_logo);
    return paramView;
  }

  class ViewHolder
  {
    ImageView icon;
    TextView name;
  }
}
