/*
 * Lets the user pick a live-room cover by camera or album, crops it to a square, uploads it as a
 * Base64 form post and shows the result in the cover view. The host activity calls init first,
 * then setAuthData or setRoomInfo with room and cover ids. It calls selectCover when the user
 * wants a new cover and forwards its own onActivityResult here. An album or camera result
 * (101/102) passes a size check, goes to PhotoCropActivity (104), then to uploadCover on a
 * background thread, whose outcome comes back to the UI thread as the callback, an animation or an
 * error dialog. Upload state feeds RoomState, where state 0 marks the room live.
 */
package com.tencent.gamenow.startlive;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.gamenow.R;
import com.tencent.gamenow.ui.SlidingDialogFragment;
import com.tencent.gamenow.ui.SlidingDialogManager;
import com.tencent.gamenow.util.ConnectionPoolHolder;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.misc.utils.DisplayOptionsCache;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.QTXProgressDialog;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.web.cookie.CookieHelper;
import com.tencent.now.framework.login.HexUtils;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.od.app.compress.ImageUtils;
import com.tencent.od.app.profilecard.PhotoCropActivity;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.common.storage.StorageUtils;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于支持开播页封面预览设置功能, 并自动进行上传
 */
public class LiveCoverUpdater {
    /**
     * Target of every cover image: default background, user avatar, loaded room cover and the
     * newly uploaded bitmap; animateCover also fades and flips it.
     */
    private ImageView mCoverView;
    /**
     * Host activity; launches pickers and dialogs and must forward its activity results to
     * onActivityResult.
     */
    private Activity mActivity = null;
    /**
     * Created lazily by selectCover and then reused.
     */
    protected SlidingDialogManager mPhotoDialog;
    /**
     * Gets focus and the soft keyboard once the upload animation ends.
     */
    private EditText mInputView;
    private CoverCallback mCallback;
    /**
     * Picker labels in order: index 0 starts the camera and index 1 the album in selectCover.
     */
    protected String[] mPickerOptions;
    /**
     * Path of the cropped image from the crop screen; the background upload reads it, then the UI
     * thread decodes it for display.
     */
    private String mLocalPath = "";
    /**
     * File the camera writes into; set by init and read back when request 102 returns.
     */
    private String mCameraPath;
    /**
     * Room id and cover id. A roomId of 0 blocks uploads, and a logoId of 0 means no existing
     * cover is loaded. The upload response's timestamp replaces logoId.
     */
    private AuthChecker.AuthData mAuthData = new AuthChecker.AuthData();
    private boolean mNeedUpload = false;
    // 0: cover available, 1: cover missing
    private int uploadState = 0;
    /**
     * Kept so a later showProgress(false) can cancel it; each showProgress(true) replaces the
     * reference.
     */
    private QTXProgressDialog mProgressDialog;

    /**
     * Fallback drawable, used as background when there is no room or loading fails, and as
     * placeholder for image loads.
     */
    private int mDefaultRes = R.drawable.default_cover;


    /**
     * Must run before any other method, because the others dereference the activity, views and
     * camera path stored here.
     */
    public void init(Activity act, ImageView coverView, EditText inputView,
            CoverCallback callback) {
        mActivity = act;
        mCoverView = coverView;
        mCallback = callback;
        mInputView = inputView;
        mPickerOptions = new String[] {mActivity.getString(R.string.photograph),
                mActivity.getString(R.string.select_from_album)};
        mCameraPath = StorageUtils.getTakePhotoFile();
    }

    /**
     * Keeps the given object itself, so later setRoomInfo calls change it in place; view work is
     * posted to the UI thread, so this may be called from any thread.
     */
    public void setAuthData(AuthChecker.AuthData data) {
        mAuthData = data;
        Logger2.info("StartLive|CoverUpdate", "run, roomid : " + mAuthData.roomId +" logoId= " + mAuthData.logoId);
        BackgroundTaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // No room yet: show the default cover as background.
                if (mAuthData.roomId == 0) {
                    mCoverView.setBackgroundResource(mDefaultRes);
                }

                // A nonzero cover id means a cover exists. The avatar is requested first, only
                // when the host is StartLiveActivity2, and then the room cover request is issued
                // against the same view.
                if (mAuthData.logoId != 0) {
                    Logger2.info("StartLive|CoverUpdate", "run, roomid : " + mAuthData.roomId +" logoId= ---111 " + mAuthData.logoId);
                    if (mActivity != null && mActivity instanceof StartLiveActivity2) {
                        String logoUrl = AccountManager.getInstance().getUserInfo().getLogoUrl();
                        Logger2.info("StartLive|CoverUpdate", "user avatar logoUrl: " + logoUrl);
                        ImageLoader.getInstance().displayImage(logoUrl, mCoverView,
                                DisplayOptionsCache.getDisplayOptions(mDefaultRes), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        Logger2.warn("StartLive|CoverUpdate", "load user avatar logo url faild!!!");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        Logger2.info("StartLive|CoverUpdate", "load user avatar logo url onLoadingComplete!!!");
                                    }
                                });
                    }

