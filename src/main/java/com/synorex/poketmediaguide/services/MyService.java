/*
 * Background service that retries pending record uploads: a Timer runs a task one minute after the
 * service is created and every ten minutes after that. When a network is available, the task asks
 * RecordManager for the records with the new, edit and delete statuses. It starts one
 * UploadService per record, passing the record's local id and the matching status. The timer runs
 * from onCreate to onDestroy, and START_STICKY asks the system to recreate the service if it is
 * killed.
 */
package com.synorex.poketmediaguide.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {

	private Timer timerUploadData;
	/**
	 * Runs on the Timer's own background thread rather than the main thread, so the database
	 * queries here do not block the UI.
	 */
	private TimerTask taskUploadData = new TimerTask() {

		@Override
		public void run() {
			
			
			int networkStatus = Utils
					.checkNetworkStatus(getApplicationContext());
			// With no network nothing is queued, and the records are picked up again on a later
			// tick.
			if (networkStatus != Utils.NO_NETWORK_AVAILABLE) {

				Log.d("POCKETMEDIAGUIDE", "Running task upload");
				
				//upload missed post record
				ArrayList<Record> records = RecordManager
						.getAllRecordByStatus(Utils.STATUS_NEW,
								getApplicationContext());
				for (Record r : records) {
					Intent intentUpload = new Intent(
							getApplicationContext(), UploadService.class);
					intentUpload.putExtra("ID", r.getLocal_id());
					// TYPE must match the status just queried; UploadService posts, updates or
					// deletes by it.
					intentUpload.putExtra("TYPE", Utils.STATUS_NEW);
					// Each call queues one intent, and UploadService handles these intents one at
					// a time, so a long list becomes a queue rather than parallel work.
					getApplicationContext().startService(intentUpload);
				}
				
				//upload missed edit record
				records = RecordManager
						.getAllRecordByStatus(Utils.STATUS_EDIT,
								getApplicationContext());
				for (Record r : records) {
					Intent intentUpload = new Intent(
							getApplicationContext(), UploadService.class);
					intentUpload.putExtra("ID", r.getLocal_id());
					intentUpload.putExtra("TYPE", Utils.STATUS_EDIT);
					getApplicationContext().startService(intentUpload);
				}
				
				//upload missed delete record
				records = RecordManager
						.getAllRecordByStatus(Utils.STATUS_DELETE,
								getApplicationContext());
				for (Record r : records) {
					Intent intentUpload = new Intent(
							getApplicationContext(), UploadService.class);
					intentUpload.putExtra("ID", r.getLocal_id());
					intentUpload.putExtra("TYPE", Utils.STATUS_DELETE);
					getApplicationContext().startService(intentUpload);
				}
				

			} else {
				Log.d("POCKETMEDIAGUIDE", "NO_NETWORK_AVAILABLE");
			}

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("POCKETMEDIAGUIDE", "Start service");
		timerUploadData = new Timer();
		// first run after one minute, then every ten minutes
		timerUploadData.schedule(taskUploadData, 60000L,
				600000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("POCKETMEDIAGUIDE", "Stop service");
		if (timerUploadData != null) {
			// Cancelling stops any later runs of the task; a run already in progress is allowed to
			// finish.
			timerUploadData.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}



}
