/*
 * Data access for the items table through the one writable database from ApplicationSingleton, so
 * instances can only be built after the application's onCreate. Queries pick one of two column
 * projections and convert each row by position with the matching converter. Lists come ordered by
 * score or by creation date, and favorites are rows with favorite = 1. Inserts run in batches
 * inside one transaction.
 */
package com.games.promo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.games.application.ApplicationSingleton;

import java.util.ArrayList;
import java.util.List;

public class ItemsDAO {
	
	/**
	 * Order matters: cursorAllItem reads these seven columns by index 0 to 6, so inserting a
	 * column here shifts every later read.
	 */
	private String[] allColumns = { DBHelper.COLUMN_ID,
									DBHelper.COLUMN_TITLE,
									DBHelper.COLUMN_DESC,
									DBHelper.COLUMN_THUMB,
									DBHelper.COLUMN_IMAGE,
									DBHelper.COLUMN_SOURCE,
									DBHelper.COLUMN_FAVORITE
									};
	/**
	 * Matches cursorToItem: id, title, thumb, source and favorite at indexes 0 to 4.
	 */
	private String[] listColumns = { DBHelper.COLUMN_ID,
									DBHelper.COLUMN_TITLE,
									DBHelper.COLUMN_THUMB,
									DBHelper.COLUMN_SOURCE,
									DBHelper.COLUMN_FAVORITE
									};
	
	protected SQLiteDatabase database;

