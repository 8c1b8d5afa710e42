/*
 * Shows a charging screen. On creation it silences the ringer, sets manual brightness to zero,
 * turns Bluetooth off and kills background processes, and it holds a screen wake lock. While
 * resumed it listens for battery-change broadcasts, and each one triggers the following steps in
 * order. It stores a seconds-per-percent rate by plug type and estimates the finish time through
 * DateTime. It updates the level, temperature, voltage and backgrounds, clears processes and
 * cache, and reposts the notification. A 700 ms handler loop cycles the battery icon between
 * onResume and onPause. The static con field lets LockScreenReeiver finish the latest created
 * instance through closeActivity.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalix.poison.ultra.fast.charging.notification.Notify;

import java.text.DecimalFormat;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Index of the next battery icon frame, 0 to 4. It is reset in onCreate and advanced by
	 * iconTick.
	 */
	int count = 0;
	TextView active, txtLEvel, temperature, txtVoltage, tv_rem_time;
	RelativeLayout rel, relHeader;
	private AdView adview;
	LinearLayout adLayout;
	/**
	 * Last battery level from batteryReceiver; it stays 0 until the first broadcast. onStop reads
	 * it to decide whether to restore settings.
	 */
	int level;
	private ContentResolver cResolver; // To handle system settings  
	ImageView img2, shoo;
	private InterstitialAd interstitialAd;
	ImageView battery;
	PowerManager.WakeLock wakeLock;
	Runnable iconTick;
	Handler handle;
	/**
	 * Static reference to the latest created instance, used by audioSilent and by the notification
	 * in batteryReceiver.
	 */
	static Context context;
	/**
	 * Also set in onCreate; closeActivity casts it to Activity and finishes it.
	 */
	private static Context con;
	private int brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInter));
		// The listener set next requests a new ad after each one closes, so a later tap on the
		// screen has one to show.
		requestNewInterstitial();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout.addView(adview);
		adview.loadAd(new AdRequest.Builder().build());

		// Visibility is decided once here; the banner request above is sent either way.
		if (isOnline()) {
			adLayout.setVisibility(View.VISIBLE);
		} else
			adLayout.setVisibility(View.GONE);

		context = MainActivity.this;

		con = MainActivity.this;

		handle = new Handler();
		cResolver = context.getContentResolver();
		battery = (ImageView) findViewById(R.id.imgBAttery);
		count = 0;

		// LockScreenReeiver checks this flag before closing the screen on power disconnect.
		PreferenceData.setIsFront(getApplicationContext(), true);
		shoo = (ImageView) findViewById(R.id.shoo);
		temperature = (TextView) findViewById(R.id.txt_temperatureStatus);
		txtVoltage = (TextView) findViewById(R.id.txt_VoltageStatus);
		active = (TextView) findViewById(R.id.txtActive);
		txtLEvel = (TextView) findViewById(R.id.txtLevel);
		rel = (RelativeLayout) findViewById(R.id.main);
		tv_rem_time = (TextView) findViewById(R.id.txtUltra);
		img2 = (ImageView) findViewById(R.id.img2);
		relHeader = (RelativeLayout)findViewById(R.id.rel_Header);

		 rotate(360);

		animateSet(img2);
		// onResume calls this again; the isHeld check inside stops the second call from creating
		// another lock.
		acquirewakeLock();

		rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (interstitialAd.isLoaded())
					interstitialAd.show();
			}
		});

		// ultraSaver uses the static context set above, so it must run after that assignment.
		ultraSaver();

		clearMem();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Asks the system to kill the background processes of every package in each running process
	 * whose importance number is above 150. Higher numbers mean less important.
	 */
	public void clearMem() {
		ActivityManager amgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = amgr
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and in that case nothing is killed.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {

				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				String[] pkgList = apinfo.pkgList;
				// kill every process less important than the foreground ones
				if (apinfo.importance > 150) {
					for (int j = 0; j < pkgList.length; j++) {
						amgr.killBackgroundProcesses(pkgList[j]);
					}
				}
			}
		}

	}

	/**
	 * Applies the three savings in order. onStop restores the ringer and automatic brightness only
	 * above 25 percent, and no shown code turns Bluetooth back on.
	 */
	void ultraSaver() {
		audioSilent();
		brightnessZero();
		bluetoothDisable();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@SuppressLint("NewApi")
	void bluetoothDisable() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth, so the null check comes
		// before isEnabled.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.disable();
		}

	}

	void audioSilent() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Switches to manual mode first, because automatic mode would keep adjusting the level. Then
	 * it writes 0 and reads the value back into brightness.
	 */
	void brightnessZero() {

		Settings.System
				.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

		brightness = 0;
		// set the system brightness using the brightness variable value
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
				brightness);
		// get the system current brightness
		try {
			// The read-back value is only kept in the brightness field. A missing setting just
			// prints the stack trace.
			brightness = Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		}
		// catch exception
		catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires right after
		// registering with the current state. onPause unregisters it to keep each registration
		// paired.
		this.registerReceiver(this.batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// Starts the 700 ms icon loop; onPause stops it through iconTick.
		cycleBatteryIcon();
		acquirewakeLock();
	}

	@Override
	protected void onPause() {
		// Stops the icon loop, releases the wake lock and removes the notification. While
		// registered, batteryReceiver would keep reposting that notification.
		this.unregisterReceiver(this.batteryReceiver);
		handle.removeCallbacks(iconTick);
		releaseWakelock();
		Notify.DismissNotification(MainActivity.this.getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the in-front flag keeps a later disconnect from calling closeActivity.
		// releaseWakelock swallows the exception when onPause has already released the lock.
		PreferenceData.setIsFront(getApplicationContext(), false);
		releaseWakelock();
		super.onDestroy();
	}

	/**
	 * Needs onCreate to have run at least once so that con is set.
	 */
	public static void closeActivity() {
		((Activity) con).finish();
	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			// The rate is seconds per percent. It is stored so that a plug value other than AC or
			// USB reuses the last rate, or 90 when none was ever stored.
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				PreferenceData.setRate(getApplicationContext(), 90);
			}
			if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				PreferenceData.setRate(getApplicationContext(), 130);
			}
			int rem_levels = 100 - level;
			// Example: level 60 on USB gives 40 × 130 = 5200 s, about 1 h 27 min ahead. On AC the
			// same level gives 3600 s.
			int rem_sec = rem_levels * PreferenceData.getRate(getApplicationContext());

			tv_rem_time.setText("Fully charged by " + DateTime.time(rem_sec));

			if (level < 100)
				txtLEvel.setText(level + "%");
			else
				txtLEvel.setText("Full");

			// Temperature arrives in tenths of a degree, and integer division drops the fraction,
			// so 315 shows as 31°C.
			temperature.setText(temp / 10 + "\u00B0C");

			// Millivolt readings become volts with two decimals at most, so 4200 shows as 4.2 Volt.
			if (voltage > 1000) {
				voltage = voltage / 1000;
			}

			txtVoltage.setText(new DecimalFormat("#.##").format(voltage)
					+ " Volt");

			// Below 15 uses header with h3, 15 to 39 uses header2 with back3, and 40 or more uses
			// header with h1.
			if (MainActivity.this.level < 15) {
				relHeader.setBackgroundResource(R.drawable.header);
			rel.setBackgroundResource(R.drawable.h3);
			}
			else if (MainActivity.this.level >= 15 && level < 40) {
				relHeader.setBackgroundResource(R.drawable.header2);
				rel.setBackgroundResource(R.drawable.back3);
			} else {
				relHeader.setBackgroundResource(R.drawable.header);
				rel.setBackgroundResource(R.drawable.h1);
			}

			 // This runs on every battery broadcast, so processes are killed and the cache trimmed
			 // repeatedly while the screen is resumed.
			 clearMem();
			 Cache.trimCache(getApplicationContext());

			
			Notify.pushNotification(MainActivity.context, "Fully charged by "
					+ DateTime.time(rem_sec));

		}
	};

	/**
	 * Shows frames b_1 to b_5 in turn, one every 700 ms. count wraps from 4 back to 0.
	 */
	void cycleBatteryIcon() {

		// Each tick replaces iconTick and posts itself again, so iconTick always holds the pending
		// runnable that onPause removes.
		iconTick = new Runnable() {

			@Override
			public void run() {
				// count is only reset in onCreate, so after a pause the cycle resumes from the
				// frame where it stopped.
				if (count == 0) {
					battery.setImageResource(R.drawable.b_1);
					count++;
				}

				else if (count == 1) {
					battery.setImageResource(R.drawable.b_2);
					count++;
				}

				else if (count == 2) {
					battery.setImageResource(R.drawable.b_3);
					count++;
				}

				else if (count == 3) {
					battery.setImageResource(R.drawable.b_4);
					count++;
				}

				else if (count == 4) {
					battery.setImageResource(R.drawable.b_5);
					count = 0;
				}
				cycleBatteryIcon();
			}
		};
		handle.postDelayed(iconTick, 700);
	}

	@Override
	protected void onStop() {

		// At 25 percent or below, the ringer and brightness mode stay as ultraSaver left them. The
		// brightness value itself is never restored here.
		if (level > 25) {
			Settings.System.putInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		super.onStop();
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The in-front flag is cleared after the back press finishes the screen, matching
		// onDestroy.
		PreferenceData.setIsFront(getApplicationContext(), false);
	}

	/**
	 * Shows the interstitial only once it has loaded; otherwise the call does nothing.
	 */
	public void displayInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Start WakeLock
	 */
	public void acquirewakeLock() {
		// Get the power manager
		try {
			// keep a lock that is still held instead of leaking it
			if (wakeLock != null && wakeLock.isHeld()) {
				return;
			}
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Acquire a wakelock
			// SCREEN_DIM keeps the screen on but lets it dim; acquire() has no timeout, so the
			// release in onPause and onDestroy is what ends it.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");

			wakeLock.acquire();
		} catch (Exception e) {
		}
	}

	/**
	 * Release WakeLock
	 */
	public void releaseWakelock() {
		// The catch covers a null wakeLock before the first acquire and a release of a lock no
		// longer held, such as onDestroy after onPause.
		try {
			wakeLock.release();
		} catch (Exception e) {
		}
	}
	/**
	 * Runs the scale animation from resources together with a fade from opaque to transparent over
	 * 1500 ms that repeats forever.
	 */
	private void animateSet(ImageView iv) {
    AnimationSet as = new AnimationSet(true);
    as.setFillEnabled(true);
    Animation animScale = AnimationUtils.loadAnimation(this, R.anim.anime_scale);
    as.addAnimation(animScale);
    Animation animFade = new AlphaAnimation(1.0f,0.0f);
    animFade.setInterpolator(new AccelerateInterpolator());
    animFade.setDuration(1500);
    animFade.setRepeatCount(Animation.INFINITE);
    as.addAnimation(animFade);
    iv.startAnimation(as);
}

	/**
	 * Configures a rotation through the given degrees around the view's centre. Each sweep takes
	 * 8000 ms, and the rotation reverses direction and repeats forever.
	 */
	private void rotate(float degree) {
	      RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
	      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	      rotateAnim.setDuration(8000);
	      rotateAnim.setFillAfter(true);
	      rotateAnim.setRepeatCount(Animation.INFINITE);
	      rotateAnim.setRepeatMode(Animation.REVERSE);
	    }
}
