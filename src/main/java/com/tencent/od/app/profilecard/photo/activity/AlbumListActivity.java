package com.tencent.od.app.profilecard.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.misc.R;
import com.tencent.od.app.profilecard.photo.misc.Album;
import com.tencent.od.app.profilecard.photo.misc.AlbumAdapter;
import com.tencent.od.app.profilecard.photo.misc.AlbumListHelper;
import com.tencent.od.app.profilecard.photo.misc.MediaFileFilter;
import com.tencent.od.common.commonview.CommonTitleActivity;

import java.util.List;

public class AlbumListActivity
  extends CommonTitleActivity
{
  ListView albumList;
  AlbumAdapter albumAdapter;
  private int filterType = 1;
  private AsyncTask<Object, Object, List<Album>> loadTask;
  
  /**
   * The "orientation" extra is read back in onCreate: 1 asks for landscape, 0 for portrait. The
   * context must be an Activity because it is cast to one.
   */
  public static void startActivityLandscape(Context paramContext, Intent paramIntent, int paramInt)
  {
    paramIntent.putExtra("orientation", 1);
    ((Activity)paramContext).startActivityForResult(paramIntent, paramInt);
  }
  
  public static void startActivityPortrait(Context paramContext, Intent paramIntent, int paramInt)
  {
    paramIntent.putExtra("orientation", 0);
    ((Activity)paramContext).startActivityForResult(paramIntent, paramInt);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Any value other than 1, including a missing extra, gives portrait. 0 and 1 are the landscape
    // and portrait values for setRequestedOrientation.
    if (getIntent().getIntExtra("orientation", 0) == 1) {
      setRequestedOrientation(0);
    } else {
      setRequestedOrientation(1);
    }
    setContentView(R.layout.activity_albumlist);
    Log.d("AlbumListActivity", "onCreate");
    initTitleBar();
    initViews();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // The albums load only once per instance. onStart runs again after returning from the photo
    // list, and the non-null task keeps the list from reloading.
    if (this.loadTask == null)
    {
      this.loadTask = new AlbumLoadTask();
      this.loadTask.execute(new Object[0]);
    }
  }
  
  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    // This keeps getIntent current, because the click listener forwards that intent to the photo
    // list.
    setIntent(paramIntent);
  }
  
  private void initTitleBar()
  {
    setTitleLayoutVisibility(0);
    setTitleBackgroundColor(getResources().getColor(R.color.half_transparent));
    setTitle(getString(R.string.od_title_album_list));
    setTitleColor(-1);
    setTitleTextSize(2, 19.0F);
    setTitleVisibility(0);
    setSubTitleVisibility(8);
    setLeftButtonVisibility(0);
    setRightButtonVisibility(8);
  }
  
  private void initViews()
  {
    this.albumAdapter = new AlbumAdapter(this);
    this.albumList = ((ListView)findViewById(R.id.album_list));
    this.albumList.setAdapter(this.albumAdapter);
    this.albumList.setOnItemClickListener(new AlbumClickListener());
    // setOverScrollMode only exists from API level 9. The value 2 turns over-scroll off.
    if (Build.VERSION.SDK_INT > 8) {
      this.albumList.setOverScrollMode(2);
    }
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // On RESULT_OK the photo list's intent is passed to our caller unchanged. Any other code, such
    // as a back press, leaves this album list open.
    switch (paramInt2)
    {
    case -1: 
      setResult(-1, paramIntent);
      finish();
      return;
    // the photo list was cancelled: go back to the caller as well
    case 2: 
      setResult(0);
      finish();
      return;
    default: 
      return;
    }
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
  
  private class AlbumClickListener
    implements AdapterView.OnItemClickListener
  {
    private AlbumClickListener() {}
    
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      Album localAlbum = AlbumListActivity.this.albumAdapter.getAlbum(paramInt);
      // Albums that are missing, empty or unnamed are not opened.
      if ((localAlbum != null) && (localAlbum.count > 0) && (!TextUtils.isEmpty(localAlbum.name)))
      {
        // This reuses the incoming intent, so every extra the caller set travels on to
        // PhotoListActivity with the album id and name.
        Intent localIntent = AlbumListActivity.this.getIntent();
        localIntent.putExtra("ALBUM_ID", localAlbum.id);
        localIntent.putExtra("ALBUM_NAME", localAlbum.name);
        localIntent.setClass(AlbumListActivity.this, PhotoListActivity.class);
        AlbumListActivity.this.startActivityForResult(localIntent, 0);
        return;
      }
      Toast.makeText(AlbumListActivity.this, "没有这个相册", 0).show();
    }
  }
  
  private class AlbumLoadTask
    extends AsyncTask<Object, Object, List<Album>>
  {
    private AlbumLoadTask() {}
    
    @Override
    protected List<Album> doInBackground(Object... paramVarArgs)
    {
      return loadAlbums(paramVarArgs);
    }
    
    @Override
    protected void onPostExecute(List<Album> paramList)
    {
      showAlbums(paramList);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    protected List<Album> loadAlbums(Object... paramVarArgs)
    {
      return new AlbumListHelper(AlbumListActivity.this, MediaFileFilter.filterOfOrdinal(AlbumListActivity.this.filterType)).loadAlbums(100);
    }
    
    protected void showAlbums(List<Album> paramList)
    {
      AlbumListActivity.this.albumAdapter.setAlbums(paramList);
      AlbumListActivity.this.albumList.setAdapter(AlbumListActivity.this.albumAdapter);
      AlbumListActivity.this.albumAdapter.notifyDataSetChanged();
    }
  }
}
