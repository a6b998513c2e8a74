/*
 * Handles push messages handed over by a wakeful receiver and reads each message's type through
 * Google Cloud Messaging. For ordinary messages it refreshes the current user's library data, then
 * shows the message as a notification. Send errors and server-side deletions are also shown as
 * notifications, with the extras dumped as text. Each notification opens HomeActivity with the
 * message attached, and none is posted while no registration id is stored.
 */
package com.synorex.poketmediaguide.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.activities.HomeActivity;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.receivers.MyReceiver;

public class MyIntentService extends IntentService {

	/**
	 * Every notification uses this same id, so each new one replaces the one still showing.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// The text shown for an ordinary message comes from the "message" extra, which is null if
		// the sender left it out.
		String msg = intent.getStringExtra("message");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent with empty extras skips all filtering and goes straight to completing the
		// wakeful intent.
		if (!extras.isEmpty()) {
			/*
			 * Filter messages based on message type; any other message
			 * types are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Refresh the local data for the current user.
				LibraryManager.downloadData(getApplicationContext(), Utils.getUserId(getApplicationContext()));

				// Post notification of received message.

				Log.d("POCKETMEDIAGUIDE",
						"Completed work @ " + SystemClock.elapsedRealtime());
				// Posted only after downloadData returns, since the service runs these steps in
				// order on its worker thread.
				sendNotification(msg);

				Log.d("POCKETMEDIAGUIDE", "Received: " + extras.toString());

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		MyReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		// When the stored registration id is empty the message is only logged, and no notification
		// appears.
		if (Utils.getRegistrationId(getApplicationContext()).contentEquals("")) {
			Log.d("POCKETMEDIAGUIDE", "token removed");
		} else {

			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent myintent = new Intent(this, HomeActivity.class);
			myintent.putExtra("message", msg);

			// The fixed request code 0 together with FLAG_UPDATE_CURRENT reuses one pending intent
			// and swaps in the newest message extra, which matches the single notification id.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					myintent, PendingIntent.FLAG_UPDATE_CURRENT);

			// BigTextStyle lets a long message expand beyond the one line of content text.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.pmg)
					.setContentTitle("Pocket Medical Guide")
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

}
