/*
 * Keeps a local SQLite record of purchased shop items in one table. The constructor builds the
 * helper and makes sure the table exists. Each method then opens the database through the helper,
 * runs one statement and closes the helper again, so no connection is kept between calls. Most
 * methods catch SQLException and log it under the tag ACTORS instead of throwing.
 */
package com.ralsavo.actorsforomlet.databasehelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralsavo.actorsforomlet.DataShopItem;

import java.util.ArrayList;

public class DatabaseWrapperPurchasedItems {
	private final boolean DEBUG = false;

	public DatabaseWrapperPurchasedItems(Context context) {
		dbHelper = new DatabaseHelper(context,
				DATABASE_NAME,
				null,
				DATABASE_VERSION);
		// The table is created here so the other methods can assume it exists; after dropTable it
		// is gone until createTable runs again or a new wrapper is built.
		createTable();
	}

	public void createTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The insert leaves ID out, so SQLite assigns it as the row key. Price is stored as text
		// like every other column.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (ID INTEGER PRIMARY KEY, "
				+ "itemid VARCHAR, "
				+ "type VARCHAR, "
				+ "name VARCHAR, "
				+ "price VARCHAR, "
				+ "thumbphotourl VARCHAR, "
				+ "largephotourl VARCHAR);";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			android.util.Log.e("ACTORS",
					"Failed to create "
							+ TABLE_NAME
							+ " table. "
							+ e.toString());
		}
		dbHelper.close();
	}

	public void dropTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			android.util.Log.e("ACTORS", "Failed to delete table. " + e.toString());
		}
		dbHelper.close();
	}

	public void insertItem(String itemId, String type, String name,
			String price, String thumbPhotoURL, String largePhotoURL) {
		// checkItem closes the helper before it returns, which is why the writable database is
		// opened only after it. An itemid that is already stored is skipped silently, so each
		// itemid is kept at most once.
		if (!checkItem(itemId)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				String sql = "INSERT into " + TABLE_NAME + " "
						+ "(itemid, type, name, price, thumbphotourl, largephotourl) "
						+ "VALUES (?, ?, ?, ?, ?, ?)";
				SQLiteStatement statementInsert = db.compileStatement(sql);
				statementInsert.bindString(1, itemId);
				statementInsert.bindString(2, type);
				statementInsert.bindString(3, name);
				statementInsert.bindString(4, price);
				statementInsert.bindString(5, thumbPhotoURL);
				statementInsert.bindString(6, largePhotoURL);
				statementInsert.executeInsert();
				statementInsert.close();
			} catch (SQLException e) {
				android.util.Log.e("ACTORS", "Failed to add record. " + e.toString());
			}
			dbHelper.close();
		}
	}

	/**
	 * Removes every row with this itemid; no match is not an error.
	 */
	public void deleteItem(String itemId) {
		try {
			String where = "itemid=?";
			String whereArgs[] = {itemId};
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, where, whereArgs);
		} catch (SQLException e) {
			android.util.Log.e("ACTORS", "Failed to delete record. " + e.toString());
		}
		dbHelper.close();
	}

	public void deleteAllRows() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A null where clause removes every row but keeps the table.
			db.delete(TABLE_NAME, null, null);
		} catch (SQLException e) {
			android.util.Log.e("ACTORS", "Failed to delete all rows. " + e.toString());
		}
		dbHelper.close();
	}
	
	public int getItemAmount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Counts rows of every type, not one type.
		int numOfEntries = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
		dbHelper.close();
		return numOfEntries;
	}

	public ArrayList<DataShopItem> getItems(String type) {
		ArrayList<DataShopItem> items = new ArrayList<DataShopItem>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			String[] column = new String[] {
					"itemid",
					"type",
					"name"
			};
			String arg[] = new String[] {type};
			// Only three columns are read, so price and the photo URLs stay unset on the returned
			// items.
			Cursor cursor = db.query(
					TABLE_NAME, column, "type=?", arg, null, null, null);
			cursor.moveToFirst();
			// With no rows, moveToFirst leaves the position equal to the count of 0, so the loop
			// body never runs and an empty list is returned.
			while (cursor.getPosition() != cursor.getCount()) {
				DataShopItem item = new DataShopItem();
				item.setItemId(cursor.getString(0));
				item.setItemType(cursor.getString(1));
				item.setItemName(cursor.getString(2));
				items.add(item);
				cursor.moveToNext();
			}
		} catch (SQLException e) {
			android.util.Log.e("ACTORS", "Failed to get purchased items. " + e.toString());
		}
		dbHelper.close();
		return items;
	}
	
	public boolean checkItem(String itemId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			String arg[] = new String[] {itemId};
			// SQLite matches column names regardless of case, so id refers to the ID column.
			String sql = "SELECT id, itemid FROM "
					+ TABLE_NAME
					+ " WHERE itemid=?";
			Cursor cursor = db.rawQuery(sql, arg);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				dbHelper.close();
				return true;
			} else {
				dbHelper.close();
				return false;
			}
		} catch (SQLException e) {
			// A failed lookup falls through to false and counts as absent, so insertItem goes on
			// and tries the insert.
			android.util.Log.e("ACTORS", "Failed in finding record. " + e.toString());
		}
		dbHelper.close();
		return false;
	}

	private DatabaseHelper dbHelper;

	private static final String DATABASE_NAME = "purchaseditems";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "purchased";
}
