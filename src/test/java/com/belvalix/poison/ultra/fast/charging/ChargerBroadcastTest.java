/*
 * Robolectric tests that send power connected and disconnected broadcasts to the app, then check
 * which activity was started, which notifications are showing and what PreferenceData holds. Every
 * test reads the same notification shadow. Each broadcast goes through the broadcast helper, which
 * also moves the clock so that the registered receivers actually run. The last test calls Notify
 * directly, with no broadcast, to check the notification's title, text, tap target and dismissal.
 */
package com.belvalix.poison.ultra.fast.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvalix.poison.ultra.fast.charging.notification.Notify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ChargerBroadcastTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records what the app posts through the real notification service, so size()
	 * counts only the notifications still showing.
	 */
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	// The pulse animations never end: frames run only when the clock is moved, and a pending frame
	// holds back other messages, so broadcasts are delivered by moving the clock one frame.
	@Before
	public void pauseEndlessAnimations() {
		ShadowChoreographer.setPaused(true);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	private String text(int id) {
		// Callers pass 0, the id under which every notification in these tests is read.
		return notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void plugInOpensChargingScreenOnlyWhileSwitchIsOn() {
		// With the switch off, a plug-in must start nothing and post nothing.
		PreferenceData.setIsService(app, false);
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, notifications.size());

		PreferenceData.setIsService(app, true);
		broadcast(Intent.ACTION_POWER_CONNECTED);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a receiver's non-activity context needs FLAG_ACTIVITY_NEW_TASK,
		// so the flag's presence shows the start came from the broadcast path.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Charger connected", text(0));
		assertTrue(PreferenceData.getIsFront(app));
	}

	@Test
	public void unplugFinishesOnlyAShownChargingScreen() {
		// Robolectric gives each test fresh preferences, so this plug-in runs with the switch at
		// its default, which must be on, because the notification counted below comes from it.
		broadcast(Intent.ACTION_POWER_CONNECTED);
		// With isFront cleared, the unplug must leave the notification alone; disconnect acts only
		// on a screen marked as shown.
		PreferenceData.setIsFront(app, false);
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		assertEquals(1, notifications.size());

		MainActivity screen = Robolectric
				.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertFalse(screen.isFinishing());
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		// Unlike the first unplug, this one both finishes the screen and removes the notification.
		assertTrue(screen.isFinishing());
		assertEquals(0, notifications.size());
	}

	@Test
	public void notificationOpensChargingScreenUntilDismissed() throws Exception {
		Notify.pushNotification(app, "Charger connected");
		Notification notification = notifications.getNotification(0);
		assertEquals("Fast Charger", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Charger connected", text(0));

		// Under Robolectric, sending the PendingIntent starts its activity at once, so
		// getNextStartedActivity sees it on the next line.
		notification.contentIntent.send();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Notify.DismissNotification(app);
		assertEquals(0, notifications.size());
	}
}
