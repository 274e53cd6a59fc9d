/*
 * Compound view that inflates R.layout.loading_view into itself and exposes setText overloads that
 * forward to the TextView with id tv inside that layout.
 */
package com.lansaro.scooter.ViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaro.scooter.R;

public class LoadingView extends LinearLayout {
	private Context context;
	private TextView textView;

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// attachToRoot true places the inflated children directly under this LinearLayout. The
		// findViewById call below only succeeds after this inflation.
		LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		textView = findViewById(R.id.tv);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
