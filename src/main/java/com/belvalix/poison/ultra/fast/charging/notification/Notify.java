/*
 * Posts and removes one status-bar notification under the fixed id 0, so each push replaces the
 * last and tapping it opens MainActivity.
 */
package com.belvalix.poison.ultra.fast.charging.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvalix.poison.ultra.fast.charging.MainActivity;
import com.belvalix.poison.ultra.fast.charging.R;

public class Notify
{

	public static void pushNotification(Context ctx, String message)
	{
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Fast Charger";
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(ctx, MainActivity.class); 
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);    
		    
		// The given text becomes the body under the "Fast Charger" title.
		Notification notification = new Notification.Builder(ctx).setSmallIcon(icon)
				.setTicker(tickerText).setContentTitle(tickerText).setContentText(message)
				.setWhen(System.currentTimeMillis()).setContentIntent(pi).build();

        // Ongoing keeps the user from swiping it away, while auto-cancel still removes it once
        // tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// Id 0 must match the cancel(0) in DismissNotification, or dismissing will miss this
		// notification.
		notificationManager.notify(0, notification);
		
		
	}
	
	public static void DismissNotification(Context ctx)
	{
		// Any exception from getting the manager or cancelling is discarded, so the caller never
		// sees a failure.
		try
		{
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0); // remove notification
		}catch(Exception e){}
	
	}
	
	
}
