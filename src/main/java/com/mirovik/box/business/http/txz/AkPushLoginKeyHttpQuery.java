/*
 * Caches one boolean from the app preferences: init() copies the stored value into mKeyData and
 * getKeyData() returns that copy, so a later change to the preference is only seen after init()
 * runs again.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

import com.mirovik.box.business.PreferenceUtil;

/**
 * 推送登录开关: the on/off state of the push-login key, kept in the preference that getKeyIdent
 * names. init() loads it; getKeyData() reports what was loaded.
 */
public class AkPushLoginKeyHttpQuery extends BaseTxzHttpQuery {

	private static final String KEY_IDENT = "ak_pushlogin_switch_open_pref";

	/**
	 * Kept for the preference read in init(); the same context is also handed to the base class.
	 */
	private final Context mContext;

	private boolean mKeyData = false;

	public AkPushLoginKeyHttpQuery(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Name of the preference holding the push-login switch.
	 */
	public static String getKeyIdent() {
		return KEY_IDENT;
	}

	/**
	 * Loads the stored switch; off when nothing is stored.
	 */
	public void init() {
		mKeyData = PreferenceUtil.getbooleanValue(KEY_IDENT, false, mContext);
	}

	/**
	 * The switch as last loaded by init(); false before init().
	 */
	public boolean getKeyData() {
		return mKeyData;
	}
}
