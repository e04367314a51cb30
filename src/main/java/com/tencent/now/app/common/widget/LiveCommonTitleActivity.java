/*
 * Resolves a string resource title and passes it to setTitle(CharSequence), so both title setters
 * share one path.
 */
package com.tencent.now.app.common.widget;

import com.tencent.od.common.commonview.CommonTitleActivity;

/**
 * Page under the common title bar (back on the left, the title in the middle). A title given as
 * a string resource goes to the bar as well.
 */
public class LiveCommonTitleActivity extends CommonTitleActivity {

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }
}
