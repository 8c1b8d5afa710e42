/*
 * Looks up the manifest's launch intent, opens that activity under Robolectric and prints the text
 * of every visible TextView in its window. The view tree is walked depth-first, in child order.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part under Robolectric: opens what the manifest launches and prints the texts its
 * screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The pulse animations never end: frames run only when the clock is moved.
		ShadowChoreographer.setPaused(true);
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the manifest's launcher entry; the class is loaded by
		// name, so the printout follows whatever the manifest names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		print(Robolectric.buildActivity(screen, launch).setup().get().getWindow().getDecorView());
	}

	private void print(View view) {
		// isShown also requires every ancestor to be visible, so text in hidden branches is
		// skipped.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
