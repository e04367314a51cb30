/*
 * Shows one album's photos in a three-column grid, lets the user toggle selections up to a limit,
 * and returns the selected file paths. onCreate reads the album, limit and preselected paths from
 * the intent, sizes square cells from the screen width and wires the grid. onStart runs
 * PhotoLoadTask once: it queries the album off the UI thread, drops preselected paths whose files
 * are gone, and marks each item selected (status 1) or unselected (status 2). selectedPaths is the
 * shared selection state: taps add or remove paths, the send button's label and enabled state
 * follow its size, and finishWithResult writes it back into the intent. With a limit of 1, the
 * send button is hidden and the first pick finishes the activity.
 */
package com.tencent.od.app.profilecard.photo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.misc.R;
import com.tencent.od.app.profilecard.photo.misc.MediaFileFilter;
import com.tencent.od.app.profilecard.photo.misc.MediaItem;
import com.tencent.od.app.profilecard.photo.misc.MediaUtils;
import com.tencent.od.app.profilecard.photo.misc.PhotoScanner;
import com.tencent.od.common.commonview.CommonTitleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity
  extends CommonTitleActivity
{
  /**
   * Result code for the cancel button; AlbumListActivity turns it into RESULT_CANCELED and
   * finishes too.
   */
  public static final int RESULT_BACK_TO_PROFILE = 2;
  /**
   * Holds only "image" mapped to 0, so viewTypeCount is 1.
   */
  private static final HashMap<String, Integer> typeIndexes;
  private static final int viewTypeCount;
  private float density;
  private int dividerPx;
  private int edgePadding;
  private String albumId;
  int itemHeight;
  private String albumName;
  private AsyncTask<Object, Object, List<MediaItem>> loadTask;
  int itemWidth;
  /**
   * Stays 0 when MAX_SELECT_PHOTO is missing, and then selectPhoto rejects every pick because the
   * size is always >= 0.
   */
  private int maxSelect = 0;
  private PhotoAdapter photoAdapter = null;
  /**
   * Never null after readIntentExtras; it holds file paths in the order they were picked.
   */
  private ArrayList<String> selectedPaths;
  private GridView gridView;
  private Button sendButton;
  private int horizontalSpacing;
  private int verticalSpacing;
  private int filterType = 1;
  
  private android.widget.AdapterView.OnItemClickListener photoClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      MediaItem item = PhotoListActivity.this.photoAdapter.getPhoto(position);
      ImageView selectedColor = (ImageView)view.findViewById(R.id.photo_select_item_selected_color_iv);
      ImageView selectedIcon = (ImageView)view.findViewById(R.id.photo_select_item_selected_icon_iv);
      // Status 2 means unselected; any other status takes the deselect branch.
      if (item.selectStatus == 2)
      {
        // When the limit is already reached the cell is left unchanged, but the send button is
        // still refreshed below.
        if (PhotoListActivity.this.selectPhoto(position, item)) {
          // In single-select mode the first accepted pick returns RESULT_OK at once.
          if (PhotoListActivity.this.maxSelect == 1)
          {
            PhotoListActivity.this.finishWithResult(true);
          }
          else
          {
            // Only the tapped cell is updated, with no notifyDataSetChanged; getView rebuilds the
            // same state from selectStatus when the cell is rebound.
            selectedColor.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.VISIBLE);
            if (view.getBackground() != null) {
              view.setBackgroundDrawable(null);
            }
          }
        }
      }
      else
      {
        PhotoListActivity.this.deselectPhoto(position, item);
        selectedColor.setVisibility(View.INVISIBLE);
        selectedIcon.setVisibility(View.INVISIBLE);
        if (view.getBackground() != null) {
          view.setBackgroundDrawable(null);
        }
      }
      PhotoListActivity.this.updateSendButton();
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_photolist_view);
    readIntentExtras();
    initTitleBar();
    initDimensions();
    initGridView();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    if (this.loadTask == null)
    {
      this.loadTask = new PhotoLoadTask();
      this.loadTask.execute(new Object[0]);
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  protected void onDestroy()
  {
    clearContentViews();
    super.onDestroy();
  }
  
  private void clearContentViews()
  {
    ((ViewGroup)findViewById(android.R.id.content)).removeAllViews();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
  
  private void readIntentExtras()
  {
    Intent intent = getIntent();
    this.albumName = intent.getStringExtra("ALBUM_NAME");
    this.albumId = intent.getStringExtra("ALBUM_ID");
    this.maxSelect = intent.getIntExtra("MAX_SELECT_PHOTO", 0);
    // finishWithResult writes the selection back under the same key, so it survives a round trip
    // through the caller.
    this.selectedPaths = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
    if (this.selectedPaths == null) {
      this.selectedPaths = new ArrayList();
    }
  }
  
  private void initTitleBar()
  {
    setTitleLayoutVisibility(View.VISIBLE);
    setTitleBackgroundColor(getResources().getColor(R.color.half_transparent));
    setTitle(this.albumName);
    setTitleColor(Color.WHITE);
    setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0F);
    setTitleVisibility(View.VISIBLE);
    setSubTitleVisibility(View.GONE);
    setLeftButtonVisibility(View.VISIBLE);
    setRightButtonVisibility(View.VISIBLE);
    setRightButtonText(R.string.od_title_cancel);
  }
  
  @Override
  protected void onRightButtonClick()
  {
    super.onRightButtonClick();
    // Reports RESULT_BACK_TO_PROFILE without result data, so the paths written into the intent are
    // not sent back.
    finishWithResult(false);
  }
  
  public int dp2px(float dp)
  {
    // Rounds to the nearest pixel: with density 1.5 and dp 1, 1.5 + 0.5 = 2.0 gives 2 px.
    this.density = getResources().getDisplayMetrics().density;
    return (int)(this.density * dp + 0.5F);
  }
  
  private void initDimensions()
  {
    Resources resources = getResources();
    int widthPixels = resources.getDisplayMetrics().widthPixels;
    this.edgePadding = resources.getDimensionPixelSize(R.dimen.new_photo_list_cell_edge_padding);
    this.horizontalSpacing = resources.getDimensionPixelSize(R.dimen.new_photo_list_cell_horizontal_spacing);
    this.verticalSpacing = resources.getDimensionPixelSize(R.dimen.new_photo_list_cell_vertical_spacing);
    this.dividerPx = dp2px(1.0F);
    // three columns with two gaps between them
    this.itemWidth = (widthPixels - this.edgePadding * 2 - this.horizontalSpacing * 2) / 3;
    // Cells are square, and integer division drops the remainder: width 1080, edge padding 12 and
    // spacing 6 give (1080 - 24 - 12) / 3 = 348 px.
    this.itemHeight = this.itemWidth;
  }
  
  private void initGridView()
  {
    this.gridView = ((GridView)findViewById(R.id.photo_list_gv));
    this.gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    this.gridView.setNumColumns(3);
    this.gridView.setColumnWidth(this.itemWidth);
    this.gridView.setHorizontalSpacing(this.horizontalSpacing);
    this.gridView.setVerticalSpacing(this.verticalSpacing);
    // Keeps the layout's top and bottom padding and sets left and right to edgePadding, which
    // matches the width calculation.
    this.gridView.setPadding(this.edgePadding, this.gridView.getPaddingTop(), this.edgePadding, this.gridView.getPaddingBottom());
    this.gridView.setOnItemClickListener(this.photoClickListener);
    this.photoAdapter = new PhotoAdapter();
    this.gridView.setAdapter(this.photoAdapter);
    this.sendButton = ((Button)findViewById(R.id.send_btn));
    // No send button is needed in single-select mode because the first pick finishes the activity.
    if (this.maxSelect == 1) {
      this.sendButton.setVisibility(View.GONE);
    } else {
      this.sendButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          PhotoListActivity.this.finishWithResult(true);
        }
      });
    }
  }
  
  private class PhotoAdapter
    extends BaseAdapter
  {
    private ArrayList<MediaItem> photos = new ArrayList();
    private ColorDrawable selectedOverlay = new ColorDrawable(570425344);
    private LayoutInflater inflater = PhotoListActivity.this.getLayoutInflater();
    private Resources resources = PhotoListActivity.this.getResources();
    private Drawable placeholder = this.resources.getDrawable(R.drawable.photolist_defaultphoto);
    
    public PhotoAdapter() {}
    
    @Override
    public int getCount()
    {
      return this.photos.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return getPhoto(position);
    }
    
    public MediaItem getPhoto(int position)
    {
      return this.photos.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      // Every item reports id 0; click handling works by position only.
      return 0L;
    }
    
    @Override
    public int getItemViewType(int position)
    {
      // only the image view type is used
      if (MediaUtils.getMediaType(this.photos.get(position).mimeType) == null) {}
      return 0;
    }
    
    @Override
    public int getViewTypeCount()
    {
      return PhotoListActivity.viewTypeCount;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      switch (getItemViewType(position))
      {
      // getItemViewType returns 0 for every position, so every cell goes through getItemView.
      case 0: 
        convertView = getItemView(position, convertView);
        break;
      }
      return convertView;
    }
    
    public void setPhoto(int position, MediaItem item)
    {
      // Callers pass the same object they got from getPhoto, so this only stores the updated
      // selectStatus in place.
      this.photos.set(position, item);
    }
    
    public void setPhotos(List<MediaItem> items)
    {
      // The list is cleared first, so null or empty input leaves the adapter empty.
      this.photos.clear();
      if ((items == null) || (items.size() == 0)) {
        return;
      }
      this.photos.addAll(items);
    }
    
    private View getItemView(int position, View convertView)
    {
      ViewHolder holder;
      if (convertView == null)
      {
        holder = new ViewHolder();
        // The view is inflated with no parent, so the cell's size is set explicitly below as
        // itemWidth by itemHeight.
        convertView = this.inflater.inflate(R.layout.layout_photo_select_item, null);
        holder.thumbnail = ((ImageView)convertView.findViewById(R.id.photo_select_item_photo_iv));
        holder.selectedColor = ((ImageView)convertView.findViewById(R.id.photo_select_item_selected_color_iv));
        holder.selectedIcon = ((ImageView)convertView.findViewById(R.id.photo_select_item_selected_icon_iv));
        holder.thumbnail.setAdjustViewBounds(false);
        convertView.setLayoutParams(new AbsListView.LayoutParams(PhotoListActivity.this.itemWidth, PhotoListActivity.this.itemHeight));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      MediaItem item = getPhoto(position);
      ImageLoader.getInstance().displayImage("file://" + item.path, holder.thumbnail, PhotoListActivity.this.createDisplayOptions(R.drawable.photolist_defaultphoto));
      // Both branches set the overlay, because a recycled convertView may still show the previous
      // item's state.
      if (getPhoto(position).selectStatus == 1)
      {
        holder.selectedColor.setVisibility(View.VISIBLE);
        holder.selectedIcon.setVisibility(View.VISIBLE);
        if (convertView.getBackground() != null) {
          convertView.setBackgroundDrawable(null);
        }
      }
      else
      {
        holder.selectedColor.setVisibility(View.INVISIBLE);
        holder.selectedIcon.setVisibility(View.INVISIBLE);
        if (convertView.getBackground() != null) {
          convertView.setBackgroundDrawable(null);
        }
      }
      return convertView;
    }
    
    private class ViewHolder
    {
      ImageView thumbnail;
      ImageView selectedColor;
      ImageView selectedIcon;
      
      private ViewHolder() {}
    }
  }
  
  private class PhotoLoadTask
    extends AsyncTask<Object, Object, List<MediaItem>>
  {
    private PhotoLoadTask() {}
    
    @Override
    protected List<MediaItem> doInBackground(Object... params)
    {
      return loadPhotos(params);
    }
    
    @Override
    protected void onPostExecute(List<MediaItem> items)
    {
      showPhotos(items);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    protected List<MediaItem> loadPhotos(Object... params)
    {
      // Runs on the background thread; a null result from the scanner becomes null here, and
      // showPhotos then shows an empty grid and a toast.
      List<MediaItem> items = PhotoScanner.queryPhotos(PhotoListActivity.this, PhotoListActivity.this.albumId, PhotoListActivity.this.albumName, MediaFileFilter.filterOfOrdinal(PhotoListActivity.this.filterType));
      if (items == null)
      {
        Log.d("PhotoListActivity", "photoList is null");
        return null;
      }
      // drop selected paths whose files no longer exist
      if ((PhotoListActivity.this.selectedPaths != null) && (PhotoListActivity.this.selectedPaths.size() != 0)) {
        for (int i = 0; i < PhotoListActivity.this.selectedPaths.size(); i++)
        {
          String path = PhotoListActivity.this.selectedPaths.get(i);
          if (!new File(path).exists())
          {
            PhotoListActivity.this.selectedPaths.remove(i);
            // Steps back so the path that moved into index i is checked too: with [a, b] where a
            // is missing, a is removed, i becomes -1, and the loop's increment checks b at 0.
            i -= 1;
          }
        }
      }
      for (int j = 0; j < items.size(); j++)
      {
        MediaItem item = items.get(j);
        // Items with a null path keep whatever selectStatus the scanner gave them.
        if (item.path != null) {
          if (PhotoListActivity.this.selectedPaths.contains(item.path)) {
            item.selectStatus = 1;
          } else {
            item.selectStatus = 2;
          }
        }
      }
      return items;
    }
    
    protected void showPhotos(List<MediaItem> items)
    {
      // Null and empty results both end with an empty grid, a disabled send button and the same
      // toast.
      if (items == null)
      {
        PhotoListActivity.this.photoAdapter.setPhotos(new ArrayList());
        PhotoListActivity.this.updateSendButton();
        PhotoListActivity.this.photoAdapter.notifyDataSetChanged();
        Toast.makeText(PhotoListActivity.this, "暂无媒体文件", Toast.LENGTH_SHORT).show();
        return;
      }
      PhotoListActivity.this.photoAdapter.setPhotos(items);
      if (items.isEmpty()) {
        Toast.makeText(PhotoListActivity.this, "暂无媒体文件", Toast.LENGTH_SHORT).show();
      }
      PhotoListActivity.this.photoAdapter.notifyDataSetChanged();
      PhotoListActivity.this.updateSendButton();
    }
  }
  
  private DisplayImageOptions createDisplayOptions(int drawableId)
  {
    // The same drawable covers loading, an empty URI and a failed load; EXIF orientation is
    // applied when decoding.
    return new DisplayImageOptions.Builder().showImageOnLoading(drawableId).showImageForEmptyUri(drawableId).showImageOnFail(drawableId).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
  }
  
  private boolean selectPhoto(int position, MediaItem item)
  {
    // Rejects a pick once the selection has reached maxSelect: with maxSelect 9 and 9 paths, this
    // shows the toast and returns false.
    if (this.selectedPaths.size() >= this.maxSelect)
    {
      Toast.makeText(this, "最多只能选择" + this.maxSelect + "张图片", Toast.LENGTH_SHORT).show();
      return false;
    }
    item.selectStatus = 1;
    this.photoAdapter.setPhoto(position, item);
    this.selectedPaths.add(item.path);
    return true;
  }
  
  private void deselectPhoto(int position, MediaItem item)
  {
    item.selectStatus = 2;
    this.photoAdapter.setPhoto(position, item);
    // Removes the first equal path and does nothing if it is absent.
    this.selectedPaths.remove(item.path);
  }
  
  private void updateSendButton()
  {
    String label = getString(R.string.ok);
    boolean hasSelection;
    // For example, 3 selected gives the label followed by "(3)" and an enabled button; 0 selected
    // gives the plain label and a disabled button.
    if (this.selectedPaths.size() > 0) {
      hasSelection = true;
    } else {
      hasSelection = false;
    }
    String buttonText = hasSelection ? label + "(" + this.selectedPaths.size() + ")" : label;
    this.sendButton.setText(buttonText);
    this.sendButton.setEnabled(hasSelection);
  }
  
  private void finishWithResult(boolean confirmed)
  {
    Intent intent = getIntent();
    // The selection goes into the received intent, which also still carries the album extras; it
    // is only passed back when the pick is confirmed.
    intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", this.selectedPaths);
    if (confirmed) {
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_BACK_TO_PROFILE);
    }
    finish();
  }
  
  static
  {
    // Built once when the class loads, so viewTypeCount is fixed before any adapter asks for it.
    HashMap indexes = new HashMap();
    indexes.put("image", Integer.valueOf(0));
    typeIndexes = indexes;
    viewTypeCount = typeIndexes.size();
  }
}
