/*
 * Performs one upload per intent. It loads the record named by the "ID" extra from local storage
 * and, according to the "TYPE" extra, posts it, updates it or deletes it on the server through
 * LibraryManager. Intents are handled one at a time on the service's worker thread.
 */
package com.synorex.poketmediaguide.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;

public class UploadService extends IntentService {

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extra = intent.getExtras();
		String id = extra.getString("ID");
		int type = extra.getInt("TYPE");
		//get data by id
		Record record = RecordManager.getRecordByLocalId(id, getApplicationContext());
		// A TYPE matching none of the three status codes does nothing.
		if (type == Utils.STATUS_NEW) {
			LibraryManager.postRecord(record, getApplicationContext());
		} else if (type == Utils.STATUS_EDIT) {
			LibraryManager.updateRecord(record, getApplicationContext());
		} else if (type == Utils.STATUS_DELETE) {
			LibraryManager.deleteRecord(record.getRecord_id(), getApplicationContext());
		}

		

	}


}
