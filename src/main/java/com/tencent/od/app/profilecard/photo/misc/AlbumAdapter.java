/*
 * Feeds a list view from a private copy of the albums given to setAlbums. It inflates one row
 * layout for each new view and caches the row's three child views in a ViewHolder stored as the
 * view's tag. Cover images load asynchronously through the shared ImageLoader singleton, and the
 * same placeholder drawable shows while loading, for an empty uri and on failure.
 */
package com.tencent.od.app.profilecard.photo.misc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.misc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the album list: the cover thumbnail, the album name and its item count.
 */
public class AlbumAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter; setAlbums copies into it rather than keeping the caller's list.
     */
    private final List<Album> albums = new ArrayList<Album>();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photolist_defaultphoto)
            .showImageForEmptyUri(R.drawable.photolist_defaultphoto)
            .showImageOnFail(R.drawable.photolist_defaultphoto)
            .cacheInMemory(true).considerExifParams(true).build();

    public AlbumAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    /**
     * Clears first, so passing null empties the adapter instead of keeping the old albums.
     */
    public void setAlbums(List<Album> list) {
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
    }

    /** Null for a position outside the list. */
    public Album getAlbum(int position) {
        if (position < 0 || position >= albums.size()) {
            return null;
        }
        return albums.get(position);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an album moved to another position by setAlbums gets
        // a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder in its tag
        // is reused, so every row view must carry a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.od_album_list_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.album_item_cover_iv);
            holder.name = (TextView) convertView.findViewById(R.id.album_item_name_tv);
            holder.count = (TextView) convertView.findViewById(R.id.album_item_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Album album = albums.get(position);
        holder.name.setText(album.name);
        holder.count.setText("(" + album.count + ")");
        String uri = album.cover != null && album.cover.path != null ? "file://" + album.cover.path : null;
        ImageLoader.getInstance().displayImage(uri, holder.cover, options);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
