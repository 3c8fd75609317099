/*
 * Every constructor attaches one TextWatcher, and that watcher calls the listener's OnValueChange
 * once per text change, whether the text was typed or set in code.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells one OnValueChangeListener after each change of its text, for example to move
 * the focus on to the next input once this one is full.
 */
public class MyEditText extends EditText {

	private OnValueChangeListener onValueChangeListener;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The watcher reads the listener field at each change, so a listener set later takes
		// effect without registering anything again.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (onValueChangeListener != null) {
					// No text is passed; the listener reads it from the view if it needs it.
					onValueChangeListener.OnValueChange();
				}
			}
		});
	}

	/**
	 * Replaces the listener; null stops the reports.
	 */
	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.onValueChangeListener = listener;
	}
}
