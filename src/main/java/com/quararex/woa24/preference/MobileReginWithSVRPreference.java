/*
 * Shows a settings screen built from the mobile_regin_svr_preference XML and writes its values to
 * a named preference file instead of the default one.
 */
package com.quararex.woa24.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.quararex.woa24.R;

public class MobileReginWithSVRPreference extends PreferenceActivity {
	
	private static final String tag = MobileReginWithSVRPreference.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "MobileReginWithSVRPreference onCreate start ...");

		super.onCreate(savedInstanceState);
		// the file that BaseActivity reads these settings from
		getPreferenceManager().setSharedPreferencesName("com.quararex.woa24_preferences");
		addPreferencesFromResource(R.xml.mobile_regin_svr_preference);

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Log.d(tag, "MobileReginWithSVRPreference onPreferenceTreeClick start ...");

		// Returning false leaves every click to the framework's default handling.
		return false;
	}
}
