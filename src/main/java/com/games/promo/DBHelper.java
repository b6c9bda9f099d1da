/*
 * Owns the SQLite schema: one table of items keyed by a text id and one of promo entries keyed by
 * an autoincrement integer. SQLiteOpenHelper calls onCreate for a new database file and onUpgrade
 * when the version passed in is higher than the stored one. onUpgrade drops the items table and
 * reruns onCreate. Errors in these statements are only logged.
 */
package com.games.promo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The version comes from the app's version code, so a higher code triggers onUpgrade; the null
	 * factory gives default cursors.
	 */
	public DBHelper(Context context, String name,  int version) {
		super(context, name, null, version);
	}

	
	/**
	 * ItemsDAO reads and writes this table by these names; a constant missing from
	 * CREATE_TABLE_ITEMS, such as id_tag, has no column here.
	 */
	public static final String TABLE_ITEMS           = "book_quotes";

	public static final String COLUMN_ID 			 = "_id";
	public static final String COLUMN_ID_TAG 		 = "id_tag";
	public static final String COLUMN_DESCRIPTION 	 = "description";
	public static final String COLUMN_SOURCE 		 = "src";
	public static final String COLUMN_TITLE			 = "title";	
	public static final String COLUMN_DESC			 = "desc";	
	public static final String COLUMN_IMAGE			 = "image";	
	public static final String COLUMN_THUMB			 = "thumb";	
	public static final String COLUMN_FAVORITE		 = "favorite";	
	public static final String COLUMN_CREATED_DATE   = "created_date";
	public static final String COLUMN_SCORE			 = "score";	
	public static final String COLUMN_TYPE			 = "type";	

	// Database creation sql statement
	private static final String CREATE_TABLE_ITEMS = "create table " + TABLE_ITEMS + "(" 
			   												+ COLUMN_ID + " text primary key , " 
			   												+ COLUMN_TITLE + " text , " 
			   												+ COLUMN_DESC + " text , " 
			   												+ COLUMN_THUMB + " text , " 
			   												+ COLUMN_IMAGE + " text , " 
			   												+ COLUMN_SOURCE  + " text " 
			   												+ " , "
			   												+ COLUMN_FAVORITE  + " integer"
			   												+ ", "
			   												+ COLUMN_CREATED_DATE  + " integer"
			   												+ ", "
			   												+ COLUMN_SCORE  + " integer"
			   												+ ","
			   												+ COLUMN_TYPE  + " text"
			   												+ ");";
	
	/**
	 * Reuses the _id and title names, but here _id is an autoincrement integer and title must not
	 * be null.
	 */
	public static final String TABLE_PROMO_ITEMS     = "promo_items";

	public static final String COLUMN_IMG			 = "img";	
	public static final String COLUMN_URL			 = "url";	
	public static final String COLUMN_ICON			 = "icon";	
	public static final String COLUMN_PREMIUM		 = "premium";	
	public static final String COLUMN_INSTALL_STATUS = "installed";	
	public static final String COLUMN_PROMO_POPUP_COUNT = "popup_count";	
	
	private static final String CREATE_TABLE_PROMO_ITEMS = "create table " + TABLE_PROMO_ITEMS + "(" 
			   												+ COLUMN_ID + " integer primary key autoincrement" + ", " 
			   												+ COLUMN_TITLE + " text not null " + ", " 
			   												+ COLUMN_URL  + " text " + ", "
			   												+ COLUMN_IMG  + " text "  + ", "
			   												+ COLUMN_ICON  + " text " + ", "
			   												+ COLUMN_PREMIUM  + " text "  + ", "
			   												+ COLUMN_DESCRIPTION  + " text "  + ", "
			   												+ COLUMN_INSTALL_STATUS  + " text "  + ", "
			   												+ COLUMN_PROMO_POPUP_COUNT + " integer"
			   												+ ");";
	
	/**
	 * Drops only the items table; the promo table and its rows are kept.
	 */
	public void dropAllTables(SQLiteDatabase db){
		MyLog.Log("Inside DropAll Tables");
		try{
			db.execSQL("DROP TABLE IF EXISTS "+ TABLE_ITEMS);
		} catch(Exception ex){
			MyLog.Log("Inside DropAll Tables" + ex);
		}
	}
	@Override
	public void onCreate(SQLiteDatabase database) {
		MyLog.Log("Inside onCreate Tables");
		
		try{
			// Dropping first lets onCreate run on a database that still holds the items table.
			// Both creates share one try, so if the first fails the second is skipped. On upgrade
			// the promo table already exists, so its create throws and is only logged.
			dropAllTables(database);
			database.execSQL(CREATE_TABLE_ITEMS);
			database.execSQL(CREATE_TABLE_PROMO_ITEMS);
		}catch(Exception ex){
			MyLog.Log("Inside onCreate Tables" + ex);
		}

	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.Log("Inside onUpgrade Tables");
		dropAllTables(db);
		onCreate(db);
	}
	
}
