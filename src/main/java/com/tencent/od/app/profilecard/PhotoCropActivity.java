/*
 * Lets the user pick a region of one photo and saves that region as a JPEG. onCreate reads paths
 * and sizes from the launching Intent, styles the title bar and starts LoadBitmapTask, which
 * decodes the photo off the main thread. When decoding finishes, a PortraitImageView and a
 * RegionView overlay are stacked in the root view. Tapping the right title button runs
 * SaveBitmapTask on the region's bitmap, which writes it to the target path and, on success,
 * returns RESULT_OK with the launching Intent and closes.
 */
package com.tencent.od.app.profilecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.misc.R;
import com.tencent.od.app.compress.ImageUtils;
import com.tencent.od.common.commonview.CommonTitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCropActivity extends CommonTitleActivity {
	/**
	 * Intent extra keys read by readIntentExtras; the four size keys fall back to defaults, the
	 * string keys to null.
	 */
	public static final String SINGLE_PHOTO_PATH = "SINGLE_PHOTO_PATH";
	public static final String TARGET_PATH = "TARGET_PATH";
	public static final String EDIT_WIDTH = "EDIT_WIDTH";
	public static final String EDIT_HEIGHT = "EDIT_HEIGHT";
	public static final String TARGET_WIDTH = "TARGET_WIDTH";
	public static final String TARGET_HEIGHT = "TARGET_HEIGHT";
	public static final String CUSTOM_TITLE = "CUSTOM_TITLE";
	public static final String MASK_SHARP_TYPE = "MASK_SHARP_TYPE";

	String singlePhotoPath;
	String targetPath;
	int editWidth;
	int editHeight;
	int targetWidth;
	int targetHeight;
	int maskSharpType;
	String customTitle = null;

	ViewGroup rootView;
	PortraitImageView portraitImage;
	RegionView regionView;

	int compressQuality;
	Handler handler;
	Intent intent;

	/**
	 * Set on the first save attempt, so later taps of the finish button do not start more
	 * SaveBitmapTasks.
	 */
	boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.photo_crop);
		// Extras are read before removeAllContentViews because it uses customTitle to choose the
		// title text.
		if(!readIntentExtras())
			finish();
		removeAllContentViews();

		new LoadBitmapTask().execute();
	}

	/**
	 * Edit size defaults to 800x800 and target size to 160x160. Returns true only when TARGET_PATH
	 * is present, and only then are maskSharpType and the JPEG quality of 80 set.
	 */
	private boolean readIntentExtras(){
		boolean ok = false;
		intent = getIntent();
		singlePhotoPath = intent.getStringExtra(SINGLE_PHOTO_PATH);
		targetPath = intent.getStringExtra(TARGET_PATH);
		editWidth = intent.getIntExtra(EDIT_WIDTH, 800);
		editHeight = intent.getIntExtra(EDIT_HEIGHT, 800);
		targetWidth = intent.getIntExtra(TARGET_WIDTH, 160);
		targetHeight = intent.getIntExtra(TARGET_HEIGHT, 160);
		customTitle = intent.getStringExtra(CUSTOM_TITLE);

		if(targetPath != null){
			maskSharpType = intent.getIntExtra(MASK_SHARP_TYPE, 0);
			compressQuality = 80;
			ok = true;
		}

		return ok;
	}

	@SuppressLint("NewApi")
	void removeAllContentViews(){
		this.setTitleLayoutVisibility(View.VISIBLE);
		this.setTitleBackgroundColor(getResources().getColor(R.color.half_transparent));
		if(TextUtils.isEmpty(this.customTitle))
			setTitle(getString(R.string.edit_head));
		else
			setTitle(this.customTitle);
		setTitleColor(Color.WHITE);
		setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		setTitleVisibility(View.VISIBLE);
		setSubTitleVisibility(View.GONE);
		setLeftButtonVisibility(View.VISIBLE);
		setRightButtonVisibility(View.VISIBLE);
		setLeftButtonText(R.string.od_title_cancel);
		setRightButtonText(R.string.od_title_finish);

		rootView = (ViewGroup) findViewById(R.id.photocrop_rootview);
		portraitImage = new PortraitImageView(this);
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onRightButtonClick() {
		// regionView exists only after the photo has loaded, so taps before then are ignored.
		if (null != regionView)
			startSave();
	}

	void startSave(){
		if (!saving) {
			saving = true;
			try{
				// Any OutOfMemoryError thrown while getting the region bitmap or starting the task
				// is caught here on the main thread and shown as a toast.
				new SaveBitmapTask().execute(regionView.getBitmap());
			}catch(OutOfMemoryError e){
				Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap>{

		/**
		 * 1 for OutOfMemoryError and 2 for any other exception during decode. It stays 0 when the
		 * decoder just returns null, which gets the third toast.
		 */
		private int loadErrorCode;

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);
		}

		protected Bitmap loadBitmap(Void... params){
			Bitmap bitmap = null;
			Point window = new Point();
			// The display's width and height in pixels are passed to the decoder along with the
			// photo path.
			getWindowManager().getDefaultDisplay().getSize(window);
			try{
				System.gc();
				bitmap = ImageUtils.decodeRotatedBitmap(singlePhotoPath, window.x, window.y);
			}catch (OutOfMemoryError e) {
				loadErrorCode = 1;
			} catch (Exception e) {
				loadErrorCode = 2;
			}
			return bitmap;
		}

		protected void onBitmapLoaded(Bitmap bitmap){
			if (bitmap != null) {
				portraitImage.setEditSize(editWidth, editHeight);
				portraitImage.setImageBitmap(bitmap);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The overlay is built after the image view has its edit size and bitmap. It is
				// added last so it draws above the photo, and both fill the root.
				regionView = new RegionView(PhotoCropActivity.this, portraitImage, targetWidth, targetHeight, maskSharpType);
				rootView.addView(portraitImage, params);
				rootView.addView(regionView, params);

				if(handler != null){
					handler.sendEmptyMessageDelayed(-1, 250);
				}
			} else {
				if(loadErrorCode == 1)
					Toast.makeText(PhotoCropActivity.this, "内存不足，加载失败", Toast.LENGTH_SHORT).show();
				else if(loadErrorCode == 2)
					Toast.makeText(PhotoCropActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(PhotoCropActivity.this, "图片加载失败，图片可能已损坏", Toast.LENGTH_SHORT).show();

				finish();
			}
		}
	}

	private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String>{

		@Override
		protected String doInBackground(Bitmap... params) {
			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSaveResult(result);
		}

		protected String saveInBackground(Bitmap... params){
			String photoPath;
			File sdcard = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(sdcard.getAbsolutePath());
			long blockSize = stat.getAvailableBlocks();
			// blockSize holds the count of free blocks on external storage. With one or none free,
			// the write is skipped and the marker "sdcardfull" is returned instead of a path.
			if(blockSize <= 1){
				photoPath = "sdcardfull";
			}else{
				photoPath = writeBitmapToFile(params[0]);
			}

			return photoPath;
		}

		/**
		 * result is the saved path, "sdcardfull", or null when the bitmap was null or writing
		 * failed. Only a real path sets RESULT_OK and closes the activity.
		 */
		protected void onSaveResult(String result){
			if ("oom".equals(result) || result == null) {
				Toast.makeText(PhotoCropActivity.this, "内存不足", Toast.LENGTH_SHORT).show();
			}  else if("sdcardfull".equals(result)){
				Toast.makeText(PhotoCropActivity.this, "SD卡空间不足", Toast.LENGTH_SHORT).show();
			}else {
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		}

		/**
		 * Returns targetPath once the JPEG has been compressed into it, or null for a null bitmap
		 * or an IOException. The stream is closed whenever it was opened.
		 */
		private String writeBitmapToFile(Bitmap bitmap){
			String photoPath = null;
			if (bitmap != null) {
				FileOutputStream fos = null;
				File file = new File(targetPath);
				try {
					if(!file.exists()){
						// Creates missing parent directories; the returned File is not checked, so
						// a failure shows up as an IOException from the FileOutputStream below.
						createNewFile(targetPath);
					}
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos);
					photoPath = targetPath;
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return photoPath;
		}
	}

	/**
	 * Creates an empty file at path, replacing any existing one, and returns it, or null for a
	 * null path or an IOException. Parent directories are made only when the last '/' is neither
	 * the first nor the last character. For "/sdcard/a/b.jpg" it is at index 9, giving
	 * "/sdcard/a"; for "/b.jpg" it is at 0 and nothing is made.
	 */
	public static File createNewFile(String path){
		File file = null;
		if(path != null){
			file = new File(path );
			try {
				if(!file.exists()){
					int index = path.lastIndexOf('/');
					if(index > 0 && index < (path.length()-1)){
						String dirPath = path.substring(0, index);
						File dirFile = new File(dirPath);
						if(!dirFile.exists()){
							dirFile.mkdirs();
						}
					}
				}else{
					file.delete();
				}

				file.createNewFile();
			} catch (IOException e) {
				file = null;
			}
		}
		return file;
	}
}
