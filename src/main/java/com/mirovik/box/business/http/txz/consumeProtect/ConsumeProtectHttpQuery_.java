/*
 * Builds ConsumeProtectHttpQuery instances through the static getInstance_ methods, since both
 * constructors are private. Each instance keeps its context, and optionally a root fragment, in
 * fields. Construction and rebind both call init_, which has an empty body.
 */
package com.mirovik.box.business.http.txz.consumeProtect;

import android.content.Context;

/**
 * ConsumeProtectHttpQuery的实例创建入口.
 * 
 */

public final class ConsumeProtectHttpQuery_
		extends ConsumeProtectHttpQuery {

	private Context context_;
	private Object rootFragment_;

	private ConsumeProtectHttpQuery_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	private ConsumeProtectHttpQuery_(Context context, Object rootFragment) {
		super(context);
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	private void init_() {
	}

	public static ConsumeProtectHttpQuery_ getInstance_(Context context) {
		return new ConsumeProtectHttpQuery_(context);
	}

	public static ConsumeProtectHttpQuery_ getInstance_(Context context, Object rootFragment) {
		return new ConsumeProtectHttpQuery_(context, rootFragment);
	}

	/**
	 * Replaces only the stored context and reruns init_; rootFragment_ keeps its value.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
