/*
 * Static helpers that read and write rows of the RECORD table through DatabaseHandle, turning
 * Record objects into column values and back. Each call builds its own DatabaseHandle, opens a
 * writable database into that helper's ourDatabase field, runs one insert, update, delete or
 * query, and then closes that database, so no connection is shared between calls. Rows are picked
 * either by the record id column or by the local id column, so callers use whichever key they
 * hold. Exceptions are caught and printed, and the method then returns what it had so far: its
 * starting 0 or -1, an empty or partly filled list, a blank Record or null.
 */
package com.synorex.poketmediaguide.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synorex.poketmediaguide.database.DatabaseHandle;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.models.Record;

import java.util.ArrayList;

public class RecordManager {

    /**
     * Inserts one row built from every Record field except local id, which is never written here.
     * It returns the row id from insert, which is -1 when insert reports a failure, while an
     * exception caught here leaves the starting 0.
     */
    public static long addNewRecord(Record info, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ContentValues cv = null;
        long result = 0;
        try {
            // Assigning the connection to the helper's ourDatabase field is what lets the finally
            // block find and close it.
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put(DatabaseHandle.KEY_RECORD_DATETIME, info.getDatetime());
            cv.put(DatabaseHandle.KEY_RECORD_DISEASE_NAME, info.getDisease_name());
            cv.put(DatabaseHandle.KEY_RECORD_NOTE, info.getNote());
            cv.put(DatabaseHandle.KEY_RECORD_RECORD_ID, info.getRecord_id());
            cv.put(DatabaseHandle.KEY_RECORD_STATUS, info.getStatus());
            cv.put(DatabaseHandle.KEY_RECORD_USER_ID, info.getUser_id());
            cv.put(DatabaseHandle.KEY_RECORD_VACCINE_ID, info.getVaccine_id());
            cv.put(DatabaseHandle.KEY_RECORD_HAD_DISEASE, info.getHad_disease());

            result = dbHelper.ourDatabase.insert("RECORD", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If getWritableDatabase threw, ourDatabase was never assigned here and there is
            // nothing to close.
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return result;
    }

    /**
     * Overwrites status, datetime, disease name, note, user id, vaccine id and had-disease on rows
     * whose record id column equals id, leaving record id and local id as stored. It returns the
     * number of rows changed, so 0 means no row matched and -1 means an exception was caught.
     */
    public static int updateRecord(Record record, String id, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHandle.KEY_RECORD_STATUS, record.getStatus());
            cv.put(DatabaseHandle.KEY_RECORD_DATETIME, record.getDatetime());
            cv.put(DatabaseHandle.KEY_RECORD_DISEASE_NAME, record.getDisease_name());
            cv.put(DatabaseHandle.KEY_RECORD_NOTE, record.getNote());
            cv.put(DatabaseHandle.KEY_RECORD_USER_ID, record.getUser_id());
            cv.put(DatabaseHandle.KEY_RECORD_VACCINE_ID, record.getVaccine_id());
            cv.put(DatabaseHandle.KEY_RECORD_HAD_DISEASE, record.getHad_disease());

            // The values are built before the database is opened, so a failure while building them
            // ends the method before any connection exists.
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.update("RECORD", cv, DatabaseHandle.KEY_RECORD_RECORD_ID + " = ?",
                    new String[] {
                            id
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This close runs on both the normal path and the caught-exception path, because the catch
        // takes any Exception.
        if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        return result;
    }

    /**
     * Writes the same columns as updateRecord plus record id, but picks the row by local id. This
     * is how a row known only by its local id receives a record id value.
     */
    public static int updateRecordByLocalId(Record record, String id, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHandle.KEY_RECORD_STATUS, record.getStatus());
            cv.put(DatabaseHandle.KEY_RECORD_DATETIME, record.getDatetime());
            cv.put(DatabaseHandle.KEY_RECORD_DISEASE_NAME, record.getDisease_name());
            cv.put(DatabaseHandle.KEY_RECORD_NOTE, record.getNote());
            cv.put(DatabaseHandle.KEY_RECORD_USER_ID, record.getUser_id());
            cv.put(DatabaseHandle.KEY_RECORD_VACCINE_ID, record.getVaccine_id());
            cv.put(DatabaseHandle.KEY_RECORD_HAD_DISEASE, record.getHad_disease());
            cv.put(DatabaseHandle.KEY_RECORD_RECORD_ID, record.getRecord_id());

            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.update("RECORD", cv, DatabaseHandle.KEY_RECORD_LOCAL_ID + " = ?",
                    new String[] {
                            id
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        return result;
    }

    /**
     * Returns every row, including those with the delete status, ordered by SQLite on the stored
     * datetime values in descending order.
     */
    public static ArrayList<Record> getAllRecord(Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Record> listRecords = new ArrayList<Record>();
        Record item;
        String selectQuery = "SELECT  * FROM RECORD"
                + " ORDER BY " + DatabaseHandle.KEY_RECORD_DATETIME + " DESC";
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, null);

            // moveToFirst returns false on an empty result, which skips the do-while, so an empty
            // table yields an empty list.
            if (cursor.moveToFirst()) {
                do {
                    item = new Record();
                    // getColumnIndex returns -1 for a column the cursor lacks, which makes the
                    // getter throw. The catch then returns the rows mapped up to that point.
                    item.setUser_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_USER_ID)));
                    item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_VACCINE_ID)));
                    item.setDatetime(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DATETIME)));
                    item.setDisease_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DISEASE_NAME)));
                    item.setLocal_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_LOCAL_ID)));
                    item.setRecord_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_RECORD_ID)));
                    item.setNote(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_NOTE)));
                    // Status and had-disease are read back as ints, matching the int values that
                    // Record's setters take.
                    item.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_STATUS)));
                    item.setHad_disease(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_HAD_DISEASE)));

                    listRecords.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return listRecords;
    }

    /**
     * Uses the same row mapping and datetime descending order as getAllRecord. The filter value is
     * the Utils.STATUS_DELETE constant, concatenated straight into the SQL text.
     */
    public static ArrayList<Record> getAllAvailableRecords(Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Record> listRecords = new ArrayList<Record>();
        Record item;
        // Records marked for deletion are left out.
        String selectQuery = "SELECT  * FROM RECORD WHERE "
                + DatabaseHandle.KEY_RECORD_STATUS + " != " + Utils.STATUS_DELETE + " ORDER BY " + DatabaseHandle.KEY_RECORD_DATETIME + " DESC";
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    item = new Record();
                    item.setUser_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_USER_ID)));
                    item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_VACCINE_ID)));
                    item.setDatetime(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DATETIME)));
                    item.setDisease_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DISEASE_NAME)));
                    item.setLocal_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_LOCAL_ID)));
                    item.setRecord_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_RECORD_ID)));
                    item.setNote(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_NOTE)));
                    item.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_STATUS)));
                    item.setHad_disease(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_HAD_DISEASE)));
                    listRecords.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return listRecords;
    }

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite yields. The int is concatenated
     * as a quoted literal, so status 2 produces WHERE status-column = '2'.
     */
    public static ArrayList<Record> getAllRecordByStatus(int status, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Record> listRecords = new ArrayList<Record>();
        Record item;
        String selectQuery = "SELECT  * FROM RECORD WHERE "
                + DatabaseHandle.KEY_RECORD_STATUS + " = " + "'" + String.valueOf(status) + "'";

        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    item = new Record();
                    item.setUser_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_USER_ID)));
                    item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_VACCINE_ID)));
                    item.setDatetime(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DATETIME)));
                    item.setDisease_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DISEASE_NAME)));
                    item.setLocal_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_LOCAL_ID)));
                    item.setRecord_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_RECORD_ID)));
                    item.setNote(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_NOTE)));
                    item.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_STATUS)));
                    item.setHad_disease(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_HAD_DISEASE)));
                    listRecords.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return listRecords;
    }

    /**
     * Passing null as the where clause removes every row of RECORD. The result is the platform
     * delete's return value, or -1 only when an exception was caught.
     */
    public static int deleteRecord(Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.delete("RECORD", null,
                    null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return result;
    }

    /**
     * String.valueOf on a null String gives the text "null". A null idRecord therefore matches
     * only rows that store that text, never rows whose record id is SQL NULL.
     */
    public static int deleteRecordById(String idRecord, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.delete("RECORD", DatabaseHandle.KEY_RECORD_RECORD_ID + " = ?",
                    new String[] {
                            String.valueOf(idRecord)
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return result;
    }

    /**
     * Works like deleteRecordById, including the same null-to-text behaviour, but keys on the
     * local id column.
     */
    public static int deleteRecordByLocalId(String localId, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.delete("RECORD", DatabaseHandle.KEY_RECORD_LOCAL_ID + " = ?",
                    new String[] {
                            String.valueOf(localId)
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return result;
    }

    /**
     * Always returns a Record: with no match every field keeps its default, and with several matches
     * the last row's values win because the same object is overwritten.
     */
    public static Record getRecordByLocalId(String localId, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        Record item = new Record();
        String selectQuery = "SELECT  * FROM RECORD WHERE "
                + DatabaseHandle.KEY_RECORD_LOCAL_ID + "=?";
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            // The id is passed as a bound argument, so SQLite compares it as a value instead of
            // reading it as part of the SQL.
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, new String[] {
                    String.valueOf(localId)
            });
            if (cursor.moveToFirst()) {
                do {
                    item.setUser_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_USER_ID)));
                    item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_VACCINE_ID)));
                    item.setDatetime(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DATETIME)));
                    item.setDisease_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DISEASE_NAME)));
                    item.setLocal_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_LOCAL_ID)));
                    item.setRecord_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_RECORD_ID)));
                    item.setNote(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_NOTE)));
                    item.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_STATUS)));
                    item.setHad_disease(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_HAD_DISEASE)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return item;
    }

    /**
     * Unlike getRecordByLocalId, this returns null when no row has this record id, so callers must
     * check for null. With duplicate record ids, a new Record is made for each row and the last
     * one is returned.
     */
    public static Record getRecordByRecordId(String recordId, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        Record item = null;
        String selectQuery = "SELECT  * FROM RECORD WHERE "
                + DatabaseHandle.KEY_RECORD_RECORD_ID + "=?";
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, new String[] {
                    String.valueOf(recordId)
            });

            if (cursor.moveToFirst()) {
                do {
                    item = new Record();
                    item.setUser_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_USER_ID)));
                    item.setVaccine_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_VACCINE_ID)));
                    item.setDatetime(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DATETIME)));
                    item.setDisease_name(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_DISEASE_NAME)));
                    item.setLocal_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_LOCAL_ID)));
                    item.setRecord_id(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_RECORD_ID)));
                    item.setNote(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_NOTE)));
                    item.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_STATUS)));
                    item.setHad_disease(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RECORD_HAD_DISEASE)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return item;
    }

    /**
     * Sets status and record id, taken from server_id, on the row whose local id equals pId. The
     * int is bound as text, so pId 7 is sent as "7". It returns the number of rows changed, or -1
     * after a caught exception.
     */
    public static int updateStatusWithId(int pId, int pStatus, String server_id, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHandle.KEY_RECORD_STATUS, pStatus);
            cv.put(DatabaseHandle.KEY_RECORD_RECORD_ID, server_id);
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.update("RECORD", cv, DatabaseHandle.KEY_RECORD_LOCAL_ID + " = ?",
                    new String[] {
                            String.valueOf(pId)
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        return result;
    }

}
