package com.tencent.od.app.profilecard.view;

import com.tencent.misc.widget.WrapDialog;

/**
 * 修改照片对话框.
 */

public class SelectPhotoDialog extends WrapDialog {
}
