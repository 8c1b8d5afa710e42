// Stand-in for Google's ads SDK: the listener the activities subclass.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}
}
