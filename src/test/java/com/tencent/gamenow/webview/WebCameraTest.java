/*
 * Tests the web bridge's openCamera call. The page's bridge request starts an image-capture
 * intent, and the test acts as the camera by writing a JPEG into the file the app shared. It then
 * delivers the activity result and reads the JSON answer the bridge hands back to the page. A
 * cancelled capture must answer with code -1.
 */
package com.tencent.gamenow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.tencent.gamenow.AppHost;
import com.tencent.now.app.web.WebPageTest;
import com.tencent.od.common.storage.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A web page asks for a photo (media/openCamera) and gets it back as base64 JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebCameraTest {
    @Test
    public void openCameraReturnsThePhotoToThePage() throws Exception {
        // Set before the page opens, so the capture request finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity page = WebPageTest.openWeb(WebPageTest.logIn(), WebPageTest.PAGE);
        // The last script run on the web view before the bridge call, handed to answer() below as
        // the point after which the page's reply is read.
        String before = shadowOf(WebPageTest.web(page)).getLastEvaluatedJavascript();
        WebPageTest.navigate(page, "jsbridge://media/openCamera?callback=onPhoto");
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera app takes a picture into the file the app shared with it (the host's
        // ParcelFileDescriptor can't be closed on this JVM, so it writes the shared file itself)
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(StorageUtils.getTakePhotoFile());
        // The app shares the photo file through a content URI whose last segment is the file's own
        // name, so the test can write that same file directly.
        assertEquals("content", out.getScheme());
        assertEquals(file.getName(), out.getLastPathSegment());
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream os = new FileOutputStream(file)) {
            // Native graphics mode makes this write real JPEG data, at quality 90, for the 640x480
            // blue picture.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // With no data intent, the photo can only come from the file written above.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject answer = WebPageTest.answer(page, before);
        assertNotNull(answer);
        assertEquals(0, answer.getInt("code"));
        assertEquals("jpg", answer.getJSONObject("result").getString("type"));
        byte[] jpeg = Base64.decode(answer.getJSONObject("result").getString("image"), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the base64 image must decode to a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // the user backs out of the camera: the page hears -1
        before = shadowOf(WebPageTest.web(page)).getLastEvaluatedJavascript();
        WebPageTest.navigate(page, "jsbridge://media/openCamera?callback=onPhoto2");
        camera = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(-1, WebPageTest.answer(page, before).getInt("code"));
    }
}
