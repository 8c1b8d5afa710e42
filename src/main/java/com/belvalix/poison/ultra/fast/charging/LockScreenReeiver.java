/*
 * Reacts to power broadcasts while the stored service flag is on. A battery-change or
 * power-connected event opens MainActivity in a new task, posts a "Charger connected" notification
 * and sets the in-front flag. A power-disconnected event finishes MainActivity and dismisses the
 * notification, but only when that in-front flag is set.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalix.poison.ultra.fast.charging.notification.Notify;

public class LockScreenReeiver extends BroadcastReceiver {
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)
				|| intent.getAction()
						.equals(Intent.ACTION_POWER_CONNECTED)) {

			if (PreferenceData.getIsService(context)) {

				Intent dialogIntent = new Intent(context, MainActivity.class);
				// A receiver's context is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
				String value = "Charger connected";
				Notify.pushNotification(context, value);
				PreferenceData.setIsFront(context, true);
			}
		} else {
			if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
				if (PreferenceData.getIsService(context)) {
					
					// The in-front flag guards closeActivity, which finishes the instance stored
					// by MainActivity.onCreate.
					if (PreferenceData.getIsFront(context)) {

						MainActivity.closeActivity();

						Notify.DismissNotification(context);
					}
				}
			}
		}

	}

}
