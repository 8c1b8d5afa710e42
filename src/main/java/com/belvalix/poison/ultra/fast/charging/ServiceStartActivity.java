/*
 * Shows the service setting with a banner ad and an interstitial that is requested again after
 * each close. onCreate reads the service flag to set the ON or OFF label and to start the pulse
 * animation. Each tap on the toggle first shows a loaded interstitial, then flips the stored flag
 * and updates the label, the pulse and a toast to match. The in-front flag is cleared here, so a
 * power disconnect does not call MainActivity.closeActivity until MainActivity sets the flag
 * again.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Settings screen with one toggle image that switches the stored service flag read by
 * LockScreenReeiver; the flag starts as on.
 */
public class ServiceStartActivity extends Activity {

	Boolean serviceStart;
	ImageView toggle, pulse;

	TextView txt;
	LinearLayout adLayout;
	private AdView adview;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_start);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInter));
		// The listener set next requests a fresh ad after each close, so a later tap can show one.
		requestNewInterstitial();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		PreferenceData.setIsFront(getApplicationContext(), false);
		toggle = (ImageView) findViewById(R.id.img1);
		pulse = (ImageView) findViewById(R.id.img2);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout.addView(adview);
		adview.loadAd(new AdRequest.Builder().build());

		// Visibility is chosen once here; the banner request above is sent whether or not a
		// network is active.
		if (isOnline()) {
			adLayout.setVisibility(View.VISIBLE);
		} else
			adLayout.setVisibility(View.GONE);

		txt = (TextView) findViewById(R.id.txtOn);

		// When the flag is off, the toggle keeps its layout visibility and the pulse is not
		// animated.
		if (PreferenceData.getIsService(getApplicationContext())) {
			toggle.setVisibility(View.VISIBLE);
			pulse.setVisibility(View.VISIBLE);
			animateSet(pulse);
			txt.setText("ON");

		} else
			txt.setText("OFF");
		PreferenceData.setIsFront(getApplicationContext(), false);

		toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (interstitialAd.isLoaded())
					interstitialAd.show();

				// The stored flag is read on each tap, so the screen follows the same value
				// LockScreenReeiver reads.
				if (!PreferenceData
						.getIsService(getApplicationContext())) {
					PreferenceData.setIsService(getApplicationContext(),
							true);

					txt.setText("ON");
					toggle.setVisibility(View.VISIBLE);
					pulse.setVisibility(View.VISIBLE);
					// Each switch to on starts a new set, which replaces any animation already on
					// the pulse view.
					animateSet(pulse);

					Toast.makeText(getApplicationContext(), "Srvice Start",
							Toast.LENGTH_SHORT).show();
				} else {
					// The toggle stays visible when off so it can still be tapped; only the
					// pulsing image is hidden.
					txt.setText("OFF");

					// Stops the endless fade started by animateSet before the image is hidden.
					pulse.clearAnimation();
					pulse.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Srvice Stop",
							Toast.LENGTH_SHORT).show();
					// The flag is written last in this branch, after the label, pulse and toast
					// have been updated.
					PreferenceData.setIsService(
							getApplicationContext(), false);
				}

			}

		});

	}

	/**
	 * Returns true when an active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Combines the scale animation from resources with a 1500 ms fade from opaque to transparent
	 * that repeats forever.
	 */
	private void animateSet(ImageView iv) {
		AnimationSet as = new AnimationSet(true);
		as.setFillEnabled(true);
		Animation animScale = AnimationUtils.loadAnimation(this,
				R.anim.anime_scale);
		as.addAnimation(animScale);
		Animation animFade = new AlphaAnimation(1.0f, 0.0f);
		animFade.setInterpolator(new AccelerateInterpolator());
		animFade.setDuration(1500);
		animFade.setRepeatCount(Animation.INFINITE);
		as.addAnimation(animFade);
		iv.startAnimation(as);
	}

	/**
	 * Each call builds and sends a new request, which replaces the ad the interstitial will show
	 * next.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

}
