/*
 * Subclass of RecommendHttpQuery that can only be created through its static getInstance_
 * factories, since both constructors are private. It keeps the Context and an optional root
 * fragment object. rebind replaces the stored Context and reruns the empty init_ hook.
 */
package com.mirovik.box.business.http.txz.recommend;

import android.content.Context;

public final class RecommendHttpQuery_ extends RecommendHttpQuery {
	private Context context_;
	private Object rootFragment_;

	private RecommendHttpQuery_(Context context) {
		super(context);
		context_ = context;
		init_();
	}
	
	private RecommendHttpQuery_(Context context, Object rootFragment) {
		super(context);
		rootFragment_ = rootFragment;
		context_ = context;
		init_();
	}

	public static RecommendHttpQuery_ getInstance_(Context context) {
		return new RecommendHttpQuery_(context);
	}
	
	public static RecommendHttpQuery_ getInstance_(Context context, Object rootFragment) {
		return new RecommendHttpQuery_(context, rootFragment);
	}

	/**
	 * Changes only this subclass's field; the superclass constructor is not run again with the new
	 * Context.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	private void init_() {
		
	}

}
