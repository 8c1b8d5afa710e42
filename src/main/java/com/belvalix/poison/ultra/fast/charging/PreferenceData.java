/*
 * Wraps the app's default shared preferences with typed getters and setters for three values.
 * These are the service flag (default on), the in-front flag (default off) and the charging rate
 * in seconds per percent (default 90). Each setter saves with commit, which writes the value
 * synchronously before returning.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * 
 * 
 * Class to handle Shared Preference information
 * 
 *
 */
public class PreferenceData {

	public static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void setIsService(Context ctx, Boolean check) {
		Editor edit = getSharedPreferences(ctx).edit();
		edit.putBoolean(Constants.SETTING_LOCKSCREEN_SERVICE_STATUS, check);
		edit.commit();
	}

	public static boolean getIsService(Context ctx) {
		return getSharedPreferences(ctx).getBoolean(
				Constants.SETTING_LOCKSCREEN_SERVICE_STATUS, true);
	}

	public static void setIsFront(Context ctx, Boolean check) {
		Editor edit = getSharedPreferences(ctx).edit();
		edit.putBoolean(Constants.PREF_IS_Front, check);
		edit.commit();
	}

	public static boolean getIsFront(Context ctx) {
		return getSharedPreferences(ctx).getBoolean(Constants.PREF_IS_Front,
				false);
	}
	
	public static void setRate(Context ctx, int rate) {
		Editor edit = getSharedPreferences(ctx).edit();
		edit.putInt(Constants.KEY_PREF_CHARGING_START_RATE, rate);
		edit.commit();
	}

	/**
	 * The default of 90 equals the AC rate, so until a broadcast stores a rate, the estimate
	 * assumes a wall charger.
	 */
	public static int getRate(Context ctx) {
		return getSharedPreferences(ctx).getInt(
				Constants.KEY_PREF_CHARGING_START_RATE, 90);
	}
	
}
