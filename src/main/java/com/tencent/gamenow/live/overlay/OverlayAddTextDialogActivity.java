/*
 * Runs a dialog-style page for typing overlay text of up to 20 characters and picking its colour
 * from a fixed palette. A ColorSelectView swatch posts a ColorEvent through EventCenter, and the
 * subscriber bound in onCreate stores the colour and tints the edit box with it. Finish returns
 * the trimmed text and colour as RESULT_STRING and RESULT_COLOR with RESULT_OK. Closing by tapping
 * outside the panel or pressing back sets no result. When re-editing, the caller's BEFORE_STRING
 * and BEFORE_COLOR extras restore the earlier state.
 */
package com.tencent.gamenow.live.overlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.ui.ColorSelectView;
import com.tencent.misc.utils.ScreenUtils;

public class OverlayAddTextDialogActivity extends Activity {

    public static final String BEFORE_STRING = "before_string";
    public static final String BEFORE_COLOR = "before_color";

    public static final String RESULT_STRING = "text_result";
    public static final String RESULT_COLOR = "color_int_result";

    private RelativeLayout rootLayout;

    private LinearLayout colorLayout;

    private EditText textEdit;
    private TextView finishView;

    /* 选中颜色 */
    private int selectedColor = 0xffffffff;

    /**
     * Eight colours; the last one, white, is both the initial selectedColor and the default for a
     * missing BEFORE_COLOR.
     */
    private int[] colorPalette = { 0xFFEE3014, 0xFFF5A623,
            0xFF63CB44, 0xFF3B8EFB, 0xFF7F71F9,
            0xFFEC31FA, 0xFF000000, 0xffffffff };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_overlay_add_text);

        /* 初始化 View */
        initViews();

        /* 绑定颜色选择事件监听 */
        bindColorListener();

        /* 读取编辑前的存在字符及颜色，还原状态 */
        readBeforeState();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.live_overlay_add_text_root_layout);
        colorLayout = (LinearLayout) findViewById(R.id.color_select_linear_layout);
        textEdit = (EditText) findViewById(R.id.live_overlay_add_text_text_edit);
        finishView = (TextView) findViewById(R.id.overlay_edit_text_add_finish_tv);

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 空实现，为了消耗掉点击事件 */
            }
        });

        // A tap on the backdrop closes the page without calling setResult, so the caller sees
        // RESULT_CANCELED.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        textEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tempstr = s.toString();
                // Each newline or carriage return becomes one space, so the length checked equals
                // the length of s.
                String currentStr =  tempstr.replaceAll("[\n\r]", " ");
                if (currentStr.length() > 20) {
                    String toastStr = "最多输入20个字符";
                    Toast toast = Toast.makeText(OverlayAddTextDialogActivity.this, toastStr, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    // Truncating to the first 20 characters fires this watcher again with 20
                    // characters, which passes. For example, pasting 25 characters keeps the first
                    // 20 and puts the cursor at the end.
                    String limitStr = s.subSequence(0, 20).toString();
                    textEdit.setText(limitStr);
                    textEdit.setSelection(limitStr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }});

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is accepted and returned as an empty string.
                String text = textEdit.getText().toString().trim();
                if (text.length() > 20) {
                    String limitStr = "最多输入20个字符";
                    Toast toast = Toast.makeText(OverlayAddTextDialogActivity.this, limitStr, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_STRING, text);
                    intent.putExtra(RESULT_COLOR, selectedColor);
                    setResult(RESULT_OK, intent);
                    closeActivity();
                }
            }
        });

        /* 初始化颜色选择面板 */
        for (int i = 0; i < colorPalette.length; i++) {
            ColorSelectView csv = new ColorSelectView(this);
            csv.setColor(colorPalette[i]);
            // Only the white swatch gets the black tick.
            if ((colorPalette[i] == 0xFFffffff)) {
                csv.setBlackTick(true);
            } else {
                csv.setBlackTick(false);
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ScreenUtils.dpToPx(this, 32.0F),
                    ScreenUtils.dpToPx(this, 32.0F));
            // Swatches are 32dp squares; every swatch after the first has a 10dp left margin.
            if (i > 0) {
                llp.setMargins(ScreenUtils.dpToPx(this, 10.0F), 0, 0, 0);
            }
            csv.setLayoutParams(llp);
            colorLayout.addView(csv);
        }

    }

    /**
     * 重新编辑态，读取之前的文字内容和颜色，加载
     */
    private void readBeforeState() {
        String bStr = this.getIntent().getStringExtra(BEFORE_STRING);
        // The colour is restored only when earlier text exists. It has to be posted after
        // bindColorListener has subscribed, which the order in onCreate ensures, so that this
        // page's own handler receives it.
        int bColor = this.getIntent().getIntExtra(BEFORE_COLOR, colorPalette[colorPalette.length - 1]);
        if (!TextUtils.isEmpty(bStr)) {
            textEdit.setText(bStr);
            EventCenter.post(new ColorSelectView.ColorEvent(bColor));
        }
    }

    /**
     * 关闭页面
     */
    private void closeActivity() {
        finish();
        // Passing 0 for both animations closes the page without an exit transition.
        overridePendingTransition(0, 0);
    }


    /**
     * 绑定颜色选择事件监听
     */
    private void bindColorListener() {
        colorSubscriber.subscribe(new EventHandler<ColorSelectView.ColorEvent>() {
            @Override
            public void onEvent(ColorSelectView.ColorEvent colorEvent) {
                selectedColor = colorEvent.color;
                textEdit.setTextColor(selectedColor);
            }
        });
    }

    /** Holds the colour handler, so the page stops hearing colour events once it is destroyed. */
    private EventSubscriber colorSubscriber = new EventSubscriber();

    @Override
    protected void onDestroy() {
        // Unsubscribing stops colour events from reaching this page's handler after the page is
        // destroyed.
        colorSubscriber.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the same way as a tap on the backdrop: no result and no animation.
        closeActivity();
    }
}
