// Stand-in for Google's ads SDK: the banner size constant.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no size, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
