package com.quararex.woaui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入内容变化时通知OnValueChangeListener的输入框(用于输满一格后跳到下一格)
 */
public class EditText extends android.widget.EditText {

	private OnValueChangeListener onValueChangeListener;

	public EditText(Context context) {
		super(context);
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
					onValueChangeListener.OnValueChange();
				}
			}
		});
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.onValueChangeListener = listener;
	}
}
