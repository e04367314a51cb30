/*
 * Shows a gift wording line built from a list of WordingData pieces, where each piece that has a
 * jump URL becomes a tappable segment. setWordingData joins the non-empty texts in order and
 * appends two spaces. It then walks the list again with a running offset, so each clickable span
 * covers exactly its own piece, and a tap dispatches the parsed URL on the app event bus. initView
 * runs in every constructor because setWordingData needs the TextView it looks up.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.room.R;

import java.util.ArrayList;
import java.util.List;

public class CommonGiftWordingView extends LinearLayout {
    static final String TAG = CommonGiftWordingView.class.getSimpleName();
    private View wordingCtrl;
    private TextView giftText;

    public List<GiftInfo.WordingData> wordingList = new ArrayList<GiftInfo.WordingData>();
    public CommonGiftWordingView(Context context) {
        super(context);
        initView();
    }

    public CommonGiftWordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonGiftWordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setWordingData(List<GiftInfo.WordingData> list) {
        // A null or empty list blanks the text but leaves wordingList holding its previous
        // entries.
        if (list == null || list.isEmpty()) {
            giftText.setText("");
            return;
        }
        wordingList.clear();
        wordingList.addAll(list);
        String wordstr = "";
        for (GiftInfo.WordingData info : wordingList) {
            if (!TextUtils.isEmpty(info.text)) {
                wordstr += info.text;
            }
        }
        // When every entry's text is empty, this returns without calling setText, so whatever was
        // shown before stays.
        if(wordstr == null || wordstr.isEmpty()){return;}
        String wordstrWithBlank = wordstr + "  ";
        SpannableString spString = new SpannableString(wordstrWithBlank);
        // start advances only past entries that have text, which mirrors the join above. For
        // pieces "Send " (no URL) and "gift" (URL), the string "Send gift  " gets one clickable
        // span over offsets 5 to 9.
        int start = 0;
        for (GiftInfo.WordingData info : wordingList) {
            if (!TextUtils.isEmpty(info.text)) {
                if (!TextUtils.isEmpty(info.jumpUrl)) {
                    final String jumpUrl = info.jumpUrl;
                    // The grey colour span covers the whole string, trailing spaces included, and
                    // is added once per linked entry.
                    spString.setSpan(new ForegroundColorSpan(0xFF777777), 0, wordstrWithBlank.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spString.setSpan(new NoUnderlineClickableSpan() {
                        @Override public void onClick(View widget) {
                            if (TextUtils.isEmpty(jumpUrl)) {
                                Logger2.warn(TAG, "jumpUrl is empty!");
                            } else {
                                AppRuntime.getEventBus().dispatch(Uri.parse(jumpUrl), null);
                            }
                        }
                    }, start, start + info.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start += info.text.length();
            }
        }
        giftText.setText(spString);
        giftText.setLinksClickable(true);
        giftText.setClickable(true);
        // A highlight colour of 0 is fully transparent, so tapping a link draws no selection
        // background.
        giftText.setHighlightColor(0);
        // LinkMovementMethod routes touches on the text to the ClickableSpan under the finger;
        // without it onClick never fires.
        giftText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_gift_wording, this, true);
        wordingCtrl=findViewById(R.id.wording_ctrl);
        giftText= (TextView) wordingCtrl.findViewById(R.id.no_gift_text);
    }


    /**
     * Clickable span base that paints link text black with no underline; subclasses supply
     * onClick.
     */
    public abstract class NoUnderlineClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.BLACK);
            paint.setUnderlineText(false);
        }
    }
}
