/*
 * Hosts a WebView showing the feedback page and bridges the page's file-upload requests to the
 * system image picker. FEEDBACK_URL is fixed when the class is first initialized, appending the
 * encrypted account and device query from FeedbackUrlParams, so its timestamp and uid reflect that
 * moment for the rest of the process. FileChooserClient stores the page's callback in
 * fileCallbackLollipop and starts a chooser; onActivityResult later hands the picked image URI
 * back and clears the field. The header back button and the hardware back key share one rule: step
 * back in web history, otherwise close the activity.
 */
package com.tencent.gamenow.aisee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.gamenow.R;
import com.tencent.now.app.AppRuntime;

import java.io.File;

/**
 * 移动直播反馈页
 * android7.0以后不支持file://协议的uri
 */
public class FeedbackActivity extends Activity {

    /**
     * Request code shared by the chooser launch and the onActivityResult branch that completes
     * fileCallbackLollipop.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final String FEEDBACK_URL = "https://h5.aisee.qq.com/index?appId=YOUR_AISEE_APP_ID&pid=1&data="
            + FeedbackUrlParams.buildEncryptedQuery();

    private WebView webView;
    private TextView titleView;

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackLollipop;  // 大于Android5.0的回调
    private String cameraPhotoPath;

    /**
     * 打开反馈页
     */
    public static void startWebPage(Context activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_aisee);
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);   // 必须开启javascript
        webView.setWebChromeClient(new FileChooserClient());// 文件选择页面回调
        webView.loadUrl(FEEDBACK_URL);                      // 直接访问反馈页URL
        webView.getSettings().setBlockNetworkImage(false);

        // Android 5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // NEVER_ALLOW blocks every HTTP resource on an HTTPS page, so everything the feedback
            // page loads must come over HTTPS.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 禁用掉系统隐藏接口，防止远程代码执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface exists only from API 11, hence the HONEYCOMB check.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2) {
            if (fileCallback != null) {
                Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
        // 大于Android5.0的回调
        else if (requestCode == INPUT_FILE_REQUEST_CODE) {
            // Only answers a chooser this activity opened; a null field means nothing is pending.
            if (fileCallbackLollipop != null) {
                Uri[] results = null;
                // Cancel leaves results null, which tells the WebView no file was chosen; the
                // callback must still be invoked so the page can ask for a file again.
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // 如果是使用摄像头拍照
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        // 如果是使用图片选择器
                        String dataString = intent.getDataString();
                        // A result with no data URI leaves results null, the same as a cancel.
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                fileCallbackLollipop.onReceiveValue(results);
                // Cleared so a later result cannot deliver to a callback that has already been
                // answered.
                fileCallbackLollipop = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while history remains; otherwise the activity finishes and the
            // event still reaches the default handler.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 图片选择
     *
     */
    public class FileChooserClient extends WebChromeClient {
        /**
         * Returning true tells the WebView the app will answer valueCallback itself, later through
         * onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {

            // A still-pending earlier request is answered with null first, so the page is not left
            // waiting when a new picker replaces it.
            if (fileCallbackLollipop != null) {
                fileCallbackLollipop.onReceiveValue(null);
            }
            fileCallbackLollipop = valueCallback;

            // 创建拍照
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // 拍照文件未创建，拍照入口不加入选择页
                File photoFile = null;

                if (photoFile != null) {
                    Uri photoUri = null;
                    // android 7.0 适配
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoUri = Uri.fromFile(photoFile);
                    } else {
                        photoUri = FileProvider.getUriForFile(AppRuntime.getAppContext(), "com.tencent.gamenow.fileProvider", photoFile);
                    }
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    takePictureIntent = null;
                }
            }

            // 创建图片浏览页
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, and
            // the type limits it to images.
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // 创建图片选择页(含拍照和浏览)
            Intent chooserIntent;
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // Extra intents shown beside the image picker; an empty array gives a chooser offering
            // only the picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The header mirrors the document title reported by the page.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }
}
