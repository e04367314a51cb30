/*
 * Lets a page in an OfflineWebView take a photo and get it back as Base64. openCamera saves the
 * page's callback name, asks for camera permission and, once it is granted, starts the system
 * capture intent aimed at mTakePhotoPath. The hosting activity must forward its activity result to
 * finishOpenCamera as a Bundle holding resultCode and requestCode. finishOpenCamera decodes the
 * photo on a background thread and answers the saved callback with either a JSON object or an
 * error code. mCameraCallBack links the two halves, so a second openCamera before the result
 * arrives replaces the callback that will be answered.
 */
package com.tencent.gamenow.webview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.gamenow.R;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.now.storage.PermissionSettingsHelper;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.web.BaseWebActivity;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsModule;
import com.tencent.od.app.compress.ImageUtils;
import com.tencent.od.common.storage.StorageUtils;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaJavascriptInterface implements JsModule {

    /**
     * Request code given to startActivityForResult and checked again in finishOpenCamera, so the
     * forwarded Bundle must carry this same value.
     */
    public static final int CODE_CAMERA = 1;
    private Activity mActivity;
    private OfflineWebView mWebView;
    private String mCameraCallBack;
    /**
     * Fixed path read once in the constructor; each capture writes to and reads from this one
     * file.
     */
    private String mTakePhotoPath;

    /**
     * Only webView is checked for null. openCamera casts activity to BaseWebActivity, so any other
     * Activity type fails there with ClassCastException.
     */
    public MediaJavascriptInterface(Activity activity,OfflineWebView webView){
        if (webView == null){
            throw new RuntimeException("parameter can't be wrong!");
        }
        mTakePhotoPath = StorageUtils.getTakePhotoFile();
        mWebView = webView;
        mActivity = activity;
    }

    @JsApi
    public void openCamera(Map<String, String> map){
        mCameraCallBack = map.get("callback");
        ((BaseWebActivity) mActivity).requestPermission(Manifest.permission.CAMERA, 12, new BaseWebActivity.PermissionCallback() {
            @Override
            public void onDenied() {
                // On denial the page gets no callback at all. Cancel only closes the dialog, and
                // the other button opens this app's permission settings page.
                DialogUtils.createTwoBtnDialog(mActivity, "", "你已拒绝读取相机权限，请到应用权限中打开", mActivity.getString(R.string.permission_request_cancel), mActivity.getString(R.string.permission_request_goto_setting), new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn clickBtn) {
                        dialog.dismiss();
                    }
                }, new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn clickBtn) {
                        PermissionSettingsHelper.openSettings(mActivity, mActivity.getPackageName());//去打开权限设置
                        dialog.dismiss();
                    }
                }).showDialog(mActivity.getFragmentManager(), "phone_status_tip");
            }

            @Override
            public void onGranted() {
                openSelfCamera();
            }
        });
    }

    private void openSelfCamera(){
        // Without mounted external storage only a toast is shown, and the page's callback is never
        // answered.
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastHelper.show(mActivity.getString(R.string.camera_unavailable), false);
        } else {
            // start camera
            File file = new File(mTakePhotoPath);
            // The directory and an empty file are created only when the parent directory is
            // missing; otherwise the camera app creates the file itself. A failed mkdirs or
            // createNewFile returns without starting the camera, but an IOException is only logged
            // and the camera still starts.
            if (!file.getParentFile().exists()){
                if (!file.getParentFile().mkdirs()){
                    return;
                }
                try {
                    if ( !file.createNewFile() ){
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri uri;
            // Below API 24 a plain file Uri is used. From 24 on, the file is shared through
            // FileProvider, whose authority string must match the provider declared in the
            // manifest.
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(GameApplication.getContext(), "com.tencent.gamenow.fileProvider", file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用相机拍照
            // EXTRA_OUTPUT makes the camera app write the full image to the file instead of
            // returning a thumbnail in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mActivity.startActivityForResult(intent, CODE_CAMERA);
        }
    }

    /**
     * A null Bundle is ignored. Missing keys read as 0, which matches neither RESULT_OK (-1) nor
     * CODE_CAMERA (1), so nothing is sent back.
     */
    public void finishOpenCamera(Bundle drawableData){
        if (drawableData != null) {
            int resultCode = drawableData.getInt("resultCode");
            int requestCode = drawableData.getInt("requestCode");
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CODE_CAMERA) {
                    // An empty path or a missing file answers with code -1, the same code used
                    // when the user cancels.
                    if (TextUtils.isEmpty(mTakePhotoPath)) {
                        mWebView.callJsWithCode(mCameraCallBack, null, -1);
                    } else {
                        if ( !new File(mTakePhotoPath).exists()){
                            mWebView.callJsWithCode(mCameraCallBack, null, -1);
                            return;
                        }

                        // Decoding and Base64 encoding run off the UI thread, and only the success
                        // reply is posted back to the UI thread.
                        BackgroundTaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The reply below always reports 480 by 640, the same numbers
                                // passed here, whatever size the decoded bitmap actually has.
                                Bitmap bitmap = ImageUtils.decodeRotatedBitmap(mTakePhotoPath, 480, 640);
                                if (bitmap != null) {
                                    final String base64 = ImageUtils.bitmapToBase64(bitmap);
                                    if (!TextUtils.isEmpty(base64)) {
                                        // Removes the line breaks the Base64 text may contain, so
                                        // the image goes into the JSON as one unbroken string.
                                        final String imageData = base64.replaceAll("\n", "");
                                        BackgroundTaskRunner.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("image", imageData);
                                                    jsonObject.put("type", "jpg");
                                                    jsonObject.put("width", 480);
                                                    jsonObject.put("height", 640);
                                                    mWebView.callJs(mCameraCallBack, jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // Returning here skips the 199 failure reply once the
                                        // success reply has been scheduled.
                                        return;
                                    }
                                }
                                // Reached when the bitmap is null or the Base64 string is empty.
                                // This reply is sent from the background thread, unlike the
                                // success path.
                                mWebView.callJsWithCode(mCameraCallBack, null, 199);
                            }
                        });
                    }
                }
            } else if (requestCode == CODE_CAMERA){//cancel
                // Any non-OK result for the camera request, such as the user backing out, answers
                // with -1.
                mWebView.callJsWithCode(mCameraCallBack, null, -1);
            }
        }

    }


    /**
     * Both lifecycle hooks are empty: nothing is set up or released when the JS side is created or
     * destroyed.
     */
    @Override
    public void onJsCreate() {
    }

    @Override
    public void onJsDestroy() {
    }
}
