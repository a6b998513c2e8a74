/*
 * Creates and upgrades the app's local SQLite database with four tables: chapters, records,
 * vaccines and results. Table and column names are public constants so other classes can build
 * queries with the same strings. SQLiteOpenHelper calls onCreate the first time the database is
 * opened and onUpgrade when DATABASE_VERSION is higher than the stored version. Here an upgrade
 * drops every table and recreates it, so local data does not survive a version bump.
 */
package com.synorex.poketmediaguide.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandle extends SQLiteOpenHelper {

    //Version du database
    private static final int DATABASE_VERSION = 1;
    //nom du database
    private static final String DATABASE_NAME = "PocketMediaGuide";
    //nom des "Tables"
    public static final String TABLE_CHAPTER = "CHAPTER";
    public static final String TABLE_RECORD = "RECORD";
    public static final String TABLE_VACCINE = "VACCINE";
    public static final String TABLE_RESULT = "RESULT";

    // le columns des Tables
    public static String KEY_CHAPTER_LOCAL_ID = "KEY_CHAPTER_LOCAL_ID";
    public static String KEY_CHAPTER_ID = "CHAPTER_ID";
    public static String KEY_CHAPTER_CONTENT = "CHAPTER_CONTENT";
    public static String KEY_CHAPTER_DESCRIPTION = "CHAPTER_DESCRIPTION";
    public static String KEY_CHAPTER_GROUP = "CHAPTER_GROUP";
    public static String KEY_CHAPTER_ICON = "CHAPTER_ICON";
    public static String KEY_CHAPTER_PAGE = "CHAPTER_PAGE";
    public static String KEY_CHAPTER_HTML_TEXT = "CHAPTER_HTML";


    public static String KEY_RECORD_LOCAL_ID = "LOCAL_ID";
    public static String KEY_RECORD_DATETIME = "DATETIME";
    public static String KEY_RECORD_DISEASE_NAME = "DISEASE_NAME";
    public static String KEY_RECORD_HAD_DISEASE = "HAD_DISEASE";
    public static String KEY_RECORD_NOTE = "NOTE";
    public static String KEY_RECORD_STATUS = "STATUS";
    public static String KEY_RECORD_RECORD_ID = "RECORD_ID";
    public static String KEY_RECORD_USER_ID = "USER_ID";
    /**
     * Same column text as KEY_VACCINE_ID but in the RECORD table; the schema declares no link
     * between the two tables.
     */
    public static String KEY_RECORD_VACCINE_ID = "VACCINE_ID";
    
    

    public static String KEY_VACCINE_ID = "VACCINE_ID";
    public static String KEY_VACCINE_NAME = "VACCINE_NAME";
    
    public static String KEY_RESULT_ID = "ID";
    public static String KEY_RESULT_PAGE_INDEX = "PAGE_INDEX";
    public static String KEY_RESULT_NEIGHBORING_TEXT = "NEIGHBORING_TEXT";


    // creation du table
    private static final String CHAPTER_CREATE_STATEMENTS = "CREATE TABLE " + TABLE_CHAPTER + "("
            + KEY_CHAPTER_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_CHAPTER_ID + " INTEGER, "
            + KEY_CHAPTER_CONTENT + " TEXT, "
            + KEY_CHAPTER_DESCRIPTION + " TEXT, "
            + KEY_CHAPTER_GROUP + " TEXT, "
            + KEY_CHAPTER_ICON + " TEXT, "
            + KEY_CHAPTER_PAGE + " INTEGER, "
            + KEY_CHAPTER_HTML_TEXT + " TEXT" + "); ";


    /**
     * VACCINE_ID is a TEXT primary key, so inserting an id that already exists conflicts instead
     * of adding a second row; this table has no numeric local id.
     */
    private static final String VACCINE_CREATE_STATEMENTS = "CREATE TABLE " + TABLE_VACCINE + "("
            
            + KEY_VACCINE_ID + " TEXT PRIMARY KEY, "
            + KEY_VACCINE_NAME + " TEXT" + "); ";

    /**
     * LOCAL_ID is assigned on insert and is the only key; RECORD_ID has no constraint, so rows
     * stay distinct even if RECORD_ID is empty or repeated.
     */
    private static final String RECORD_CREATE_STATEMENTS = "CREATE TABLE " + TABLE_RECORD + "("
            + KEY_RECORD_LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_RECORD_DATETIME + " TEXT, "
            + KEY_RECORD_HAD_DISEASE + " INTEGER, "
            + KEY_RECORD_DISEASE_NAME + " TEXT, "
            + KEY_RECORD_NOTE + " TEXT, "
            + KEY_RECORD_RECORD_ID + " TEXT,"
            + KEY_RECORD_USER_ID + " TEXT,"
            + KEY_RECORD_VACCINE_ID + " TEXT,"
            + KEY_RECORD_STATUS + " TEXT" + "); ";
    
    private static final String RESULT_CREATE_STATEMENTS = "CREATE TABLE "+TABLE_RESULT+"("
			+ KEY_RESULT_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+KEY_RESULT_PAGE_INDEX+" INTEGER, "
			+KEY_RESULT_NEIGHBORING_TEXT+" TEXT"+"); ";


    public SQLiteDatabase ourDatabase;

    public DatabaseHandle(Context context) {
        // A null factory means the default cursor factory; the version passed here is compared
        // with the stored one to decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet; the helper wraps this in a transaction,
        // so a failing statement leaves no partial schema.
        db.execSQL(CHAPTER_CREATE_STATEMENTS);
        db.execSQL(RECORD_CREATE_STATEMENTS);
        db.execSQL(VACCINE_CREATE_STATEMENTS);
        db.execSQL(RESULT_CREATE_STATEMENTS);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS keeps the drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VACCINE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULT);

        Log.w(DatabaseHandle.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // Rebuilds the schema, leaving every table empty.
        onCreate(db);

    }


}
