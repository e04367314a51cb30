/*
 * Builds the album list for a media picker from the Android MediaStore, grouping images and videos
 * by bucket and putting a synthetic recent-items album first. loadAlbums is the entry point: it
 * runs the bucket queries that the PickerConfig enables, merges their results in mergeAlbums, and
 * copies the outcome into the instance's albums list. The recent album is built by getRecentAlbum,
 * which reads single rows through readImageItems or readVideoItems and drops rows whose file is
 * missing or whose MIME type the config filters out. On devices older than API 16 the image size
 * is read from the file, because the WIDTH column is not projected there.
 */
package com.tencent.od.app.profilecard.photo.misc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.od.app.compress.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the Activity, used as the Context for every query, and the config that decides whether
 * image buckets, video buckets or both are loaded.
 */
public class AlbumListHelper {
	
	private static final ColorDrawable placeholderDrawable = new ColorDrawable(0x80555555);
	
	/**
	 * The list that loadAlbums returns; each load clears it and refills it, so callers holding the
	 * reference see the new contents.
	 */
	private List<Album> albums = new ArrayList<Album>();
	/**
	 * Meant for a grouped query. With a single MAX aggregate, SQLite takes the bare columns such
	 * as DATA and ORIENTATION from the row holding the largest _id, so each bucket's cover fields
	 * describe the same image, and COUNT gives the bucket size.
	 */
	private static final String[] bucketProjection = {
		MediaStore.Images.ImageColumns.BUCKET_ID,
		MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
		"MAX(" + MediaStore.Images.ImageColumns._ID + ") as " + MediaStore.Images.ImageColumns._ID,
		MediaStore.Images.ImageColumns.DATE_MODIFIED,
		MediaStore.Images.ImageColumns.DATA,
		MediaStore.Images.ImageColumns.ORIENTATION,
		MediaStore.Images.ImageColumns.MIME_TYPE,
		"COUNT(" + MediaStore.Images.ImageColumns.DATA + ") as count"
	};
	/**
	 * Chosen once per process in the static block; readImageItems reads the WIDTH column only
	 * under the same API check, so the projection and the reader must stay in step.
	 */
	static String[] imageProjection;
	private static final String[] videoProjection = {
		MediaStore.Video.VideoColumns._ID,
		MediaStore.Video.VideoColumns.DATA,
		MediaStore.Video.VideoColumns.DURATION,
		MediaStore.Video.VideoColumns.DATE_MODIFIED,
		MediaStore.Video.VideoColumns.MIME_TYPE,
		MediaStore.Video.VideoColumns.SIZE,
	};
	private static final String[] videoBucketProjection = {
		MediaStore.Video.VideoColumns.BUCKET_ID,
		MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
		"MAX(" + MediaStore.Video.VideoColumns._ID + ") as " + MediaStore.Video.VideoColumns._ID,
		MediaStore.Video.VideoColumns.DATE_MODIFIED,
		MediaStore.Video.VideoColumns.DATA,
		MediaStore.Video.VideoColumns.MIME_TYPE,
		"COUNT(" + MediaStore.Video.VideoColumns.DATA + ") as count"
	};
	static {
		// The WIDTH column is part of MediaStore only from API 16, so asking for it on older
		// releases would fail the query.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageProjection = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns.DATE_MODIFIED,
				MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns.WIDTH,
			};
		} else {
			imageProjection = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns.DATE_MODIFIED,
				MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.SIZE,
			};
		}
	}
	private Activity activity;
	
	private PickerConfig config;
	
	public AlbumListHelper(Activity activity, PickerConfig config) {
		this.activity = activity;
		this.config = config;
	}
	
	/**
	 * Copies the elements rather than keeping the reference, so the caller's list can change later
	 * without touching this.albums; a null argument leaves the list empty.
	 */
	private void replaceAlbums(List<Album> newAlbums) {
		albums.clear();
		if (newAlbums != null) {
			albums.addAll(newAlbums);
		}
		
	}
	
	private void refreshAlbums(List<Album> newAlbums) {
		replaceAlbums(newAlbums);
	}
	/**
	 * Puts the album at index 0. If the current first album has the recent-album id, it is
	 * replaced rather than duplicated; otherwise the new album is prepended. An empty list just
	 * receives it.
	 */
	private void insertAlbum(Album newFirstAlbum) {
		if (albums != null) {
			if (albums.isEmpty()) {
				albums.add(newFirstAlbum);
			} else {
				Album oldFirstAlbum = albums.get(0);
				if (oldFirstAlbum.id.equals("$RecentAlbumId")) {
					albums.set(0, newFirstAlbum);
				} else {
					albums.add(0, newFirstAlbum);
				}
			}
		}
		
		
	}
	
	private void refreshAlbum(Album newFirstAlbum) {
		insertAlbum(newFirstAlbum);
	}
	
	/**
	 * Returns one Album per image bucket, ordered by newest modification date, or null if the
	 * resolver returns no cursor. If an exception is thrown part way through, the albums read so
	 * far are returned, and null is returned if it came before the list was created.
	 */
	public List<Album> queryImageBuckets(Context context, int limit, PickerConfig config) {
		List<Album> albums = null;
		Cursor cursor = null;
		try {
			Uri queryUri;
			// A negative limit means no cap; otherwise the row cap travels as a limit query
			// parameter on the content URI.
			if (limit < 0) {
				queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else {
				Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
		        builder.appendQueryParameter("limit", String.valueOf(limit));
				queryUri = builder.build();
			}
			// The selection ends with a closing parenthesis and "GROUP BY (1". Once the provider
			// wraps the selection in its own parentheses, the query groups rows by the first
			// projected column, so the aggregates in bucketProjection are computed per bucket.
			cursor = context.getContentResolver().query(
					queryUri, bucketProjection,
					MediaStore.Images.ImageColumns.SIZE+ ">0 and ("
					+ MediaStore.Images.ImageColumns.MIME_TYPE + "='image/jpeg' or "
					+ MediaStore.Images.ImageColumns.MIME_TYPE + "='image/gif' or "
					+ MediaStore.Images.ImageColumns.MIME_TYPE + "='image/bmp' or "
					+ MediaStore.Images.ImageColumns.MIME_TYPE + "='image/png'"
					+ ")) GROUP BY (1", null, //"1" = "bucket_id"
					MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
			
			if (cursor == null) return null;
			albums = new LinkedList<Album>();
			int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
			int bucketDisplayNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int imageDataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
			int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
			int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
			int countColumnIndex = cursor.getColumnIndex("count");
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(bucketIdColumnIndex);
				String bucketDisplayName = cursor.getString(bucketDisplayNameColumnIndex);
				// Rows without a bucket id or display name are skipped, because the id is later
				// used to merge with video buckets and to match the recent album.
				if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketDisplayName)) {
					continue;
				}
				String path = cursor.getString(imageDataColumnIndex);
				long dateModified = cursor.getLong(dateModifiedColumnIndex);
				
				Album album = new Album();
				album.name = bucketDisplayName;
				album.id = bucketId;
				album.dateModified = dateModified;
				
				album.cover.path = path;
				album.cover.id = cursor.getLong(idColumnIndex);
				album.cover.dateModified = dateModified;
				album.cover.orientation = cursor.getInt(orientationColumnIndex);
				album.cover.mimeType = cursor.getString(mimeTypeColumnIndex);
				album.count = cursor.getInt(countColumnIndex);
				
				albums.add(album);
			}
		} catch (Exception e) {
			// The exception is only logged, so a failed query looks to the caller like a partial
			// or null result.
			Log.d("AlbumListHelper", "queryImageBuckets(), query failed", e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return albums;
	}
	
	/**
	 * Same grouping approach as queryImageBuckets, but only for rows whose MIME type is video/mp4.
	 * The cover carries no orientation, because videoBucketProjection has no such column.
	 */
	public List<Album> queryVideoBuckets(Context context, int limit, PickerConfig config) {
		List<Album> albums = null;
		Cursor cursor = null;
		try {
			Uri queryUri;
			if (limit < 0) {
				queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else {
				Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
		        builder.appendQueryParameter("limit", String.valueOf(limit));
				queryUri = builder.build();
			}
			// The selection uses the same closing-parenthesis and GROUP BY (1 form as the image
			// query, so rows group by bucket_id.
			cursor = context.getContentResolver().query(queryUri, videoBucketProjection,
					MediaStore.Images.ImageColumns.SIZE + ">0 and "
					+ MediaStore.Video.VideoColumns.MIME_TYPE + "='video/mp4')"
					+ " GROUP BY (1", //"1" = "bucket_id"
					null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
			if (cursor == null)
				return null;

			albums = new LinkedList<Album>();
			int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
			int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
			int bucketDisplayNameColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
			int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
			int dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
			int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
			int countColumnIndex = cursor.getColumnIndex("count");
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(bucketIdColumnIndex);
				String bucketDisplayName = cursor.getString(bucketDisplayNameColumnIndex);
				if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketDisplayName)) {
					continue;
				}
				long dateModified = cursor.getLong(dateModifiedColumnIndex);
				
				Album album = new Album();
				album.name = bucketDisplayName;
				album.id = bucketId;
				album.dateModified = dateModified;
				
				album.cover.path = cursor.getString(dataColumnIndex);
				album.cover.id = cursor.getLong(idColumnIndex);
				album.cover.dateModified = dateModified;
				album.cover.mimeType = cursor.getString(mimeTypeColumnIndex);
				album.count = cursor.getInt(countColumnIndex);
				
				albums.add(album);
			}
		} catch (Exception e) {
			Log.d("AlbumListHelper", "queryVideoBuckets(), query failed", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return albums;
	}
	
	/**
	 * 1.图片和视频都支持时合并相册;<br>
	 * 2.视频相册按修改时间插入，修改时间较新的排在前面;<br>
	 * 3.名字叫"camera"或100media的相册(忽略大小写)，放在最前面;<br>
	 * 4.最前面插入“最近照片”的相册<br>
	 */
	private List<Album> mergeAlbums(List<Album> imageAlbums, List<Album> videoAlbums, int latestCount) {
		// Null is returned only when both inputs are null. If only one list is given, that same
		// list is used and changed in place.
		List<Album> albums = null;
		if (imageAlbums == null && videoAlbums == null) {
			albums = null;
		} else if (imageAlbums == null && videoAlbums != null) {
			albums = videoAlbums;
		} else if (imageAlbums != null && videoAlbums == null) {
			albums = imageAlbums;
		} else if (imageAlbums != null && videoAlbums != null) {
			// The image list is mutated in place. A video bucket whose id matches an image bucket
			// only adds its count; for example, 12 images plus 3 videos in one folder gives count
			// 15. The date and cover of the image bucket are kept.
			albums = imageAlbums;
			for (Album videoAlbum : videoAlbums) {
				boolean isMerge = false;
				for (Album album : albums) {
					if (album.id.equals(videoAlbum.id)) {
						isMerge = true;
						album.count += videoAlbum.count;
						break;
					}
				}
				if (!isMerge) {
					boolean isInsert = false;
					// Unmatched video buckets go in front of the first album that is strictly
					// older. With image dates [500, 300], a video bucket dated 400 lands at index
					// 1, and one dated 300 goes after the existing 300 album, because equal dates
					// are skipped.
					for (int i = 0, size = albums.size(); i < size; i++) {
						Album album = albums.get(i);
						if (videoAlbum.dateModified <= album.dateModified) {
							continue;
						}
						
						albums.add(i, videoAlbum);
						isInsert = true;
						break;
					}
					if (!isInsert) {
						albums.add(videoAlbum);
					}
				}
			}
		}
		if (albums != null && !albums.isEmpty()) {
			for (int i = 0, size = albums.size(); i < size; i++) {
				Album album = albums.get(i);
				// Camera albums found after index 0 are moved to the front. This runs before the
				// recent album is prepended, so the recent album ends up first and camera albums
				// follow it.
				if (i != 0 && isCameraAlbum(album.name)) {
					albums.remove(album);
					albums.add(0, album);
				}
			}
			Album firstAlbum;
			// A full load (-1) builds the real recent album from 100 items at least 200 px on one
			// side. A capped load inserts an empty placeholder with the recent id, which
			// loadAlbums later replaces through insertAlbum.
			if (latestCount == -1) {
				firstAlbum = getRecentAlbum(activity, 200, 100, config);
			} else {
				firstAlbum = new Album();
				firstAlbum.id = "$RecentAlbumId";
				firstAlbum.name = "最近照片";
				firstAlbum.cover = new MediaItem();
			}
			albums.add(0, firstAlbum);
		}
		return albums;
	}
	
	//名字叫"camera"或100media的相册（忽略大小写）
	private static boolean isCameraAlbum(String albumName) {
		boolean result = false;
		if (albumName == null) {
			return result;
		}

		// For example, "Camera" and "100MEDIA" match, while "DCIM/Camera" does not, because the
		// whole name must be equal.
		String temp = albumName.toLowerCase();
		if (temp.equalsIgnoreCase("camera")) {
			result = true;
		} else if (temp.equalsIgnoreCase("100media")) {
			result = true;
		}	
		return result;
	}
	
	
	/**
	 * -1 asks for every bucket with no row cap and a fully built recent album.
	 */
	public List<Album> getAlbums() {
		return loadAlbums(-1);
	}
	
	/**
	 * With a positive latestCount, each bucket query is capped. If either capped query returns
	 * exactly latestCount buckets, more may exist, so the whole list is loaded again without a
	 * cap. Otherwise only the recent-album placeholder is replaced.
	 */
	public List<Album> loadAlbums(int latestCount) {
		List<Album> imageAlbums = null;
		List<Album> videoAlbums = null;
		boolean isLatestAlbum = false;
		if (config != null && config.showImage()) {
			imageAlbums = queryImageBuckets(activity, latestCount, config);
			// Reaching the cap exactly is read as "there may be more buckets"; a shorter result
			// means everything was already fetched.
			if (latestCount != -1 
					&& imageAlbums != null
					&& imageAlbums.size() == latestCount) {
				isLatestAlbum = true;
			}
		} 
		if (config != null && config.showVideo()) {
			videoAlbums = queryVideoBuckets(activity, latestCount, config);
			if (latestCount != -1 
					&& videoAlbums != null
					&& videoAlbums.size() == latestCount) {
				isLatestAlbum = true;
			}
		}
		List<Album> albums = mergeAlbums(imageAlbums, videoAlbums, latestCount);
		
		if (albums != null) {
			int totalCount = 0;
			for (int i = 1; i < albums.size(); i++) { // 从下标 1 开始算，跳过“最近照片”
				totalCount += albums.get(i).count;
			}
		}
		
		// From here on, the result lives in this.albums, which both later branches modify.
		refreshAlbums(albums);
		
		//查看更多照片
		if (latestCount != -1) {
			if (isLatestAlbum) {
				// The nested load refills this.albums, which is what the final return hands back;
				// the local value assigned here is not used afterwards.
				albums = getAlbums();
			} else {
				//没有更多的照片时，只刷新最新照片
				Album firstAlbum = getRecentAlbum(activity, 200, 100, config);
				// Because mergeAlbums put a placeholder with the recent id at index 0, insertAlbum
				// replaces it instead of adding a second recent album.
				refreshAlbum(firstAlbum);
			}
		}
		// This returns the member list, never the merged list itself, so it is empty rather than
		// null when nothing was found.
		return this.albums;
	}
	
	/**
	 * Only a positive limit adds the row cap; zero or a negative value queries every row. Rows
	 * come newest first by _id.
	 */
	private static Cursor queryImages(Context context, String where, String[] selectionArgs, int limit) {
		Uri queryUri;
		if (limit > 0) {
			Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
	        builder.appendQueryParameter("limit", String.valueOf(limit));
	        queryUri = builder.build();
		} else {
			queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		return context.getContentResolver().query(queryUri, imageProjection,
				where, selectionArgs,
				MediaStore.Images.ImageColumns._ID + " DESC"); //根据自增ID倒序获取最近的图片
	}
	
	/**
	 * Builds the recent album from up to limit images. On API 16 and later, the provider filters
	 * by width or height in SQL. On older releases every candidate file is decoded to check its
	 * size, so extra rows are fetched to make up for those that get rejected.
	 */
	private Album getRecentImageAlbum(Context context, int thumbThreshold, int limit, PickerConfig config)  {
		if (limit <= 0) {
			throw new IllegalArgumentException("limit must be great than 0"); 
		}
		Album recentImageAlbum = new Album();
		recentImageAlbum.id = "$RecentAlbumId";
		recentImageAlbum.name = "最近照片";
		Cursor cursor = null;
		boolean isJellyBeanOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);

		int count = 0;
		List<MediaItem> items = null;
		if (isJellyBeanOrLater) {
			try {
				// Grouping by DATA keeps one row per file path. Rows with width 0 pass the SQL
				// filter because their size is unknown; readImageItems decodes those files to
				// decide.
				cursor = queryImages(context,
						MediaStore.Images.ImageColumns.SIZE+ ">? and ("
						+ MediaStore.Images.ImageColumns.WIDTH + ">=? or "
						+ MediaStore.Images.ImageColumns.HEIGHT + ">=? or "
						+ MediaStore.Images.ImageColumns.WIDTH + "=0 "
						+ ")) GROUP BY (" + MediaStore.Images.ImageColumns.DATA,
						new String[]{
							String.valueOf(0),
							String.valueOf(thumbThreshold),
							String.valueOf(thumbThreshold)
						}, limit);
				count = cursor.getCount();
				// When config is null, count stays the raw cursor row count and the cover comes
				// from readFirstItem with no size threshold.
				if (config != null) {
					items = new ArrayList<MediaItem>();
					readImageItems(cursor, items, thumbThreshold, limit, isJellyBeanOrLater, config);
					count = items.size();
				}
				recentImageAlbum.count = count;
				if (count > 0) {
					recentImageAlbum.cover = config != null ? items.get(0) : readFirstItem(cursor, -1);
				}
			} catch (Exception e) {
				Log.e("AlbumListHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			// For example, limit 100 fetches up to 600 rows, and reading stops once 100 images
			// pass the filters.
			final int factor = 6; // 防止过滤掉太多的元素而导致读取图片数目不足，所以在最大值上乘上一个系数
			int realLimit = limit * factor;
			Log.d("AlbumListHelper", "realLimit is:" + realLimit);
			items = new ArrayList<MediaItem>();
			try {
				Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
		        builder.appendQueryParameter("limit", String.valueOf(realLimit));
				Uri queryUri = builder.build();
				cursor = context.getContentResolver().query(queryUri, imageProjection,
						MediaStore.Images.ImageColumns.SIZE+ ">0) GROUP BY (" + MediaStore.Images.ImageColumns.DATA,
						null, MediaStore.Images.ImageColumns._ID + " DESC"); //根据自增ID倒序获取最近的图片
				readImageItems(cursor, items, thumbThreshold, limit, isJellyBeanOrLater, config);
				count = items.size();
				recentImageAlbum.count = count;
				if (count > 0) {
					recentImageAlbum.cover = items.get(0);
					recentImageAlbum.dateModified =  recentImageAlbum.cover.dateModified;
				}
			} catch (Exception e) {
				Log.d("AlbumListHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return recentImageAlbum;
	}
	
	/**
	 * Video counterpart of getRecentImageAlbum, capped at limit rows in SQL and newest first by
	 * _id; thumbThreshold is not used. If no row survives, the album keeps its default cover and a
	 * count of 0.
	 */
	private Album getRecentVideoAlbum(Context context, int thumbThreshold, int limit, PickerConfig config)  {
		if (limit <= 0) {
			throw new IllegalArgumentException("limit must be great than 0"); 
		}
		Album recentVideoAlbum = new Album();
		recentVideoAlbum.id = "$RecentAlbumId";
		recentVideoAlbum.name = "最近照片";
		Cursor cursor = null;
		int count = 0;
		List<MediaItem> items = null;
		try {
			Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
	        builder.appendQueryParameter("limit", String.valueOf(limit));
			Uri queryUri = builder.build();
			cursor = context.getContentResolver().query(queryUri, videoProjection,
					MediaStore.Images.ImageColumns.SIZE+ ">0) GROUP BY (" + MediaStore.Images.ImageColumns.DATA,
					null, MediaStore.Video.VideoColumns._ID + " DESC"); //根据自增ID倒序获取最近的视频
			count = cursor.getCount();
			if (config != null) {
				items = readVideoItems(cursor, limit, config);
				// readVideoItems returns null for an empty cursor, so that case counts as 0.
				count = items == null ? 0 : items.size();
			}
			recentVideoAlbum.count = count;
			if (count > 0 && items != null) {
				recentVideoAlbum.cover = items.get(0);
			}
		} catch (Exception e) {
			Log.e("AlbumListHelper", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return recentVideoAlbum;
	}
	
	/**
	 * Returns null when config is null. When images are enabled, only images are used, even if
	 * videos are enabled too; the video album is used only when images are off.
	 */
	private Album getRecentAlbum(Context context, int thumbThreshold, int limit, PickerConfig config)  {
		Album album = null;
		if (config == null) {
			album = null;
		} else if (config.showImage()) {
			album =  getRecentImageAlbum(context, thumbThreshold, limit, config);
		} else {
			album = getRecentVideoAlbum(context, thumbThreshold, limit, config);
		}
		return album;
	}
	
	/**
	 * Reads rows in cursor order into new MediaItems, skipping MIME types the config filters out
	 * and paths that are empty or missing on disk. It returns null when the cursor has no rows.
	 */
	private List<MediaItem> readVideoItems(Cursor cursor, int limit, PickerConfig config) {
		List<MediaItem> items = null;
		int count = cursor.getCount();
		if (count > 0) {
			int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
			int videoDataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
			int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
			int durationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
			int mimeTypeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE);
			int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
			items = new ArrayList<MediaItem>();
			int index = 0;
			while (cursor.moveToNext()) {
				String mimeType = cursor.getString(mimeTypeColumnIndex);
				if (config != null && config.filter(mimeType)) {
					Log.i("AlbumListHelper", "Filter mime type:" + mimeType);
					continue;
				}
				String imagePath = cursor.getString(videoDataColumnIndex);
				if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
					continue;
				}
				long dateModified = cursor.getLong(dateModifiedColumnIndex);
				MediaItem item = new MediaItem();
				item.id = cursor.getLong(idColumnIndex);
				item.path = imagePath;
				item.mimeType = mimeType;
				item.dateModified = dateModified;
				item.duration = cursor.getLong(durationColumnIndex);
				item.size = cursor.getLong(sizeColumnIndex);
				items.add(item);
				// index counts only kept items, so skipped rows don't use up the limit; a limit of
				// 0 or less reads the whole cursor.
				if (limit > 0 && ++index >= limit) {
					break;
				}
			}
		}
		return items;
	}
	
	/**
	 * Appends the surviving rows to the caller's items list in cursor order, applying the same
	 * MIME-type and file-existence filters as readVideoItems, plus an optional size check.
	 */
	private void readImageItems(Cursor cursor, List<MediaItem> items, int thumbThreshold, int limit, boolean isJellyBeanOrLater, PickerConfig config) {
		if (cursor.getCount() > 0) {
			int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			int orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
			int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
			int mimeTypeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
			int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
			int widthColumnIndex = 0;
			if (isJellyBeanOrLater)
				widthColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
			int index = 0;
			int[] size = new int[2];
			while (cursor.moveToNext()) {
				String mimeType = cursor.getString(mimeTypeColumnIndex);
				if (config != null && config.filter(mimeType)) {
					continue;
				}
				String imagePath = cursor.getString(dataColumnIndex);
				if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
					continue;
				}
				long dateModified = cursor.getLong(dateModifiedColumnIndex);

				// width 字段为 0 时需要读取文件获取实际尺寸
				//pre api<16 直接采用扫描的方式
				boolean needCheckImageWidth;
				if (isJellyBeanOrLater) {
					needCheckImageWidth = cursor.getInt(widthColumnIndex) == 0;
				} else {
					// needCheckImageWidth 的默认值
					needCheckImageWidth = false;
				}
				// Files are decoded only when a threshold is set and either the API has no WIDTH
				// column or the stored width is 0. For example, with a threshold of 200, a 150x180
				// image is dropped and a 150x400 image is kept.
				if (thumbThreshold > 0 && (!isJellyBeanOrLater || needCheckImageWidth)) {
					loadImageSize(imagePath, size);
					if (!(size[0] >= thumbThreshold || size[1] >= thumbThreshold)) {
						continue;
					}
				}

				MediaItem item = new MediaItem();
				item.path = imagePath;
				item.dateModified = dateModified;
				item.orientation = cursor.getInt(orientationColumnIndex);
				item.mimeType = mimeType;
				item.size = cursor.getLong(sizeColumnIndex);
				items.add(item);

				// As in readVideoItems, only kept items count toward the limit.
				if (limit > 0 && ++index >= limit) {
					break;
				}
			}
		}
	}
	
	/**
	 * Scans forward to the first row whose path is an existing regular file, and stops there. With
	 * a positive thumbThreshold, the item is filled only if that file meets the threshold on
	 * either side; otherwise, or if no file exists, the returned item has no path set.
	 */
	private MediaItem readFirstItem(Cursor cursor, int thumbThreshold) {
		MediaItem item = new MediaItem();
		int imageDataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
		int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
		int[] size = new int[2];
		while (cursor.moveToNext()) {
			String imagePath = cursor.getString(imageDataColumnIndex);
			long id = cursor.getLong(idColumnIndex);
			if (imagePath != null && imagePath.length() > 0) {
				File file = new File(imagePath);
				if (!file.exists() || !file.isFile()) {
					Log.d("AlbumListHelper", "image does not exist,imagePath is:" + imagePath);
					continue;
				}
				if (thumbThreshold > 0) {
					loadImageSize(imagePath, size);
					if (size[0] >= thumbThreshold || size[1] >= thumbThreshold) {
						item.id = id;
						item.path = imagePath;
						item.dateModified = cursor.getLong(dateModifiedColumnIndex);
					}
				} else {
					item.id = id;
					item.path = imagePath;
					item.dateModified = cursor.getLong(dateModifiedColumnIndex);
				}
				break;
			}
		}
		return item;
	}
	
	/**
	 * Writes width into size[0] and height into size[1], both 0 when the file can't be measured or
	 * decoding runs out of memory.
	 */
	private void loadImageSize(String imagePath, int[] size) {
		Map<String, Integer> imagePathMap = new HashMap<String, Integer>();
		int width = 0, height = 0;
		Integer value = imagePathMap.get(imagePath);
		if (value == null) { // 没有保存过size信息
			try {
				Point p = ImageUtils.getImageSize(imagePath);
				if (p != null) {
					width = p.x;
					height = p.y;
					// Each side must fit in 16 bits. For example, 4000x3000 packs to 4000 * 65536
					// + 3000 = 262147000.
					if (width <= 0xffff && height <= 0xffff) {
						// 把两个值分别存储在高16位和低16位
						value = width << 16 & 0xffff0000 | height & 0xffff;
						imagePathMap.put(imagePath, value);
					}
				}
			} catch (OutOfMemoryError error) { }
		} else {
			// Masking after the shift recovers the width even when a width of 32768 or more made
			// the packed int negative.
			width = value >> 16 & 0xffff;
			height = value & 0xffff;
		}
		
		size[0] = width;
		size[1] = height;
	}
}
