/*
 * Lets the user compose a live-stream overlay from draggable text and image layers, at most five
 * and three, placed in two FrameLayout containers inside overlayContainer, and persists it per
 * room timestamp. Each layer is a DragLayout tracked in textLayouts or imageLayouts; its callbacks
 * keep scaling handles on one layer at a time and hide the toolbar views in controlViews while a
 * layer is touched. Layer content arrives through onActivityResult for request codes 1002 (new
 * text), 1003 (picked photo) and 1004 (edited text). Saving renders the canvas to a bitmap,
 * publishes it through OverlayBitmapHolder, writes it to getUserOverlayImgPath and writes a JSON
 * layout config; onCreate reads that config back to rebuild the layers, so save and load must
 * resolve the same RoomState timestamp.
 */
package com.tencent.gamenow.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.FileUtils;
import com.tencent.gamelivemedia.rtmpsdk.overlay.OverlayBitmapHolder;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.overlay.OverlayAddTextDialogActivity;
import com.tencent.gamenow.live.overlay.OverlayTipDialog;
import com.tencent.gamenow.ui.DragLayout;
import com.tencent.gamenow.util.BitmapUtils;
import com.tencent.gamenow.util.RoomState;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑Overlay界面
 * 可以编辑文字和图片及对应的属性，并且保存
 */
public class LiveOverlayEditActivity extends Activity implements View.OnClickListener, DragLayout.DragLayoutCallBack
{
    /**
     * DEFAULT_TEXT_COLOR is the fallback when a text dialog result carries no color extra; the
     * add-text path converts a literal 20 dp to pixels rather than reading DEFAULT_TEXT_SIZE_DP.
     */
    public static final int DEFAULT_TEXT_SIZE_DP = 20;
    public static final int DEFAULT_TEXT_COLOR = 0xffffffff;

    /**
     * Root folder on external storage for saved overlay images; getUserOverlayImgPath appends a
     * per-timestamp folder and OVERLAY_FILE_NAME.
     */
    public static final String OVERLAY_IMG_SAVE_DIR =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/gamenow/overlayimg/";

    public static final String OVERLAY_FILE_NAME = "overlayimg.png";


    private TextView addTextButton;
    private RelativeLayout overlayContainer;
    private TextView saveButton;
    private FrameLayout textContainer;
    private FrameLayout imageContainer;
    /**
     * Layer last double-clicked; request 1004 results are applied to it, so it must be set before
     * the text editor is opened.
     */
    private DragLayout editingLayout;

    /**
     * Text and image layers live in separate lists and containers; list sizes enforce the 5-text
     * and 3-image limits, and list order is the order written to and read from the JSON config.
     */
    private List<DragLayout> textLayouts = new ArrayList<DragLayout>(); // 添加的文字图层集合
    private List<DragLayout> imageLayouts = new ArrayList<DragLayout>(); // 添加的图片图层集合

    /**
     * Toolbar views hidden while a layer is being touched and shown again when the touch ends.
     */
    private List<View> controlViews = new ArrayList<View>(); // 需要操作显示与消失的按钮view

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_overlay_edit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        // Views must be bound before loadLayoutConfig, which adds restored layers into
        // textContainer and imageContainer.
        initViews();

