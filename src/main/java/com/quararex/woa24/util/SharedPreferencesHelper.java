/*
 * Wraps one private SharedPreferences file for reading and writing strings.
 */
package com.quararex.woa24.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A helper utility for sharedPreferences
 *
 *
 */
public class SharedPreferencesHelper {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * Constructor
	 * @param context The Context within which to work
	 * @param preferenceName sharedPreferences name
	 */
	public SharedPreferencesHelper(Context context, String preferenceName) {
		this.context = context;
		sp = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * save value 
	 * @param key The name of the preference to retrieve.
	 * @param value Value to set for the 'key'
	 */
	public void putValue(String key, String value){
		// Uses a fresh editor for each write, and commit writes to disk synchronously before
		// returning.
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * retrieve value
	 * @param key The name of the preference to retrieve.
	 * @return
	 */
	public String getValue(String key) {
		// Returns null when the key was never stored, which callers such as BaseActivity treat as
		// unset.
		return sp.getString(key, null);
	}

}
