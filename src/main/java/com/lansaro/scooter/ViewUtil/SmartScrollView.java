/*
 * ScrollView that tracks whether its content sits at the top or bottom edge and calls a
 * ScrollListener when either is reached. Edge state comes from onOverScrolled on all API levels,
 * and from onScrollChanged below GINGERBREAD; both paths end in notifyListener.
 */
package com.lansaro.scooter.ViewUtil;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
	private boolean atTop = true;
	private boolean atBottom = false;
	private ScrollListener listener;

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// At scrollY 0, a clamped scroll means the top edge was hit. At any other position,
		// clamping is treated as the bottom edge.
		if (scrollY == 0) {
			atTop = clampedY;
			atBottom = false;
		} else {
			atTop = false;
			atBottom = clampedY;
		}
		notifyListener();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			if (getScrollY() == 0) {
				atTop = true;
				atBottom = false;
			} else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
				atBottom = true;
				atTop = false;
			} else {
				atTop = false;
				atBottom = false;
			}
			notifyListener();
		}
	}

	private void notifyListener() {
		// Top takes precedence, and nothing fires when no listener is set or neither edge is
		// reached.
		if (atTop && listener != null) {
			listener.onScrollToTop();
		} else if (atBottom && listener != null) {
			listener.onScrollToBottom();
		}
	}

	public void setScanScrollChangedListener(ScrollListener listener) {
		this.listener = listener;
	}


	public interface ScrollListener {
		void onScrollToBottom();

		void onScrollToTop();
	}
}