	public ItemsDAO(Context context) {
		database = ApplicationSingleton.getDB();
	}

	
	private Item cursorToItem(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getString(0));
		item.setTitle(cursor.getString(1));
		item.setThumb(cursor.getString(2));
		item.setSource(cursor.getString(3));
		item.setFavorite(cursor.getInt(4));
		return item;
	}	
	private Item cursorAllItem(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getString(0));
		item.setTitle(cursor.getString(1));
		item.setDesc(cursor.getString(2));
		item.setThumb(cursor.getString(3));
		item.setImage(cursor.getString(4));
		item.setSource(cursor.getString(5));
		item.setFavorite(cursor.getInt(6));
		return item;
	}	
	
	

	/**
	 * Drops the items table itself, not just its rows; later queries here then fail with no such
	 * table until it is created again.
	 */
	public void deleteAllTables(){
		try{
			database.execSQL("DROP TABLE IF EXISTS "+ DBHelper.TABLE_ITEMS);
		} catch(Exception ex){
			MyLog.Log("Inside DropAll Tables" + ex);
		}
	}
	
	
	public List<Item> getFavQuotes(){
		List<Item> quotesList = new ArrayList<Item>();
		Cursor cursor = database.query(DBHelper.TABLE_ITEMS,listColumns, 
														DBHelper.COLUMN_FAVORITE + " = ?"
														 ,	new String[]{"1"}, null, null, DBHelper.COLUMN_SCORE +" DESC");
		// On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			quotesList.add(cursorToItem(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return quotesList;
	}	
	
	
	public List<Item> getListQuotes(){
		List<Item> quotesList = new ArrayList<Item>();
		Cursor cursor = database.query(DBHelper.TABLE_ITEMS,allColumns, null, null, null, null, DBHelper.COLUMN_SCORE+" DESC");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			quotesList.add(cursorAllItem(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return quotesList;
	}	
	
	public Item getQuoteDetails(String id){
		// An unknown id returns this blank Item, not null, so callers must check its fields.
		Item item = new Item();
		Cursor cursor = database.query(DBHelper.TABLE_ITEMS,allColumns,
														DBHelper.COLUMN_ID + " = ? ",
														new String[]{id}, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			item = cursorAllItem(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return item;
	}

	
	
	//Limit clause is a String of the form "offset , limit"
	public List<Item> getQuotesByLimit(int offset,int Limit, String type){
		List<Item> quotesList = new ArrayList<Item>();
		// For offset 20 and Limit 10 the limit string is "20 , 10", which SQLite reads as skip 20
		// rows and return up to 10, newest created_date first.
		Cursor cursor = database.query(DBHelper.TABLE_ITEMS,allColumns, 
															DBHelper.COLUMN_TYPE +" = ?"
														,	new String[]{type}
														, 	null
														,	null
														,	DBHelper.COLUMN_CREATED_DATE +" DESC"
														,	offset+" , "+Limit
														);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			quotesList.add(cursorAllItem(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return quotesList;
	}

	public void insertQuotes(final List<Item> list ){
		
        SQLiteStatement insertStmt;
        final String INSERT = "INSERT INTO " + DBHelper.TABLE_ITEMS 
        														+ "( " + DBHelper.COLUMN_ID 
        														+ " , "+ DBHelper.COLUMN_TITLE 
        														+ " , "+ DBHelper.COLUMN_DESC
        														+ " , "+ DBHelper.COLUMN_THUMB 
        														+ " , "+ DBHelper.COLUMN_IMAGE 
        														+ " , "+ DBHelper.COLUMN_SOURCE 
        														+ " , "+ DBHelper.COLUMN_CREATED_DATE 
        														+ " , "+ DBHelper.COLUMN_SCORE 
        														+ " , "+ DBHelper.COLUMN_TYPE 
        														+ ") VALUES (? , ? , ? , ? , ? , ? , ? , ? , ?);";

        // One compiled statement is reused for every row, and the surrounding transaction turns
        // the batch into a single commit.
        insertStmt = database.compileStatement(INSERT);
        
		

		database.beginTransaction();
		try {
			for(Item item : list)
			{
					insertStmt.clearBindings();
					// A null text field is stored as NULL (bindString rejects null).
					DatabaseUtils.bindObjectToProgram(insertStmt, 1, item.getId());
					DatabaseUtils.bindObjectToProgram(insertStmt, 2, item.getTitle());
					DatabaseUtils.bindObjectToProgram(insertStmt, 3, item.getDesc());
					DatabaseUtils.bindObjectToProgram(insertStmt, 4, item.getThumb());
					DatabaseUtils.bindObjectToProgram(insertStmt, 5, item.getImage());
					DatabaseUtils.bindObjectToProgram(insertStmt, 6, item.getSource());
					// favorite is not bound, so new rows get NULL there and stay out of
					// getFavQuotes until updateFavorite sets it.
					insertStmt.bindLong(7,item.getDateCreated());
					insertStmt.bindLong(8,item.getScore());
					DatabaseUtils.bindObjectToProgram(insertStmt, 9, item.getType());
				
					// A row that fails, such as one whose _id already exists, is skipped and the
					// loop goes on.
					try{insertStmt.execute();}catch(Exception e){}
			}
			// Marked successful regardless of skipped rows.
			database.setTransactionSuccessful();
		} finally {
			// Runs even if binding throws; without setTransactionSuccessful the transaction rolls
			// back.
			database.endTransaction();
			insertStmt.close();
		}
	}
	
	
	/**
	 * True only when the table has at least one row; a null name or closed database gives false,
	 * while a missing table makes rawQuery throw.
	 */
	public boolean isTableDataExists(String tableName) {
		if (tableName != null && database != null && database.isOpen()) {
			Cursor mCursor = database.rawQuery("SELECT count(*) FROM "
					+ tableName, null);
			if (mCursor.moveToFirst()) {
				int count = mCursor.getInt(0);
				mCursor.close();
				mCursor = null;
				return (count > 0);
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * Sets favorite to 1 for the matching _id and reports whether any row matched; nothing here
	 * sets it back.
	 */
	public boolean updateFavorite(String id){
		ContentValues args = new ContentValues();
	    args.put(DBHelper.COLUMN_FAVORITE, 1);
	    return database.update(DBHelper.TABLE_ITEMS, args, DBHelper.COLUMN_ID+" = ?", new String[]{String.valueOf(id)}) > 0;
	}
	
}