                    loadCoverUrl();
                }
            }
        });
    }

    /**
     * Ignored when roomId is 0, so a missing room never overwrites known ids; otherwise both
     * fields change on the current auth object.
     */
    public void setRoomInfo(long roomId, long CoverId) {
        if (roomId != 0) {
            this.mAuthData.roomId = roomId;
            this.mAuthData.logoId = CoverId;
        }
    }

    /**
     * Shows the two-option picker; nothing is shown unless the host is a FragmentActivity.
     */
    public void selectCover() {
        if (mPhotoDialog == null) {
            mPhotoDialog = new SlidingDialogManager();
        } else {
            // An earlier dialog is dismissed before a new one is shown, so only one is open at a
            // time.
            mPhotoDialog.dismissDialog();
        }

        if (mActivity instanceof FragmentActivity) {
            mPhotoDialog.show(mActivity.getFragmentManager(), mPickerOptions, new SlidingDialogFragment.ItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    // Camera path: needs mounted external storage and an existing output file
                    // before the capture intent goes out; if the file cannot be prepared, it
                    // returns without notice.
                    if (index == 0) {
                        if (!StorageUtils.isExternalStorageMounted()) {
                            ToastHelper.show(mActivity.getString(R.string.camera_unavailable), false, 0);
                            return;
                        }

                        File file = new File(mCameraPath);
                        if (!file.exists()) {
                            File parent = file.getParentFile();
                            parent.mkdirs();
                            if (!parent.exists()) {
                                return;
                            }
                            try {
                                if (!file.createNewFile()) {
                                    return;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Uri uri;
                        // Below API 24 a file uri is passed; from 24 on a FileProvider content uri
                        // is used, since handing file uris to other apps throws there.
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.fromFile(file);
                        } else {
                            uri = FileProvider.getUriForFile(AppRuntime.getAppContext(), "com.tencent.gamenow.fileProvider", file);
                        }
                        // The camera writes into the uri given as EXTRA_OUTPUT, and request code
                        // 102 routes the result back.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // camera request
                        mActivity.startActivityForResult(intent, 102);
                    } else if (index == 1) {
                        // Album path: asks for exactly one photo, flagged as a head-image
                        // selection.
                        Intent intent = new Intent(mActivity, AlbumListActivity.class);
                        intent.putExtra("SELECT_FOR_HEAD", true);
                        intent.putExtra("MAX_SELECT_PHOTO", 1);
                        // album request
                        AlbumListActivity.startActivityPortrait(mActivity, intent, 101);
                    }
                }
            });
        }
    }

    /**
     * Receives the host's forwarded results; anything but RESULT_OK, including a cancelled camera
     * or crop, is ignored.
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 101: album, 102: camera, 104: crop
        if (requestCode == 101 && data != null) {
            // Only the first chosen path is used.
            List<String> photoList = data.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
            if (photoList != null && photoList.size() > 0) {
                // Rejected only when both sides are under 320: 300x300 shows the error, while
                // 300x500 goes on to cropping. A null size also goes on.
                Point point = ImageUtils.getImageSize(photoList.get(0));
                if (point != null
                    && (point.x < 320 && point.y < 320)) {
                    showErrorTips(mActivity, R.string.upload_photo_error_tips);
                } else {
                    // Sends the photo to a square 641x641 crop that writes to the edit-photo file;
                    // its result comes back as request 104.
                    Intent intent = new Intent(mActivity, PhotoCropActivity.class);
                    intent.putExtra("SINGLE_PHOTO_PATH", photoList.get(0));
                    intent.putExtra("TARGET_PATH", StorageUtils.getEditPhotoFile());
                    intent.putExtra("MASK_SHARP_TYPE", 1);
                    intent.putExtra("EDIT_WIDTH", 641);
                    intent.putExtra("EDIT_HEIGHT", 641);
                    intent.putExtra("TARGET_WIDTH", 641);
                    intent.putExtra("TARGET_HEIGHT", 641);
                    intent.putExtra("CUSTOM_TITLE", mActivity.getString(R.string.edit_cover));
                    mActivity.startActivityForResult(intent, 104);
                }
            }
        } else if (requestCode == 102) {
            // The camera returns no data here, so the photo is read from mCameraPath, which must
            // exist.
            if (!mCameraPath.isEmpty() && new File(mCameraPath).exists()) {
                Point point = ImageUtils.getImageSize(mCameraPath);
                if (point != null
                    && (point.x < 320 && point.y < 320)) {
                    showErrorTips(mActivity, R.string.upload_photo_error_tips);
                } else {
                    Intent intent = new Intent(mActivity, PhotoCropActivity.class);
                    intent.putExtra("SINGLE_PHOTO_PATH", mCameraPath);
                    intent.putExtra("TARGET_PATH",
                            StorageUtils.getEditPhotoFile());
                    intent.putExtra("MASK_SHARP_TYPE", 1);
                    intent.putExtra("EDIT_WIDTH", 641);
                    intent.putExtra("EDIT_HEIGHT", 641);
                    intent.putExtra("TARGET_WIDTH", 641);
                    intent.putExtra("TARGET_HEIGHT", 641);
                    intent.putExtra("CUSTOM_TITLE", mActivity.getString(R.string.edit_cover));
                    mActivity.startActivityForResult(intent, 104);
                }
            }
        } else if (requestCode == 104 && data != null) {
            // The crop output path is kept in mLocalPath for uploadCover and the later display
            // step; the upload starts only if that file exists.
            mLocalPath = data.getStringExtra("TARGET_PATH");
            if (mLocalPath != null) {
                File retFile = new File(mLocalPath);
                if (retFile.exists()) {
                    uploadCover();
                }
            }
        }

    }



    /**
     * Single-button dialog showing the given string; its button only dismisses it.
     */
    public void showErrorTips(Activity act,int resStr) {
        CustomizedDialog errorTips
                = DialogUtils.createOneBtnDialog(act, null, act.getString(resStr),
                act.getString(R.string.ok_btn),
                new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn which) {
                        dialog.dismiss();
                    }
                });
        errorTips.show();
    }

    /**
     * State 0 also marks the room live in RoomState; state 1 changes nothing there.
     */
    private void setUploadState(int state) {
        uploadState = state;
        if (uploadState == 0) {
            RoomState.getInstance().setLive(true);
        }
    }


    /**
     * Loads the existing room cover for the current ids into the cover view. Success sets state 0;
     * failure restores the default background, sets state 1 and shows an error dialog.
     */
    private void loadCoverUrl() {
        // 640 is passed as the size argument for the room image URL.
        final String url = RoomUrlBuilder.getRoomImageUrl(mAuthData.roomId,
                                                          640, mAuthData.logoId);
        Logger2.info("StartLive|CoverUpdate", "update logoUrl: " + url);
        ImageLoader.getInstance().displayImage(url, mCoverView, DisplayOptionsCache.getDisplayOptions(mDefaultRes), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) { }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                mCoverView.setBackgroundResource(mDefaultRes);
                setUploadState(1);
                showErrorTips(mActivity, R.string.start_live_get_cover_fail);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mNeedUpload = true;
                setUploadState(0);
            }
        });
    }

    // 上传封面图片到房间
    private void uploadCover() {

        // Without a room id nothing is sent; the state becomes 1 and a toast appears.
        if (mAuthData.roomId == 0) {
            setUploadState(1);
            ToastHelper.show(mActivity.getString(R.string.start_live_alert_roomid),
                    false);
            return;
        }
        // Shown before the background work starts; closed by onUploadFailed or after a successful
        // decode.
        showProgress(true);

        // Network and file reads run off the UI thread; every view change below is posted back
        // with runOnUiThread.
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.error("StartLive|CoverUpdate", "mLocalPaht= " + mLocalPath +" roomId = " + mAuthData.roomId);
                    OkHttpClient client = ConnectionPoolHolder.createClient();
                    client.retryOnConnectionFailure();


                    // Form fields: the room id, the whole cropped file as Base64 text, and the bkn
                    // token computed from the skey.
                    FormBody reqBody = new FormBody.Builder()
                                                  .add("roomid", String.valueOf(mAuthData.roomId))
                                                  .add("pic", encodeFileBase64(mLocalPath))
                                                  .add("bkn", String.valueOf(computeBkn()))
                                                  .build();

                    String url = "";
                    // isTestEnv picks the test or production endpoint; the Host and Referer
                    // headers below follow the same choice.
                    if (CommonConfig.isTestEnv) {
                        url = "http://test.stream.example/cgi-bin/live/web/user/upload_room_pic_base64";
                    } else {
                        url = "http://stream.example/cgi-bin/live/web/user/upload_room_pic_base64";
                    }

                    String host = CommonConfig.isTestEnv ? "test.stream.example" : "stream.example";
                    String ref = CommonConfig.isTestEnv ? "http://test.stream.example" : "http://stream.example";

                    // The request URL first goes through HostNameResolver.resovleURL; the cookie
                    // string is built from the unresolved URL and the domain name.
                    Request request = new Request.Builder()
                                              .url(HostNameResolver.resovleURL(url))
                                              .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                              .addHeader("Referer", ref)
                                              .addHeader("Host", host)
                                              .addHeader("Cookie", CookieHelper.buildCookieString(url, "stream.example"))
                                              .post(reqBody)
                                              .build();
                    // Start time for the elapsed-time log and report on success.
                    long begin = System.currentTimeMillis();
                    Logger2.info("LivePrepare", "upload cover, url:" + url);
                    new ReportBuilder().setModule("Host").setAction("uploadRoomImg").send();
                    Response response = client.newCall(request).execute();
                    String body = response.body().string();
                    Logger2.debug("CoverUpdate", "CoverUpdate upload response body : " + body);
                    // Success needs both a 2xx HTTP status and retcode 0 in the JSON body; a body
                    // without retcode throws and ends in the catch.
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(body);

                        final int resultCode = jsonObject.getInt("retcode");
                        if (resultCode == 0) {
                            Logger2.info("StartLive|CoverUpdate", "upload success");
                            // The server timestamp becomes the new logoId, so a later loadCoverUrl
                            // asks for the uploaded cover.
                            if (jsonObject.has("timestamp")) {
                                mAuthData.logoId = jsonObject.getLong("timestamp");
                            }
                            mNeedUpload = true;
                            setUploadState(0);
                            // On the UI thread this notifies the callback and decodes the cropped
                            // file; only if decoding gives a bitmap does it close the progress
                            // dialog and play the flip animation.
                            BackgroundTaskRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = null;
                                    if (mCallback != null)
                                        mCallback.onResult(true);

                                    // OutOfMemoryError or a missing file leaves bitmap null, so
                                    // the animation step is skipped.
                                    FileInputStream fis = null;
                                    try {
                                        fis = new FileInputStream(new File(mLocalPath));
                                        bitmap = BitmapFactory.decodeStream(fis);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    if (fis != null) {
                                        try {
                                            fis.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (bitmap != null) {
                                        if (mCallback != null)
                                            mCallback.onResult(true);
                                        showProgress(false);
                                        animateCover(bitmap);
                                    }

                                }
                            });
                            // An optional result.url is stored in RoomState as the cover URL.
                            if (jsonObject.has("result")) {
                                if (jsonObject.getJSONObject("result").has("url")) {
                                    RoomState.getInstance().setCoverUrl(
                                            jsonObject.getJSONObject("result").getString("url"));
                                }
                            }
                            new ReportBuilder().setModule("pic").setAction("change").send();
                            Logger2.info("LivePrepare", "upload cover succ, elapse=" + (System.currentTimeMillis() - begin));
                            new ReportBuilder().setModule("Host").setAction("uploadRoomImgSucc").put("obj1", System.currentTimeMillis() - begin).send();
                        } else {
                            Logger2.info("StartLive|CoverUpdate", "upload fail");
                            onUploadFailed(resultCode);
                            Logger2.info("LivePrepare", "upload cover return error, resultCode=" + resultCode);
                        }
                    } else {
                        Logger2.info("StartLive|CoverUpdate", "upload fail");
                        // The HTTP status becomes the reported error code; -3 is kept only when
                        // there is no response object.
                        int errorCode = -3;
                        if (response != null) {
                            errorCode = response.code();
                        }

                        onUploadFailed(errorCode);
                        Logger2.info("LivePrepare", "upload cover return error, errorCode=" + errorCode);
                    }
                    response.body().close();

                } catch (Exception e) {
                    Logger2.info("StartLive|CoverUpdate", "upload exception");
                    e.printStackTrace();
                    // Any exception, such as an IO error, a bad JSON body or a failed file read,
                    // is reported with code 1000005.
                    onUploadFailed(1000005);
                    Logger2.info("LivePrepare", "upload cover exception, exceptionCode=1000005");
                } finally {
                    // Posted on every path, after any success runnable, to set the cover view back
                    // to full opacity.
                    BackgroundTaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCoverView.setAlpha(1.0f);
                        }
                    });
                }

            }
        });

    }


    /**
     * Reads the whole file into one array sized by File.length() and returns it Base64-encoded; an
     * empty file gives an empty array.
     */
    private String encodeFileBase64(String filePath) throws IOException {
        File dest = new File(filePath);
        InputStream ins = new java.io.FileInputStream(dest);
        long destLength = dest.length();
        if (destLength > Integer.MAX_VALUE) { // can not create that array
            throw new IOException("Could not read too large file " + destLength);
        }
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) destLength];
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the offset advances until the array is full;
        // -1 at end of file ends the loop early only if the file is shorter than its reported
        // length.
        while (offset < bytes.length
               && (numRead = ins.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + dest.getName());
        }
        // Close the input stream and return bytes
        ins.close();

        // Base64 encode bytes array and return
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 计算 bkn
     *
     * @return String 返回 bkn 字符串, 如果没有 skey 则返回null
     */
    private String computeBkn() {
        String bknStr = null;
        byte[] skey = AppRuntime.getAccount().getSkey();
        if(skey != null) {
            String skeyStr = HexUtils.toHex(skey); // byte[]转成String
            // djb2-style hash over the hex form of the skey, where each step computes hash*33 +
            // char; for the one-char string "a" that is 5381*33 + 97 = 177670.
            int hash = 5381;
            for (int i = 0, len = skeyStr.length(); i < len; ++i) {
                hash += (hash << 5) + skeyStr.charAt(i);
            }

            // Masking with 2147483647 clears the sign bit, so an int sum that overflowed still
            // gives a non-negative decimal string.
            bknStr = String.valueOf(hash & 2147483647);
        }
        return bknStr;
    }

    /**
     * Called from the upload thread. Dialog work is posted to the UI thread, while the report and
     * monitor calls run on the calling thread.
     */
    private void onUploadFailed(final int errorCode) {
        BackgroundTaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                // 失败就只弹框
                if (mActivity != null) {
                    showErrorTips(mActivity, R.string.start_live_upload_cover_fail);
                }
            }
        });

        // The error code is a server retcode, an HTTP status, -3 or 1000005, depending on which
        // path failed.
        new ReportBuilder().setModule("Host").setAction("uploadRoomImgFail").put("obj1", errorCode).send();

        new MonitorBuilder()
                .setCmd(61451)
                .setAttrId(2231173)
                .put("desc", "upload face failed")
                .report();
    }

    /**
     * Fades the cover out while turning it on Y from 180 to 0 degrees over 300 ms. It then shows
     * the new bitmap at full opacity and gives the input focus and the soft keyboard.
     */
    private void animateCover(final Bitmap bm) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mCoverView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mCoverView, "rotationY", 180f, 0f));

        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset because the fade ends at 0; without it the new image would stay invisible.
                mCoverView.setAlpha(1.0f);
                mCoverView.setImageBitmap(bm);
                mInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputView, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * true opens a new timed progress dialog and keeps its reference; false cancels the last one
     * kept, if any.
     */
    public void showProgress(boolean show) {
        if (show) {
            mProgressDialog = QTXProgressDialog.showTimed(mActivity, "", 10.0F);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        }
    }

    /**
     * Receives true after a successful upload, called on the UI thread.
     */
    public interface CoverCallback {
        void onResult(boolean success);
    }
}
