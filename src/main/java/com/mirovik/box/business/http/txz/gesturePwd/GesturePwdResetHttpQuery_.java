/*
 * Final subclass that can only be built through the static getInstance_ factories, because its
 * constructors are private. Each path stores the context, and the two-argument one also keeps a
 * root fragment object, before calling the empty init_.
 */
package com.mirovik.box.business.http.txz.gesturePwd;

import android.content.Context;

public final class GesturePwdResetHttpQuery_ extends GesturePwdResetHttpQuery {
	private Context context_;
	private Object rootFragment_;

	private GesturePwdResetHttpQuery_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	private GesturePwdResetHttpQuery_(Context context, Object rootFragment) {
		super(context);
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static GesturePwdResetHttpQuery_ getInstance_(Context context) {
		return new GesturePwdResetHttpQuery_(context);
	}

	public static GesturePwdResetHttpQuery_ getInstance_(Context context, Object rootFragment) {
		return new GesturePwdResetHttpQuery_(context, rootFragment);
	}

	/**
	 * Swaps only context_ and reruns init_. The parent's static tokens are untouched, so a reset
	 * flow already under way carries on.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	private void init_() {
	}
}
