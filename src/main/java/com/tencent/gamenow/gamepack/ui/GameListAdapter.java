/*
 * Binds a list of GameInfo to grid cells that show each game's name and icon. Inflated cells are
 * reused through a ViewHolder kept in the view tag. Icons load through Universal Image Loader with
 * shared display options.
 */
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

public class GameListAdapter extends BaseAdapter
{
  private List<GameInfo> items;
  private Context context;
  /**
   * Caches in memory and on disk and decodes as RGB_565. game_logo is shown for an empty URI,
   * while loading and on failure.
   */
  public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.game_logo).showImageOnLoading(R.drawable.game_logo).showImageOnFail(R.drawable.game_logo).build();

  public GameListAdapter(Context ctx, List<GameInfo> gameList)
  {
    this.context = ctx;
    this.items = gameList;
  }

  public void setItems(List<GameInfo> gameList)
  {
    this.items = gameList;
    notifyDataSetChanged();
  }

  public int getCount()
  {
    // The list must not be null; a null passed to the constructor or setItems makes this throw.
    return this.items.size();
  }

  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  public long getItemId(int position)
  {
    // The position doubles as the id, so ids do not stay stable across setItems.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    GameInfo game = (GameInfo)getItem(position);
    ViewHolder holder;
    // A recycled view reuses its holder instead of looking its children up again.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.game_item_view, null);
      holder = new ViewHolder();
      holder.icon = ((ImageView)convertView.findViewById(R.id.gameIconIV));
      holder.name = ((TextView)convertView.findViewById(R.id.gameNameTV));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    holder.name.setText(game.gameName);
    // A null URL sets the placeholder directly and so also clears any icon left on a recycled
    // cell.
    if (game.iconUrl != null)
      ImageLoader.getInstance().displayImage(game.iconUrl, holder.icon, displayOptions);
    else
      holder.icon.setImageResource(R.drawable.game_logo);
    return convertView;
  }

  class ViewHolder
  {
    ImageView icon;
    TextView name;
  }
}
