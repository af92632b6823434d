/*
 * Lazily creates one shared wrapper around the default SharedPreferences and reads the nameplate
 * setting from it, returning false when the setting is unset.
 */
package jp.co.velbemex.android.stampfriends.au.globalvariable;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApplicationData {

	private SharedPreferences mPref;
	private static ApplicationData mInstance;

	/**
	 * method to get the shared instance of ApplicationData
	 */
	public static ApplicationData getInstance(Context context) {
		// The first caller's context decides which preferences back the shared instance, and
		// contexts passed on later calls are ignored.
		if (mInstance == null) {
			mInstance = new ApplicationData(context); 
		}
		return mInstance;

	}

	/**
	 * create constructor
	 */
	public ApplicationData(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context); 
	}

	public boolean getSettingNamePlate() {
		return mPref.getBoolean(AppConstant.SETTING_NAMEPLATE, false);
	}
}
