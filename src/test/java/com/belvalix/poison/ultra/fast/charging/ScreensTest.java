/*
 * Robolectric tests of the switch screen, ServiceStartActivity, and the charging screen,
 * MainActivity. The battery helper sends a sticky battery broadcast with a chosen level and plug
 * type and a fixed temperature and voltage, then moves the clock one frame so the receivers run.
 * The drawn helper reports which drawable resource a view shows, so the tests can check
 * backgrounds and icon frames. The tests cover the screen texts, the cache wipe, the background
 * choice by level, the power-saving settings applied while the screen is open and the process
 * killing in clearMem.
 */
package com.belvalix.poison.ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Resolver used to read back the Settings.System brightness values the charging screen writes.
	 */
	private final ContentResolver settings = app.getContentResolver();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	// The pulse animations never end: frames run only when the clock is moved, and a pending frame
	// holds back other messages, so broadcasts are delivered by moving the clock one frame.
	@Before
	public void pauseEndlessAnimations() {
		ShadowChoreographer.setPaused(true);
	}

	private void battery(int level, int plugged) {
		// Sticky, so a screen created after the broadcast still receives these values. 312 tenths
		// of a degree shows as 31°C and 4200 mV as 4.2 Volt.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int drawn(View view) {
		// An ImageView is judged by its drawable and any other view by its background;
		// getCreatedFromResId gives the R.drawable id that drawable was loaded from.
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void switchScreenTurnsServiceOffAndOn() {
		ServiceStartActivity screen = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();
		View pulse = screen.findViewById(R.id.img2);
		// The switch screen opens ON, because the stored flag defaults to on.
		assertEquals("ON", text(screen, R.id.txtOn));
		assertEquals(View.VISIBLE, pulse.getVisibility());

		// A click on img1 flips the stored flag, the label and the pulse's visibility, and shows
		// the exact toast text asserted.
		screen.findViewById(R.id.img1).performClick();
		assertFalse(PreferenceData.getIsService(app));
		assertEquals("OFF", text(screen, R.id.txtOn));
		assertEquals(View.GONE, pulse.getVisibility());
		assertEquals("Srvice Stop", ShadowToast.getTextOfLatestToast());

		// A fresh screen must read the stored flag rather than keep its own state.
		ServiceStartActivity reopened = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();
		assertEquals("OFF", text(reopened, R.id.txtOn));
		assertEquals(View.GONE, reopened.findViewById(R.id.img2).getVisibility());

		screen.findViewById(R.id.img1).performClick();
		assertTrue(PreferenceData.getIsService(app));
		assertEquals("ON", text(screen, R.id.txtOn));
		assertEquals(View.VISIBLE, pulse.getVisibility());
		assertEquals("Srvice Start", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryBroadcastShowsFiguresAndEmptiesCache() throws Exception {
		File cached = new File(app.getCacheDir(), "images/old.png");
		// The file sits in a sub-folder, so the wipe must reach below the top level.
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
		battery(40, BatteryManager.BATTERY_PLUGGED_AC);
		// The expected text is built just before and just after the screen is made, so the
		// assertion holds even if DateTime.time returns something different between the two calls.
		String before = "Fully charged by " + DateTime.time(5400);
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		String after = "Fully charged by " + DateTime.time(5400);

		assertEquals("40%", text(screen, R.id.txtLevel));
		assertEquals("31\u00B0C", text(screen, R.id.txt_temperatureStatus));
		assertEquals("4.2 Volt", text(screen, R.id.txt_VoltageStatus));
		String shown = text(screen, R.id.txtUltra);
		assertTrue(shown, shown.equals(before) || shown.equals(after));
		// The cache directory still exists but is empty, so the images folder went along with its
		// file.
		assertEquals(0, app.getCacheDir().list().length);

		battery(100, BatteryManager.BATTERY_PLUGGED_USB);
		// At 100% the stored rate becomes 130 and the level reads Full; the 50% broadcast that
		// follows leaves the rate unchanged.
		assertEquals(130, PreferenceData.getRate(app));
		assertEquals("Full", text(screen, R.id.txtLevel));
		battery(50, BatteryManager.BATTERY_PLUGGED_WIRELESS);
		assertEquals(130, PreferenceData.getRate(app));
	}

	@Test
	public void backgroundsFollowBatteryLevel() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each row holds a level, then the header drawable, then the main drawable. Levels 14, 15,
		// 39 and 40 bracket the 15 and 40 boundaries: below 15 and from 40 up use header, while 15
		// to 39 use header2.
		int[][] cases = { { 14, R.drawable.header, R.drawable.h3 }, { 15, R.drawable.header2, R.drawable.back3 },
				{ 39, R.drawable.header2, R.drawable.back3 }, { 40, R.drawable.header, R.drawable.h1 } };
		for (int[] c : cases) {
			battery(c[0], BatteryManager.BATTERY_PLUGGED_AC);
			assertEquals(c[1], drawn(screen.findViewById(R.id.rel_Header)));
			assertEquals(c[2], drawn(screen.findViewById(R.id.main)));
		}
	}

	@Test
	public void chargingScreenSavesPowerWhileShownAndRestoresAboveQuarter() throws Exception {
		// Bluetooth starts enabled so that the screen turning it off can be observed.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// Opening the charging screen silences the ringer, sets manual brightness at 0, turns
		// Bluetooth off and holds a wake lock.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		View icon = screen.get().findViewById(R.id.imgBAttery);
		for (int frame : new int[] { R.drawable.b_1, R.drawable.b_2, R.drawable.b_3, R.drawable.b_4,
				R.drawable.b_5, R.drawable.b_1 }) {
			// Each 700 ms step shows the next icon frame; the sixth step wraps back to b_1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
			assertEquals(frame, drawn(icon));
		}

		battery(25, BatteryManager.BATTERY_PLUGGED_AC);
		screen.pause().stop();
		// At 25%, leaving the screen releases the wake lock and leaves no notification, but the
		// ringer stays silent.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		screen = Robolectric.buildActivity(MainActivity.class).setup();
		// At 26%, just above the quarter, leaving restores automatic brightness and the normal
		// ringer; 25 and 26 bracket the cut-off.
		battery(26, BatteryManager.BATTERY_PLUGGED_AC);
		screen.pause().stop();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void chargingScreenOpensWithoutBluetooth() {
		// With no adapter, setup must still succeed and still silence the ringer.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void clearMemKillsOnlyProcessesBelowForeground() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivityManager processes = shadowOf(app.getSystemService(ActivityManager.class));
		// Only one process is listed at a time. 200, 300 and 400 are killed; after 400 the process
		// at 100 and the one at 125 are spared, so pkg400 stays recorded.
		for (int importance : new int[] { 200, 300, 400, 100, 125 }) {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
					"p" + importance, importance, new String[] { "pkg" + importance });
			// The constructor's int is the pid, so importance has to be set on the field.
			process.importance = importance;
			processes.setProcesses(Collections.singletonList(process));
			screen.clearMem();
			// A spared process leaves the last killed package recorded.
			assertEquals("pkg" + (importance > 150 ? importance : 400), processes.getBackgroundPackage());
		}
	}
}
