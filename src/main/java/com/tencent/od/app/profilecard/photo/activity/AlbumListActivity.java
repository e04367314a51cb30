/*
 * Lets the user pick an album from the device's media and then hands off to the photo grid for
 * that album. The static starters record the wanted orientation, which onCreate applies before it
 * builds the title bar and list. onStart runs one background AlbumLoadTask whose result fills the
 * adapter on the UI thread. A tap on a usable album forwards this activity's own intent, plus the
 * album id and name, to PhotoListActivity for a result. onActivityResult then either passes the
 * selection back to the caller or turns the photo list's cancel into RESULT_CANCELED, finishing in
 * both cases.
 */
package com.tencent.od.app.profilecard.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
   * The context is cast to Activity, so callers must pass one; the result later arrives in that
   * activity's onActivityResult.
   */
  public static void startActivityLandscape(Context context, Intent intent, int requestCode)
  {
    intent.putExtra("orientation", 1);
    ((Activity)context).startActivityForResult(intent, requestCode);
  }
  
  /**
   * Value 0 is also what onCreate assumes when the extra is missing, so portrait is the default.
   */
  public static void startActivityPortrait(Context context, Intent intent, int requestCode)
  {
    intent.putExtra("orientation", 0);
    ((Activity)context).startActivityForResult(intent, requestCode);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Any value other than 1, including an absent extra, gives portrait.
    if (getIntent().getIntExtra("orientation", 0) == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
    // loadTask is never cleared, so the album query runs once per instance; coming back from
    // PhotoListActivity calls onStart again without reloading.
    if (this.loadTask == null)
    {
      this.loadTask = new AlbumLoadTask();
      this.loadTask.execute(new Object[0]);
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Later getIntent calls, including the one the click listener forwards, then see the newest
    // extras.
    setIntent(intent);
  }
  
  private void initTitleBar()
  {
    setTitleLayoutVisibility(View.VISIBLE);
    setTitleBackgroundColor(getResources().getColor(R.color.half_transparent));
    setTitle(getString(R.string.od_title_album_list));
    setTitleColor(Color.WHITE);
    setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0F);
    setTitleVisibility(View.VISIBLE);
    setSubTitleVisibility(View.GONE);
    setLeftButtonVisibility(View.VISIBLE);
    setRightButtonVisibility(View.GONE);
  }
  
  private void initViews()
  {
    this.albumAdapter = new AlbumAdapter(this);
    this.albumList = ((ListView)findViewById(R.id.album_list));
    this.albumList.setAdapter(this.albumAdapter);
    this.albumList.setOnItemClickListener(new AlbumClickListener());
    // setOverScrollMode exists only from API 9, hence the check against FROYO (API 8).
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      this.albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (resultCode)
    {
    // The photo list's intent carries the chosen paths under "PhotoConst.PHOTO_PATHS" and goes
    // straight back to this activity's caller.
    case RESULT_OK: 
      setResult(RESULT_OK, data);
      finish();
      return;
    // the photo list was cancelled: go back to the caller as well
    case PhotoListActivity.RESULT_BACK_TO_PROFILE: 
      setResult(RESULT_CANCELED);
      finish();
      return;
    // Other codes, such as RESULT_CANCELED from pressing back in the photo list, leave the album
    // list open.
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
    ((ViewGroup)findViewById(android.R.id.content)).removeAllViews();
  }
  
  private class AlbumClickListener
    implements AdapterView.OnItemClickListener
  {
    private AlbumClickListener() {}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      Album album = AlbumListActivity.this.albumAdapter.getAlbum(position);
      // Null albums, albums with a count of 0 and albums with an empty name all fall through to
      // the toast.
      if ((album != null) && (album.count > 0) && (!TextUtils.isEmpty(album.name)))
      {
        // This activity's own intent is mutated and reused, so the caller's extras (such as
        // MAX_SELECT_PHOTO and preselected paths) reach PhotoListActivity; request code 0 is not
        // checked when the result returns.
        Intent intent = AlbumListActivity.this.getIntent();
        intent.putExtra("ALBUM_ID", album.id);
        intent.putExtra("ALBUM_NAME", album.name);
        intent.setClass(AlbumListActivity.this, PhotoListActivity.class);
        AlbumListActivity.this.startActivityForResult(intent, 0);
        return;
      }
      Toast.makeText(AlbumListActivity.this, "没有这个相册", Toast.LENGTH_SHORT).show();
    }
  }
  
  private class AlbumLoadTask
    extends AsyncTask<Object, Object, List<Album>>
  {
    private AlbumLoadTask() {}
    
    @Override
    protected List<Album> doInBackground(Object... params)
    {
      return loadAlbums(params);
    }
    
    @Override
    protected void onPostExecute(List<Album> albums)
    {
      showAlbums(albums);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    protected List<Album> loadAlbums(Object... params)
    {
      // Runs on the background thread; filterType 1 is resolved to a MediaFileFilter by ordinal
      // before the helper queries albums.
      return new AlbumListHelper(AlbumListActivity.this, MediaFileFilter.filterOfOrdinal(AlbumListActivity.this.filterType)).loadAlbums(100);
    }
    
    protected void showAlbums(List<Album> albums)
    {
      // Runs on the UI thread after doInBackground; resetting the adapter and notifying redraws
      // the list with the loaded albums.
      AlbumListActivity.this.albumAdapter.setAlbums(albums);
      AlbumListActivity.this.albumList.setAdapter(AlbumListActivity.this.albumAdapter);
      AlbumListActivity.this.albumAdapter.notifyDataSetChanged();
    }
  }
}
