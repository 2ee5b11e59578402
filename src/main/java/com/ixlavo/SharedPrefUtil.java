/*
 * Saves and reads strings and booleans in the private "Sp_App" preferences file, which every
 * instance shares; each save commits synchronously before it returns.
 */
package com.ixlavo;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {

	private SharedPreferences sharedPreferences;

	public SharedPrefUtil(Context context) {
		sharedPreferences = context.getSharedPreferences("Sp_App", Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// A key that was never saved gives null here, while a missing boolean gives the caller's
		// default.
		return sharedPreferences.getString(key, null);
	}

	public void saveBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}
}
