/*
 * Stores and reads vaccine rows in the local SQLite table VACCINE through DatabaseHandle, mapping
 * each row to a Vaccine model. Every method opens its own DatabaseHandle, keeps a writable
 * database in the handle's ourDatabase field and closes it in finally, so callers need no setup or
 * call order. Exceptions are printed and swallowed, leaving each method's starting value as its
 * result: 0, an unfilled Vaccine, an empty list or -1.
 */
package com.synorex.poketmediaguide.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synorex.poketmediaguide.database.DatabaseHandle;
import com.synorex.poketmediaguide.models.Vaccine;

import java.util.ArrayList;

public class VaccineManager {

	/**
	 * Returns the row id that insert gives back; it stays 0 if an exception is thrown before
	 * insert returns.
	 */
	public static long addNewVaccine(Vaccine vaccine, Context c) {
		long rowId = 0;
		DatabaseHandle dB = new DatabaseHandle(c);
		try {
			dB.ourDatabase = dB.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(DatabaseHandle.KEY_VACCINE_ID, vaccine.getVaccine_id());
			cv.put(DatabaseHandle.KEY_VACCINE_NAME, vaccine.getVaccine_name());
			rowId = dB.ourDatabase.insert("VACCINE", null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dB.ourDatabase != null) dB.ourDatabase.close();
		}
		return rowId;

	}

	/**
	 * Loads the row whose vaccine id equals pID, passed as a bound query argument. With no match
	 * the new, unfilled Vaccine is returned. If several rows match, the loop overwrites the same
	 * item, so the last row read is kept.
	 */
	public static Vaccine getVaccineByVaccineId(String pID, Context c) {
		DatabaseHandle dB = new DatabaseHandle(c);
		Vaccine item = new Vaccine();
		String selectQuery = "SELECT  * FROM VACCINE WHERE "
				+ DatabaseHandle.KEY_VACCINE_ID + "=?";
		try {
			dB.ourDatabase = dB.getWritableDatabase();
			Cursor cursor = dB.ourDatabase.rawQuery(selectQuery, new String[] { pID });
			if (cursor.moveToFirst()) {
				do {

					// Reads by position, so this relies on the id being column 0 and the name
					// column 1 of the table.
					item.setVaccine_id(cursor.getString(0));
					item.setVaccine_name(cursor.getString(1));
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dB.ourDatabase != null) dB.ourDatabase.close();
		}
		return item;
	}

	public static ArrayList<Vaccine> getAllVaccine(Context c) {
		DatabaseHandle dB = new DatabaseHandle(c);
		ArrayList<Vaccine> vaccineList = new ArrayList<Vaccine>();
		// COLLATE NOCASE sorts names without regard to letter case, so "bcg" and "BCG" sort
		// together.
		String selectQuery = "SELECT  * FROM VACCINE ORDER BY " + DatabaseHandle.KEY_VACCINE_NAME + " COLLATE NOCASE ASC;";
		try {
			dB.ourDatabase = dB.getWritableDatabase();
			Cursor cursor = dB.ourDatabase.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					Vaccine item = new Vaccine();
					// Looks columns up by name, so unlike the single-row lookup this does not
					// depend on column order.
					item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_VACCINE_ID)));
					item.setVaccine_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_VACCINE_NAME)));
					

					vaccineList.add(item);

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dB.ourDatabase != null) dB.ourDatabase.close();
		}
		return vaccineList;
	}

/**
 * A null where clause deletes every row. Returns the number of rows removed, or -1 if the delete
 * threw.
 */
public static int deleteVaccine(Context c) {
		
		int deleted=-1;
		DatabaseHandle dB=new DatabaseHandle(c);
		try {
			dB.ourDatabase=dB.getWritableDatabase();
			deleted=dB.ourDatabase.delete("VACCINE", null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
		if (dB.ourDatabase != null) dB.ourDatabase.close();
		}
		return  deleted;

	
	}

}
