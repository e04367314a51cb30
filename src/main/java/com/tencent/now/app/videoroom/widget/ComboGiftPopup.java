/*
 * Holds the state of a combo gift popup. It counts as showing only while overlay is non-null, and
 * visibility and alignment do nothing otherwise. The counters read from an optional ComboInfo and
 * fall back to 0 when none is set.
 */
package com.tencent.now.app.videoroom.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;

public class ComboGiftPopup implements BackgroundTaskRunner.TaskOwner {
	private FrameLayout overlay;
	private View popupView;
	private View anchorView;
	private ComboInfo comboInfo;

	public boolean isShowing() {
		return overlay != null;
	}

	public void setVisible(boolean visible) {
		if (isShowing()) {
			popupView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 将连送控件对齐到动画锚点
	 */
	public void alignToAnchor() {
		if (isShowing() && anchorView != null) {
			int [] location = new int [2] ;
			anchorView.getLocationOnScreen( location ) ;
			// Centres the popup over the anchor in screen X. For example, an anchor at 200 with
			// width 100 gives centre 250, and an 80-wide popup is translated to 210. Measured
			// widths are 0 before layout.
			int centerX = location[0] + anchorView.getMeasuredWidth() / 2;
			popupView.setTranslationX(centerX - popupView.getMeasuredWidth() / 2);
		}
	}

	public long getSendTime() {
		return comboInfo == null ? 0 : comboInfo.getSendTime();
	}

	public int getTotal() {
		return comboInfo == null ? 0 : comboInfo.getTotal();
	}

	public int getRemaining() {
		return comboInfo == null ? 0 : comboInfo.getRemaining();
	}

	private class ComboInfo {
		private int total;
		private long sendTime;
		private int sent;

		public int getRemaining() {
			// A sent count above total is logged and clamped to 0, so callers never see a negative
			// remainder.
			if (total - sent < 0) {
				Logger2.error("combo_gift", "send count exception, total=%d, send=%d", total,
						total - sent);
				return 0;
			} else {
				return total - sent;
			}
		}

		public int getTotal() {
			return total;
		}

		public long getSendTime() {
			return sendTime;
		}
	}
}
