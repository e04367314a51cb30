package com.tencent.mediasdk.opensdkrtmp;

import com.tencent.av.opengl.ui.GLView;

/**
 * One tile of the RTMP video layout: the main picture or a picture-in-picture slot.
 */
public class VideoLayer extends GLView {
}
