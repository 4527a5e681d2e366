/*
 * Posts a notification when an alarm broadcast arrives. The notification text comes from the
 * broadcast's "content" extra, and tapping the notification opens MainActivity with all of the
 * broadcast's extras copied onto its intent.
 */
package com.norvozo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.norvozo.R;
import com.norvozo.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	  // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so a tap opens
	  // the app with this alarm's current extras.
	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).putExtras(intent), PendingIntent.FLAG_CANCEL_CURRENT);

	  // The same string fills both the collapsed line and the BigTextStyle body, so long messages
	  // stay readable when the notification is expanded.
	  String content = intent.getExtras().getString("content");
	  NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("Scade fra 24 ore:")
		        .setContentText(content)
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
		        .setContentIntent(contentIntent);
	  NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  // Because the id is fixed at 107, each new alarm replaces the notification still showing
	  // instead of adding another one.
	  mNotificationManager.notify(107 , mBuilder.build());
	
	}
}
