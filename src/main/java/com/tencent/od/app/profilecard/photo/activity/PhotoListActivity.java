package com.tencent.od.app.profilecard.photo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
   * This code is sent on cancel. AlbumListActivity answers it by finishing with RESULT_CANCELED.
   */
  public static final int RESULT_BACK_TO_PROFILE = 2;
  /**
   * This maps media type names to view type indexes. Its size is the adapter's view type count.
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
  private int maxSelect = 0;
  private PhotoAdapter photoAdapter = null;
  private ArrayList<String> selectedPaths;
  private GridView gridView;
  private Button sendButton;
  private int horizontalSpacing;
  private int verticalSpacing;
  private int filterType = 1;
  
  /**
   * A tap toggles selection. selectStatus 1 means selected and 2 means not selected. Any other
   * status takes the deselect branch.
   */
  private android.widget.AdapterView.OnItemClickListener photoClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
    {
      MediaItem localMediaItem = PhotoListActivity.this.photoAdapter.getPhoto(paramAnonymousInt);
      ImageView localImageView1 = (ImageView)paramAnonymousView.findViewById(R.id.photo_select_item_selected_color_iv);
      ImageView localImageView2 = (ImageView)paramAnonymousView.findViewById(R.id.photo_select_item_selected_icon_iv);
      if (localMediaItem.selectStatus == 2)
      {
        // selectPhoto refuses once the limit is reached, and then the cell is left unchanged.
        if (PhotoListActivity.this.selectPhoto(paramAnonymousInt, localMediaItem)) {
          // In single-selection mode the first pick returns at once.
          if (PhotoListActivity.this.maxSelect == 1)
          {
            PhotoListActivity.this.finishWithResult(true);
          }
          else
          {
            localImageView1.setVisibility(0);
            localImageView2.setVisibility(0);
            if (paramAnonymousView.getBackground() != null) {
              paramAnonymousView.setBackgroundDrawable(null);
            }
          }
        }
      }
      else
      {
        PhotoListActivity.this.deselectPhoto(paramAnonymousInt, localMediaItem);
        localImageView1.setVisibility(4);
        localImageView2.setVisibility(4);
        if (paramAnonymousView.getBackground() != null) {
          paramAnonymousView.setBackgroundDrawable(null);
        }
      }
      // This runs after both branches, so the button's count stays in step with selectedPaths.
      PhotoListActivity.this.updateSendButton();
    }
  };
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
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
    // The photos load only once per instance, even though onStart repeats.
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
    ((ViewGroup)findViewById(16908290)).removeAllViews();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
  }
  
  private void readIntentExtras()
  {
    Intent localIntent = getIntent();
    this.albumName = localIntent.getStringExtra("ALBUM_NAME");
    this.albumId = localIntent.getStringExtra("ALBUM_ID");
    // This defaults to 0. With no extra, every selectPhoto call is refused, because size >= 0
    // always holds.
    this.maxSelect = localIntent.getIntExtra("MAX_SELECT_PHOTO", 0);
    // Selected paths come in and go back out under the same key. After this block the list is
    // never null.
    this.selectedPaths = localIntent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
    if (this.selectedPaths == null) {
      this.selectedPaths = new ArrayList();
    }
  }
  
  private void initTitleBar()
  {
    setTitleLayoutVisibility(0);
    setTitleBackgroundColor(getResources().getColor(R.color.half_transparent));
    setTitle(this.albumName);
    setTitleColor(-1);
    setTitleTextSize(2, 19.0F);
    setTitleVisibility(0);
    setSubTitleVisibility(8);
    setLeftButtonVisibility(0);
    setRightButtonVisibility(0);
    setRightButtonText(R.string.od_title_cancel);
  }
  
  @Override
  protected void onRightButtonClick()
  {
    super.onRightButtonClick();
    finishWithResult(false);
  }
  
  public int dp2px(float paramFloat)
  {
    // Density is re-read on every call. With density 1.5, 3 dp gives (int)(4.5 + 0.5) = 5 px.
    this.density = getResources().getDisplayMetrics().density;
    return (int)(this.density * paramFloat + 0.5F);
  }
  
  private void initDimensions()
  {
    Resources localResources = getResources();
    int widthPixels = localResources.getDisplayMetrics().widthPixels;
    this.edgePadding = localResources.getDimensionPixelSize(R.dimen.new_photo_list_cell_edge_padding);
    this.horizontalSpacing = localResources.getDimensionPixelSize(R.dimen.new_photo_list_cell_horizontal_spacing);
    this.verticalSpacing = localResources.getDimensionPixelSize(R.dimen.new_photo_list_cell_vertical_spacing);
    this.dividerPx = dp2px(1.0F);
    // three columns with two gaps between them
    this.itemWidth = (widthPixels - this.edgePadding * 2 - this.horizontalSpacing * 2) / 3;
    // Cells are square. For example, 1080 px wide with 4 px padding and 6 px spacing gives (1080 -
    // 8 - 12) / 3 = 353.
    this.itemHeight = this.itemWidth;
  }
  
  private void initGridView()
  {
    this.gridView = ((GridView)findViewById(R.id.photo_list_gv));
    this.gridView.setScrollBarStyle(0);
    this.gridView.setNumColumns(3);
    // This width must match the LayoutParams each cell receives in getItemView.
    this.gridView.setColumnWidth(this.itemWidth);
    this.gridView.setHorizontalSpacing(this.horizontalSpacing);
    this.gridView.setVerticalSpacing(this.verticalSpacing);
    this.gridView.setPadding(this.edgePadding, this.gridView.getPaddingTop(), this.edgePadding, this.gridView.getPaddingBottom());
    this.gridView.setOnItemClickListener(this.photoClickListener);
    this.photoAdapter = new PhotoAdapter();
    this.gridView.setAdapter(this.photoAdapter);
    this.sendButton = ((Button)findViewById(R.id.send_btn));
    // With a single selection a tap already finishes, so the send button is hidden.
    if (this.maxSelect == 1) {
      this.sendButton.setVisibility(8);
    } else {
      this.sendButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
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
    public Object getItem(int paramInt)
    {
      return getPhoto(paramInt);
    }
    
    public MediaItem getPhoto(int paramInt)
    {
      // An out-of-range position throws, because the list is read directly.
      return this.photos.get(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      // Every item reports id 0, so there are no stable ids.
      return 0L;
    }
    
    @Override
    public int getItemViewType(int paramInt)
    {
      // only the image view type is used
      if (MediaUtils.getMediaType(this.photos.get(paramInt).mimeType) == null) {}
      return 0;
    }
    
    @Override
    public int getViewTypeCount()
    {
      return PhotoListActivity.viewTypeCount;
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // Only type 0 exists. Any other type would return the recycled view unchanged.
      switch (getItemViewType(paramInt))
      {
      case 0: 
        paramView = getItemView(paramInt, paramView);
        break;
      }
      return paramView;
    }
    
    public void setPhoto(int paramInt, MediaItem paramMediaItem)
    {
      // Selection changes the item in place, and this writes it back at the same position.
      this.photos.set(paramInt, paramMediaItem);
    }
    
    public void setPhotos(List<MediaItem> paramList)
    {
      this.photos.clear();
      // A null or empty list leaves the adapter empty.
      if ((paramList == null) || (paramList.size() == 0)) {
        return;
      }
      this.photos.addAll(paramList);
    }
    
    private View getItemView(int paramInt, View paramView)
    {
      ViewHolder localViewHolder;
      if (paramView == null)
      {
        localViewHolder = new ViewHolder();
        paramView = this.inflater.inflate(R.layout.layout_photo_select_item, null);
        localViewHolder.thumbnail = ((ImageView)paramView.findViewById(R.id.photo_select_item_photo_iv));
        localViewHolder.selectedColor = ((ImageView)paramView.findViewById(R.id.photo_select_item_selected_color_iv));
        localViewHolder.selectedIcon = ((ImageView)paramView.findViewById(R.id.photo_select_item_selected_icon_iv));
        localViewHolder.thumbnail.setAdjustViewBounds(false);
        // The cell size is set only when the view is inflated. Recycled views keep the size they
        // were given.
        paramView.setLayoutParams(new AbsListView.LayoutParams(PhotoListActivity.this.itemWidth, PhotoListActivity.this.itemHeight));
        paramView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (ViewHolder)paramView.getTag();
      }
      MediaItem localMediaItem = getPhoto(paramInt);
      ImageLoader.getInstance().displayImage("file://" + localMediaItem.path, localViewHolder.thumbnail, PhotoListActivity.this.createDisplayOptions(R.drawable.photolist_defaultphoto));
      // Both branches set visibility because a recycled view still shows the previous item's
      // state.
      if (getPhoto(paramInt).selectStatus == 1)
      {
        localViewHolder.selectedColor.setVisibility(0);
        localViewHolder.selectedIcon.setVisibility(0);
        if (paramView.getBackground() != null) {
          paramView.setBackgroundDrawable(null);
        }
      }
      else
      {
        localViewHolder.selectedColor.setVisibility(4);
        localViewHolder.selectedIcon.setVisibility(4);
        if (paramView.getBackground() != null) {
          paramView.setBackgroundDrawable(null);
        }
      }
      return paramView;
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
    protected List<MediaItem> doInBackground(Object... paramVarArgs)
    {
      return loadPhotos(paramVarArgs);
    }
    
    @Override
    protected void onPostExecute(List<MediaItem> paramList)
    {
      showPhotos(paramList);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    protected List<MediaItem> loadPhotos(Object... paramVarArgs)
    {
      List<MediaItem> localList = PhotoScanner.queryPhotos(PhotoListActivity.this, PhotoListActivity.this.albumId, PhotoListActivity.this.albumName, MediaFileFilter.filterOfOrdinal(PhotoListActivity.this.filterType));
      if (localList == null)
      {
        Log.d("PhotoListActivity", "photoList is null");
        return null;
      }
      // drop selected paths whose files no longer exist
      if ((PhotoListActivity.this.selectedPaths != null) && (PhotoListActivity.this.selectedPaths.size() != 0)) {
        for (int i = 0; i < PhotoListActivity.this.selectedPaths.size(); i++)
        {
          String str = PhotoListActivity.this.selectedPaths.get(i);
          if (!new File(str).exists())
          {
            PhotoListActivity.this.selectedPaths.remove(i);
            i -= 1;
          }
        }
      }
      for (int j = 0; j < localList.size(); j++)
      {
        MediaItem localMediaItem = localList.get(j);
        // Items without a path keep whatever selectStatus the scanner gave them.
        if (localMediaItem.path != null) {
          if (PhotoListActivity.this.selectedPaths.contains(localMediaItem.path)) {
            localMediaItem.selectStatus = 1;
          } else {
            localMediaItem.selectStatus = 2;
          }
        }
      }
      return localList;
    }
    
    protected void showPhotos(List<MediaItem> paramList)
    {
      // A null query result shows an empty grid, not an error.
      if (paramList == null)
      {
        PhotoListActivity.this.photoAdapter.setPhotos(new ArrayList());
        PhotoListActivity.this.updateSendButton();
        PhotoListActivity.this.photoAdapter.notifyDataSetChanged();
        Toast.makeText(PhotoListActivity.this, "暂无媒体文件", 0).show();
        return;
      }
      PhotoListActivity.this.photoAdapter.setPhotos(paramList);
      if (paramList.isEmpty()) {
        Toast.makeText(PhotoListActivity.this, "暂无媒体文件", 0).show();
      }
      PhotoListActivity.this.photoAdapter.notifyDataSetChanged();
      PhotoListActivity.this.updateSendButton();
    }
  }
  
  private DisplayImageOptions createDisplayOptions(int paramInt)
  {
    return new DisplayImageOptions.Builder().showImageOnLoading(paramInt).showImageForEmptyUri(paramInt).showImageOnFail(paramInt).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
  }
  
  private boolean selectPhoto(int paramInt, MediaItem paramMediaItem)
  {
    // Paths passed in by the caller count toward the limit. With maxSelect of them preselected, no
    // new photo can be picked.
    if (this.selectedPaths.size() >= this.maxSelect)
    {
      Toast.makeText(this, "最多只能选择" + this.maxSelect + "张图片", 0).show();
      return false;
    }
    paramMediaItem.selectStatus = 1;
    this.photoAdapter.setPhoto(paramInt, paramMediaItem);
    this.selectedPaths.add(paramMediaItem.path);
    return true;
  }
  
  private void deselectPhoto(int paramInt, MediaItem paramMediaItem)
  {
    paramMediaItem.selectStatus = 2;
    this.photoAdapter.setPhoto(paramInt, paramMediaItem);
    // This removes only the first matching path.
    this.selectedPaths.remove(paramMediaItem.path);
  }
  
  private void updateSendButton()
  {
    String str1 = getString(R.string.ok);
    boolean bool;
    if (this.selectedPaths.size() > 0) {
      bool = true;
    } else {
      bool = false;
    }
    // With 3 selected, the label gets "(3)" appended. With none, the plain label shows and the
    // button is disabled.
    String str2 = bool ? str1 + "(" + this.selectedPaths.size() + ")" : str1;
    this.sendButton.setText(str2);
    this.sendButton.setEnabled(bool);
  }
  
  /**
   * The paths are written into the received intent either way, but only a confirmed result returns
   * that intent. A cancel sends code 2 with no data.
   */
  private void finishWithResult(boolean paramBoolean)
  {
    Intent localIntent = getIntent();
    localIntent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", this.selectedPaths);
    if (paramBoolean) {
      setResult(-1, localIntent);
    } else {
      setResult(2);
    }
    finish();
  }
  
  static
  {
    // Only "image" is registered, so viewTypeCount is 1.
    HashMap localHashMap = new HashMap();
    localHashMap.put("image", Integer.valueOf(0));
    typeIndexes = localHashMap;
    viewTypeCount = typeIndexes.size();
  }
}
