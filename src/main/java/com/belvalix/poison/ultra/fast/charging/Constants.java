/*
 * Holds the preference key strings that PreferenceData reads and writes. The stored key text
 * differs from some field names: the in-front flag is kept under "isLock".
 */
package com.belvalix.poison.ultra.fast.charging;

/**
 * 
 * Class containing collection of String constants
 * 
 * 
 */

public class Constants {
	public static String SETTING_PREFERENCE = "settingPreference";
	public static String SETTING_LOCKSCREEN_SERVICE_STATUS = "LOCKSCREEN_SERVICE_STATUS";
	public static final String PREF_IS_Front = "isLock";

	public static String KEY_PREF_CHARGING_START_RATE = "chargeStartrate";
}
