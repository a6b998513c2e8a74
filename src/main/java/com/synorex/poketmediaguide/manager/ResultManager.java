/*
 * Stores search hits in the RESULT table, each a page index with its neighboring text, and hands
 * them back as SearchResult objects. addNewResult appends one hit, getResults reads them all and
 * deleteResult clears the table. Each call opens and closes its own DatabaseHandle connection, and
 * exceptions are caught and printed, leaving the method's default return value.
 */
package com.synorex.poketmediaguide.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synorex.poketmediaguide.database.DatabaseHandle;
import com.synorex.poketmediaguide.models.SearchResult;

import java.util.ArrayList;

public class ResultManager {

    /**
     * Returns the new row id, -1 if insert reports a failure, or 0 when an exception was caught
     * before insert returned.
     */
    public static long addNewResult(SearchResult info, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ContentValues cv = null;
        long result = 0;
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put(DatabaseHandle.KEY_RESULT_PAGE_INDEX, info.getPageIndex());
            cv.put(DatabaseHandle.KEY_RESULT_NEIGHBORING_TEXT, info.getNeighboringText());
            result = dbHelper.ourDatabase.insert("RESULT", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }

        return result;
    }

    /**
     * A null where clause clears every stored result. The method returns -1 only when an exception
     * was caught.
     */
    public static int deleteResult(Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int result = -1;
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            result = dbHelper.ourDatabase.delete("RESULT", null,
                    null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return result;
    }

    /**
     * No ORDER BY is given, so results come back in SQLite's order. An empty table gives an empty
     * list because moveToFirst returns false.
     */
    public static ArrayList<SearchResult> getResults(Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<SearchResult> listResults = new ArrayList<SearchResult>();
        SearchResult item;
        String selectQuery = "SELECT * FROM RESULT";
        try {
            dbHelper.ourDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.ourDatabase.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    item = new SearchResult();
                    item.setPageIndex(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_RESULT_PAGE_INDEX)));
                    item.setNeighboringText(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_RESULT_NEIGHBORING_TEXT)));
                    listResults.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
        return listResults;
    }
}