        loadLayoutConfig(); // 加载配置
    }

    /**
     * 初始化Views
     */
    private void initViews()
    {
        addTextButton = (TextView) findViewById(R.id.live_overlay_add_text_text);
        overlayContainer = (RelativeLayout) findViewById(R.id.live_overlay_container_layout);

        textContainer = (FrameLayout) findViewById(R.id.text_container);
        imageContainer = (FrameLayout) findViewById(R.id.image_container);

        saveButton = (TextView) findViewById(R.id.live_overlay_save_btn);
        View backButton = findViewById(R.id.live_overlay_back_btn);
        View tipView = findViewById(R.id.tv_tip);
        View addImageView = findViewById(R.id.live_overlay_add_img_text);

        backButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Tapping the canvas outside any layer lands in onClick and clears every layer's scaling
        // handles.
        overlayContainer.setOnClickListener(this);

        // 工具按钮集合
        controlViews.add(addTextButton);
        controlViews.add(saveButton);
        controlViews.add(backButton);
        controlViews.add(tipView);
        controlViews.add(addImageView);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.live_overlay_back_btn: // 返回

                finish();

                break;
            case R.id.live_overlay_add_text_text: // 添加文字

                // Checked before launching the dialog: with sizes 0 to 4 the dialog opens, so at
                // most five text layers exist; a sixth attempt only shows a toast.
                if(textLayouts.size() >=5) // 最多添加5次文字
                {
                    showShortToast("最多添加5次文字");
                    return;
                }

                // 跳转到添加文字页面
                Intent addTextIntent = new Intent(this, OverlayAddTextDialogActivity.class);
                // Request code 1002 is matched in onActivityResult to create a new centered text
                // layer.
                startActivityForResult(addTextIntent, 1002);

                break;
            case R.id.live_overlay_add_img_text: // 添加图片

                // Same limit pattern as text: sizes 0 to 2 pass, so at most three image layers
                // exist.
                if(imageLayouts.size() >=3)
                {
                    showShortToast("最多添加3次图片");
                    return;
                }

                Logger2.debug("overlay_edit", "手机型号： " + Build.MODEL + " 系统版本：" + Build.VERSION.RELEASE);

                Intent intent = new Intent(this, AlbumListActivity.class);
                intent.putExtra("MAX_SELECT_PHOTO", 1); // 选择一张
                // Request code 1003 returns the picked path list; only its first entry is used.
                AlbumListActivity.startActivityPortrait(this, intent, 1003);

                break;
            case R.id.tv_tip: // 提示

                OverlayTipDialog dialog = new OverlayTipDialog();
                dialog.show(getFragmentManager(), "");

                break;
            case R.id.live_overlay_container_layout: // 点击画布

                disableAllScaling(); // 禁用所有图层的拉伸
                break;
            case R.id.live_overlay_save_btn: // 保存

                // All layers leave scaling mode before the canvas is captured and the config
                // written.
                disableAllScaling(); // 先禁用所有拉伸点

                // With no layers the shared overlay bitmap and the stored image are cleared, but
                // the config is still written, so a later load restores an empty canvas instead of
                // older layers.
                if (textLayouts.size() == 0 && imageLayouts.size() == 0)
                {

                    // 如果没有文字和图片，则清空Overlay图片
                    OverlayBitmapHolder.setOverlayBitmap(null);

                    // 删除本地保存的图片
                    deleteLocalOverlayImage();

                    saveLayoutConfig(); // 保存文字、图片配置
                }
                else
                {
                    // Snapshot of overlayContainer with all its layers, shared through
                    // OverlayBitmapHolder and written to the per-timestamp image path.
                    Bitmap bitmap = captureOverlayBitmap(); // 截图

                    OverlayBitmapHolder.setOverlayBitmap(bitmap);

                    // 保存本地图片
                    BitmapUtils.saveBitmap(bitmap, getUserOverlayImgPath());

                    // 保存每个图层的view的宽高、margin、gravity、添加的文字和图片的配置
                    saveLayoutConfig();
                }

                showLongToast("保存成功");

                break;
        }
    }


    /**
     * 本地保存的图片地址
     */
    public static String getUserOverlayImgPath()
    {
        // Example: if getTimestamp() yields 42, the path is OVERLAY_IMG_SAVE_DIR followed by
        // "42/overlayimg.png", so each timestamp keeps its own image.
        return OVERLAY_IMG_SAVE_DIR + RoomState.getInstance().getTimestamp() + "/" + OVERLAY_FILE_NAME;
    }

    /**
     * 没有图层时删除本地保存的图片
     */
    private void deleteLocalOverlayImage()
    {
        // A missing file is not an error; only a failed delete of an existing file is logged as
        // one.
        File file = new File(getUserOverlayImgPath());
        if(file.exists())
        {
            if(file.delete())
                Logger2.debug("overlay_edit", "本地Overlay img删除成功");
            else
                Logger2.error("overlay_edit","本地Overlay img删除失败");
        }

    }

    /**
     * 保存图片、文字图层配置
     */
    private void saveLayoutConfig()
    {
        // Written file shape: {textArray:[...], imageArray:[...]}, each entry holding size,
        // margins, gravity and either text fields or an image path.
        JSONObject root = new JSONObject(); // 总配置文件信息

        JSONArray textLayoutArray = new JSONArray();  // 文字数组
        JSONArray imageLayoutArray = new JSONArray(); // 图片数组

        try
        {
            // The arrays are attached to root while still empty; root keeps these same array
            // objects, so entries added below appear in the written file.
            root.put("textArray", textLayoutArray);
            root.put("imageArray", imageLayoutArray);

            for (DragLayout textLayout : textLayouts)
            {
                JSONObject textObj = textLayoutToJson(textLayout);
                textLayoutArray.put(textObj);
            }

            for (DragLayout imgLayout : imageLayouts)
            {
                JSONObject imgObj = imageLayoutToJson(imgLayout);
                imageLayoutArray.put(imgObj);
            }

        }
        catch (JSONException e)
        {
            // A JSONException here stops adding further layers, but the file is still written
            // afterward with whatever was collected.
            e.printStackTrace();
        }

        // 保存配置文件
        FileUtils.writeJsonFile(root, DragLayout.UI_CONFIG_DIR + RoomState.getInstance().getTimestamp() + "/uiconfig.json");
    }


    /**
     * imageview json封装存储格式
     */
    private JSONObject imageLayoutToJson(DragLayout imgLayout)
    {
        // Width and height are the laid-out pixel sizes at save time; margins and gravity come
        // from the FrameLayout params set when the layer was added or restored.
        JSONObject imgObj = new JSONObject(); // 图片View的配置信息（宽、高、左边距、topMargin）
        try
        {
            // The cast holds because every image layer is added to imageContainer, a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();

            imgObj.put("width", imgLayout.getWidth());
            imgObj.put("height", imgLayout.getHeight());
            imgObj.put("marginLeft", params.leftMargin);
            imgObj.put("marginTop", params.topMargin);
            imgObj.put("layout_gravity", params.gravity);
            imgObj.put("imagePath", imgLayout.getBitmapPath());
        }
        catch (JSONException e)
        {
            // A failed put leaves a partial object that is still appended; on load,
            // restoreImageLayout skips it when a key is missing.
            e.printStackTrace();
        }

        return imgObj;
    }

    /**
     * 文本格式
     */
    private JSONObject textLayoutToJson(DragLayout textLayout)
    {
        JSONObject textObj = new JSONObject(); // 文字View的配置信息（宽、高、左边距、topMargin）
        try
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textLayout.getLayoutParams();

            textObj.put("width", textLayout.getWidth());
            textObj.put("height", textLayout.getHeight());
            textObj.put("marginLeft", params.leftMargin);
            textObj.put("marginTop", params.topMargin);
            textObj.put("layout_gravity", params.gravity);
            // Text color and size are saved as DragLayout reports them and passed back unchanged
            // to addTextView on load.
            textObj.put("text", textLayout.getText());
            textObj.put("textColor", textLayout.getTextColor());
            textObj.put("textSize", textLayout.getTextSize());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return textObj;
    }

    /**
     * 加载配置文件
     */
    private void loadLayoutConfig()
    {
        // Returns early with no layers when the file cannot be read; the path matches the one
        // saveLayoutConfig writes, both keyed by the RoomState timestamp.
        JSONObject root = FileUtils.readJsonFile(DragLayout.UI_CONFIG_DIR + RoomState.getInstance().getTimestamp() + "/uiconfig.json");

        if(root ==null)
            return;

        try
        {
            // Both keys are read before either loop, so a file lacking either key restores no
            // layers at all.
            JSONArray textLayoutArray = root.getJSONArray("textArray"); // 文字
            JSONArray imageLayoutArray = root.getJSONArray("imageArray"); // 图片

            for(int i=0; i<textLayoutArray.length();i++)
            {
                JSONObject textObj = textLayoutArray.getJSONObject(i);
                // Each layer restores independently; a bad entry is skipped by restoreTextLayout's
                // own catch without stopping the rest.
                restoreTextLayout(textObj);
            }

            for(int i=0; i<imageLayoutArray.length();i++)
            {
                JSONObject imgObj = imageLayoutArray.getJSONObject(i);
                restoreImageLayout(imgObj);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 恢复并显示文本view
     */
    private void restoreTextLayout(JSONObject textObj)
    {
        if(textObj!=null)
        {
            try {
                int width = textObj.getInt("width");
                int height = textObj.getInt("height");
                int marginLeft = textObj.getInt("marginLeft");
                int marginTop = textObj.getInt("marginTop");
                int gravity = textObj.getInt("layout_gravity");
                String text = textObj.getString("text");
                int textColor = textObj.getInt("textColor");
                int textSize =textObj.getInt("textSize");

                DragLayout layout = new DragLayout(this);
                layout.setClickCallBack(this);
                // Restored text layers receive the saved width and height, unlike new ones from
                // addText, which receive only text, color and a 20 dp size.
                layout.addTextView(text, textColor, textSize, width, height);

                // Params stay WRAP_CONTENT; placement comes only from the saved left and top
                // margins plus the saved gravity.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // 加载配置边距
                params.setMargins(marginLeft, marginTop, 0, 0);
                params.gravity = gravity;

                textContainer.addView(layout, params);
                textLayouts.add(layout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 恢复并显示图片view
     */
    private void restoreImageLayout(JSONObject imageObj)
    {
        if(imageObj!=null)
        {
            try {
                int width = imageObj.getInt("width");
                int height = imageObj.getInt("height");
                int marginLeft = imageObj.getInt("marginLeft");
                int marginTop = imageObj.getInt("marginTop");
                int gravity = imageObj.getInt("layout_gravity");
                String imagePath = imageObj.getString("imagePath");


                DragLayout layout = new DragLayout(this);
                layout.setClickCallBack(this);
                // Images reload from the stored path, so the layer depends on that file still
                // being present.
                layout.showImage(imagePath, width, height);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // 加载配置边距
                params.setMargins(marginLeft, marginTop, 0, 0);
                params.gravity = gravity;

                imageContainer.addView(layout, params);
                imageLayouts.add(layout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled dialogs and results without data are ignored for all three request codes.
        if (data == null || resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case 1002: // 上一步返回添加文字

                String textResult = data.getStringExtra("text_result");
                // Falls back to opaque white when the dialog returns no color.
                int colorInt = data.getIntExtra("color_int_result", DEFAULT_TEXT_COLOR);

                // 添加文字
                DragLayout layout = new DragLayout(this);
                layout.setClickCallBack(this);
                // New text uses a fixed 20 dp size converted to pixels by DeviceInfo.dpToPx.
                layout.addText(textResult, colorInt, (float) DeviceInfo.dpToPx(this, 20.0F));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // New layers start centered with zero margins.
                params.gravity = Gravity.CENTER;

                textContainer.addView(layout, params);
                textLayouts.add(layout);

                break;

            case 1003: // 返回选择的图片

                // A null or empty list adds no layer.
                List<String> paths = data.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");

                if(paths!=null && paths.size() >0 )
                {
                    String photoPath = paths.get(0);

                    final DragLayout dragLayout = new DragLayout(this);

                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER;

                    imageContainer.addView(dragLayout, params2);
                    // Only user-added layers go into the lists, which drive the limits, saving,
                    // scaling and deletion.
                    imageLayouts.add(dragLayout); // 图层集合只维护用户添加的图片和文字

                    dragLayout.setClickCallBack(this);
                    // The layer is attached to its container before its bitmap is set.
                    dragLayout.setBitmap(photoPath);
                }

                break;

            case 1004: // 修改文字

                String edtTextResult = data.getStringExtra("text_result");
                int edtColorInt = data.getIntExtra("color_int_result", DEFAULT_TEXT_COLOR);

                // Updates the layer recorded by doubleClick in place; it keeps its position in
                // textLayouts.
                editingLayout.updateText(edtTextResult, edtColorInt);

                break;
        }
    }



    /**
     * 合成Bitmap图层
     */
    private Bitmap captureOverlayBitmap()
    {
        Bitmap bitmap;
        // The drawing cache renders overlayContainer, including both layer containers, into a
        // single bitmap.
        overlayContainer.setDrawingCacheEnabled(true);
        overlayContainer.buildDrawingCache(true);

        bitmap = overlayContainer.getDrawingCache();

        if (bitmap != null)
        {
            bitmap = Bitmap.createBitmap(bitmap);
            bitmap.setConfig(Bitmap.Config.ARGB_8888);

            overlayContainer.setDrawingCacheEnabled(false);
            return bitmap;
        }

        // Null when no cache bitmap could be obtained.
        return null;
    }


    /**
     * 隐藏控制按钮
     */
    private void hideControls()
    {
        for (View view : controlViews)
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示控制按钮
     */
    private void showControls()
    {
        for (View view : controlViews)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 禁用所有图层的拉伸点
     */
    private void disableAllScaling() {
        for (DragLayout dragLayout : imageLayouts) {
            dragLayout.setScaleAble(false);
        }

        for (DragLayout dragLayout : textLayouts) {
            dragLayout.setScaleAble(false);
        }
    }


    /**
     * 禁用其他图层拉伸点
     *
     * @param enableLayout 每次只能操作一个图层
     */
    private void disableScalingExcept(DragLayout enableLayout) {
        // Only turns the others off; the given layer's own scaling state is left to DragLayout.
        for (DragLayout dragLayout : imageLayouts) {
            if (dragLayout != enableLayout)
                dragLayout.setScaleAble(false);
        }

        for (DragLayout dragLayout : textLayouts) {
            if (dragLayout != enableLayout)
                dragLayout.setScaleAble(false);
        }
    }


    /**
     * 打开edittext
     */
    private void openTextEditor(String text, int color) {
        // Request code 1004 brings back edited text and color, which onActivityResult applies to
        // editingLayout.
        Intent intent = new Intent(this, OverlayAddTextDialogActivity.class);
        intent.putExtra("before_string", text);
        intent.putExtra("before_color", color);
        startActivityForResult(intent, 1004);
    }

    private void showShortToast(String text)
    {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // Both toast helpers place the toast at the top center of the screen.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    private void showLongToast(String text)
    {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * -----------------------------ViewGroup 图层监听回调--------------------------------
     */
    @Override
    public void singleClick(DragLayout layout) {

        Logger2.verbose("xbc", "单击");
        // A single tap keeps handles only on the tapped layer.
        disableScalingExcept(layout); // 禁用其他图层的拉伸点
    }

    @Override
    public void doubleClick(DragLayout layout) {

        // Recorded for every double-clicked layer, image or text, but only text layers with
        // non-empty text open the editor.
        editingLayout = layout; // 正在编辑

        Logger2.verbose("xbc", "双击");

        // 判断是不是文字
        if (layout.hasText() && !TextUtils.isEmpty(layout.getText())) {
            openTextEditor(layout.getText(), layout.getTextColor());
        }
    }

    @Override
    public void onTouch(DragLayout layout) {
        disableScalingExcept(layout);
        // The toolbar stays hidden until onUnTouch calls showControls.
        hideControls(); // 操作图层的时候隐藏按钮
    }

    @Override
    public void onDelete(DragLayout layout) {
        // Each list is searched by identity; removing and then returning at once keeps the
        // for-each loop from advancing over the modified ArrayList, which would throw
        // ConcurrentModificationException.
        for (DragLayout imageLayout : imageLayouts)
        {
            if (imageLayout == layout) {
                imageLayouts.remove(layout);
                imageContainer.removeView(layout);
                return;
            }
        }

        for (DragLayout textLayout : textLayouts)
        {
            if (textLayout == layout) {
                textLayouts.remove(layout);
                textContainer.removeView(layout);
                return;
            }
        }
    }

    @Override
    public void onUnTouch(DragLayout layout) {
        showControls(); // 操作图层完成后显示按钮
    }

    @Override
    public void onActionDown(DragLayout layout) {
        // Pressing a layer clears handles on the others without hiding the toolbar.
        disableScalingExcept(layout);
    }

}
