/*
 * Stores and reads rows of the CHAPTER table through DatabaseHandle, using static methods that
 * each open the database, run one statement and close it again in a finally block. Writes go
 * through ContentValues or a table-wide delete. Reads build SQL strings, walk a Cursor and copy
 * columns into Chapter objects or plain page numbers. Each call builds its own DatabaseHandle and
 * sets its ourDatabase field, so no state is kept between calls and no call order is required;
 * errors are printed and turned into a default result.
 */
package com.synorex.poketmediaguide.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synorex.poketmediaguide.database.DatabaseHandle;
import com.synorex.poketmediaguide.models.Chapter;

import java.util.ArrayList;

/**
 * Has no fields and every method is static, so callers never need an instance.
 */
public class ChapterManager 
{
    /**
     * Empty constructor; it sets up nothing that the static methods rely on.
     */
    public ChapterManager() {

    }
	/**
	 * Inserts Chapter information into database
	 * @param info									contains chapter information
	 * @param c												objectPassed in activity		
	 * @return 												row id of the inserted chapter, or 0 on error
	 */
   public static long addNewChapter(Chapter info, Context c){
        // A fresh helper per call; the connection it opens is closed in the finally block before
        // the method returns.
        DatabaseHandle dbHelper = new DatabaseHandle(c);

       long id = 0;
       try {
        // Kept on the helper's field rather than a local so the finally block can see whether a
        // connection was ever opened.
        dbHelper.ourDatabase = dbHelper.getWritableDatabase();
        // Each key is a column-name constant from DatabaseHandle, paired with the matching Chapter
        // getter, so a new Chapter field needs both a key here and a read in the select methods.
        ContentValues  values = new ContentValues();

	      values.put(DatabaseHandle.KEY_CHAPTER_CONTENT, info.getChapter_content());
	      values.put(DatabaseHandle.KEY_CHAPTER_DESCRIPTION, info.getChapter_description());
	      values.put(DatabaseHandle.KEY_CHAPTER_GROUP, info.getChapter_group());
	      values.put(DatabaseHandle.KEY_CHAPTER_HTML_TEXT, info.getHtml_text());
	      values.put(DatabaseHandle.KEY_CHAPTER_ICON, info.getIcon());
	      values.put(DatabaseHandle.KEY_CHAPTER_ID, info.getChapter_id());
	      values.put(DatabaseHandle.KEY_CHAPTER_PAGE, info.getChapter_page());

	      // Inserts with a null column hack, so the row is written only when values carries at
	      // least one column, which the seven puts above always provide.
	      id = dbHelper.ourDatabase.insert("CHAPTER", null,values);
       }catch (Exception e)
       {
           e.printStackTrace();
           return 0;
       } finally {
           // Runs even after the catch has returned 0; if getWritableDatabase threw, ourDatabase
           // is still unset here and there is nothing to close.
           if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
       }
    	return id;
    }
   /**
	 * Deletes all chapters from database
	 * @param c												objectPassed in activity		
	 * @return 												number of deleted rows, or -1 on error
	 */
    public static int deleteChapter(Context c){
        // Uses the same open, work and close-in-finally pattern as addNewChapter.
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        // Starts at -1 so a failure to open or delete can be told apart from an empty table, which
        // yields 0.
        int deletedRow=-1;
        try {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
              // A null where clause matches every row, so the whole CHAPTER table is cleared and
              // the returned count is the number of rows removed.
              deletedRow = dbHelper.ourDatabase.delete("CHAPTER", null, null);
        }catch (Exception e)
        {
        	e.printStackTrace();
        }finally {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	return  deletedRow;
    }
    /**
   	 * Selects chapter groups from database ordered by ID
   	 * @param c												objectPassed in activity		
   	 * @return 												chapter information populated from database
   	 */
    public static ArrayList<Chapter> getChapterGroups(Context c){

        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Chapter>  chapterList = new ArrayList<Chapter>();

        // Grouping by both columns yields one row per distinct id and group pair: rows (1,"A"),
        // (1,"A"), (2,"B") give two items, id 1 then id 2. An id stored with two different group
        // values would appear twice.
        String CHAPTER_SELECT_QUERY =
                "SELECT "
                        + DatabaseHandle.KEY_CHAPTER_ID +", " + DatabaseHandle.KEY_CHAPTER_GROUP
                        + " FROM CHAPTER"
                        + " GROUP BY " + DatabaseHandle.KEY_CHAPTER_ID + ", " + DatabaseHandle.KEY_CHAPTER_GROUP
                        + " ORDER BY " + DatabaseHandle.KEY_CHAPTER_ID + " ASC";
        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
       	 	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

       	 	// moveToFirst is false on an empty result, so the loop is skipped and an empty list is
       	 	// returned.
       	 	if (cursor.moveToFirst()) {
	       		 do {
                       // Only group and id are selected, so the other Chapter fields keep whatever
                       // the Chapter constructor sets.
                       Chapter item = new Chapter();
                       item.setChapter_group(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_GROUP)));
                       item.setChapter_id(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ID)));
                       chapterList.add(item);
	            } while (cursor.moveToNext());
       	 	}
       	 	cursor.close();
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	return chapterList ;
	}

    /**
   	 * Selects Chapters with the given ID from database ordered by page
   	 * @param c												objectPassed in activity	
   	 * @param chapter_id									chapter id information
   	 * @return 												chapter information populated from database
   	 */
    public static ArrayList<Chapter> getChaptersByChapterID(int chapter_id, Context c){

        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Chapter>     chapters = new ArrayList<Chapter>();

        // chapter_id is an int, so it is written into the SQL as a plain number; sorting by page
        // puts the pages of that chapter in reading order.
        String CHAPTER_SELECT_QUERY =
          		"SELECT * FROM CHAPTER WHERE "
          		+               DatabaseHandle.KEY_CHAPTER_ID + "=" + chapter_id
          		+" ORDER BY "   + DatabaseHandle.KEY_CHAPTER_PAGE+" ASC";

        try
        {
        	dbHelper.ourDatabase           = dbHelper.getWritableDatabase();
       	 	Cursor cursor           = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY, null);

       	 	// Each row becomes a new Chapter with all seven columns copied, so the list holds one
       	 	// object per stored page.
       	 	if (cursor.moveToFirst()) {
	       		 do {
                       Chapter item = new Chapter();
                       item.setChapter_content(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_CONTENT)));
                       item.setChapter_description(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_DESCRIPTION)));
                       item.setChapter_group(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_GROUP)));
                       item.setChapter_id(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ID)));
                       item.setChapter_page(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_PAGE)));
                       item.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ICON)));
                       item.setHtml_text(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_HTML_TEXT)));
                       chapters.add(item);
	            } while (cursor.moveToNext());
       	 	}
       	 	// Closing the cursor before the finally block closes the database keeps the order
       	 	// cursor first, then connection.
       	 	cursor.close();
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	return chapters ;
	}
    /**
   	 * Selects Chapters from database ordered by page
   	 * @param c												objectPassed in activity	
   	 * @return 												chapter information populated from database
   	 */
    public static ArrayList<Chapter> getChapters(Context c){
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        ArrayList<Chapter>     chapters = new ArrayList<Chapter>();
        // Reads every row of every chapter, sorted only by page, so the order follows page numbers
        // across the whole table rather than chapter ids.
        String CHAPTER_SELECT_QUERY =
                "SELECT * FROM CHAPTER"
                        + " ORDER BY " + DatabaseHandle.KEY_CHAPTER_PAGE + " ASC";

        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
       	 	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

       	 	// An empty table leaves the list empty instead of returning null.
       	 	if (cursor.moveToFirst()) {
	       		 do {
	       			 Chapter item = new Chapter();
                     item.setChapter_content(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_CONTENT)));
                     item.setChapter_description(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_DESCRIPTION)));
                     item.setChapter_group(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_GROUP)));
                     item.setChapter_id(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ID)));
                     item.setChapter_page(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_PAGE)));
                     item.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ICON)));
                     item.setHtml_text(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_HTML_TEXT)));
	                 chapters.add(item);
	            } while (cursor.moveToNext());
       	 	}
       	 	cursor.close();
        }catch(Exception e)
        {
        	e.printStackTrace();
        } finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	return chapters ;
	}
    
    
    /**
   	 * Counts all Chapters in database
   	 * @param c												objectPassed in activity	
   	 * @return 												number of chapter rows
   	 */
    public static int countAllChapters(Context c){
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        int count = 0;
        // Selects a single column only to keep rows small, since nothing but the number of rows is
        // used.
        String CHAPTER_SELECT_QUERY =
                "SELECT " + DatabaseHandle.KEY_CHAPTER_PAGE + " FROM CHAPTER";

        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
       	 	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

       	 	// Counts by stepping through the cursor: a table with 3 rows runs the loop body 3
       	 	// times and returns 3; an empty table or an error returns 0.
       	 	if (cursor.moveToFirst()) {
	       		 do {
	                 count++;
	            } while (cursor.moveToNext());
       	 	}
       	 	cursor.close();
        }catch(Exception e)
        {
        	e.printStackTrace();
        }finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }       
    	return count ;
	}
    /**
   	 * Selects the Chapter with the given page from database
   	 * @param chapterPage									chapter page information
   	 * @param c												object passed in activity	
   	 * @return 												chapter information populated from database
   	 */
    public static Chapter getChapterByPage(int chapterPage, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        // Created before the query, so a page with no row, or a failed query, returns a Chapter
        // holding only its default values rather than null.
        Chapter        item = new Chapter();

        String CHAPTER_SELECT_QUERY =
          		"SELECT  * FROM CHAPTER WHERE "
          		+                   DatabaseHandle.KEY_CHAPTER_PAGE+"="+chapterPage;

        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
        	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

	        if (cursor.moveToFirst()) {
	            // If several rows share the page number, each pass overwrites the same object, so
	            // the values from the last row read are returned.
	            do {
                    item.setChapter_content(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_CONTENT)));
                    item.setChapter_description(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_DESCRIPTION)));
                    item.setChapter_group(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_GROUP)));
                    item.setChapter_id(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ID)));
                    item.setChapter_page(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_PAGE)));
                    item.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ICON)));
                    item.setHtml_text(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_HTML_TEXT)));
	            } while (cursor.moveToNext());
	        }
    		cursor.close();

        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }       
    	return item ;
	}
    /**
   	 * Selects the Chapter with the given ID from database
   	 * @param chapterId									chapter id information
   	 * @param c												object passed in activity	
   	 * @return 												chapter information populated from database
   	 */
    public static Chapter getChapterByChapterId(int chapterId, Context c) {
        DatabaseHandle dbHelper = new DatabaseHandle(c);
        Chapter         item = new Chapter();

        // Sorting by page and limiting to one row picks the lowest page of the chapter: pages 4, 5
        // and 6 under one id give the row for page 4.
        String CHAPTER_SELECT_QUERY =
                "SELECT  * FROM CHAPTER WHERE "
                        +                   DatabaseHandle.KEY_CHAPTER_ID +"="+chapterId
                        + " ORDER BY " + DatabaseHandle.KEY_CHAPTER_PAGE + " ASC LIMIT 1";

        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
        	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

	        // A chapter id usually spans several pages; only its first page is read.
	        if (cursor.moveToFirst()) {
	            // Because of LIMIT 1 this loop body runs at most once.
	            do {
                    item.setChapter_content(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_CONTENT)));
                    item.setChapter_description(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_DESCRIPTION)));
                    item.setChapter_group(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_GROUP)));
                    item.setChapter_id(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ID)));
                    item.setChapter_page(cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_PAGE)));
                    item.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_ICON)));
                    item.setHtml_text(cursor.getString(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_HTML_TEXT)));
	            } while (cursor.moveToNext());
	        }
    		cursor.close();
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	// With no row for the id, or after an error, this is a Chapter with default values, never
    	// null.
    	return item;
	}
    /**
   	 * Selects the pages of the Chapter with the given ID from database
   	 * @param chapterId									chapter id information
   	 * @param c												object passed in activity	
   	 * @return 												chapter pages populated from database
   	 */
    public static ArrayList<Integer> getChapterPageById(int chapterId, Context c){

        DatabaseHandle dbHelper = new DatabaseHandle(c);
        // Holds page numbers only, not Chapter objects, for callers that just need to step through
        // the pages of one chapter.
        ArrayList<Integer>  chapter_pages = new ArrayList<Integer>();

        // Ordered by page, so the list comes back in reading order.
        String CHAPTER_SELECT_QUERY =
                "SELECT " + DatabaseHandle.KEY_CHAPTER_PAGE + " FROM "
                + "CHAPTER WHERE "
                + DatabaseHandle.KEY_CHAPTER_ID + "=" + chapterId
                + " ORDER BY " + DatabaseHandle.KEY_CHAPTER_PAGE+" ASC";
        try
        {
        	dbHelper.ourDatabase = dbHelper.getWritableDatabase();
       	 	Cursor cursor = dbHelper.ourDatabase.rawQuery(CHAPTER_SELECT_QUERY,null);

       	 	if (cursor.moveToFirst()) {
	       		 do {
		       		 // The cursor has only the page column, so it is the only column that can be
		       		 // read here.
		       		 int chapter_page            = cursor.getInt(cursor.getColumnIndex(DatabaseHandle.KEY_CHAPTER_PAGE));
		       		 chapter_pages.add(chapter_page);
	            } while (cursor.moveToNext());
       	 	}
       	 	cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
        	if (dbHelper.ourDatabase != null) dbHelper.ourDatabase.close();
        }
    	// Empty when the id has no rows or when the query threw.
    	return chapter_pages ;
	}

}
