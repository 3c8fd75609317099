/*
 * Final subclass that can only be created through the static getInstance_ factories, because both
 * constructors are private. It keeps the context, and optionally a root fragment object, before
 * calling init_, whose body is empty.
 */
package com.mirovik.box.business.http.txz.gesturePwd;

import android.content.Context;

public final class GesturePwdHttpQuery_ extends GesturePwdHttpQuery {
	private Context context_;
	private Object rootFragment_;

	private GesturePwdHttpQuery_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	private GesturePwdHttpQuery_(Context context, Object rootFragment) {
		super(context);
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static GesturePwdHttpQuery_ getInstance_(Context context) {
		return new GesturePwdHttpQuery_(context);
	}

	public static GesturePwdHttpQuery_ getInstance_(Context context, Object rootFragment) {
		return new GesturePwdHttpQuery_(context, rootFragment);
	}

	/**
	 * Replaces only context_ and reruns init_; the superclass field mCtx is not touched here.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}	
	
	private void init_() {
	}
}
