package com.zalnodex.nextplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 
 * Column Sqlite
 * 
 */
public class ColumnSqlite extends SqliteHelper {

	public static final String TABLE_NAME = "column";
	static ColumnSqlite mColumnSqlite = null;

	/**
	 * Created on first call; the context passed then is kept for all later calls.
	 */
	public static ColumnSqlite getInstance(Context context) {
		if (mColumnSqlite == null) {
			mColumnSqlite = new ColumnSqlite(context);
		}
		return mColumnSqlite;
	}

	public ColumnSqlite(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * insert data
	 * 
	 * @param column_id
	 * @return row id of the new row, or -1 on error
	 */
	public long insert(int column_id) {
		// column_id is the primary key, so inserting a stored id fails and returns -1 instead of
		// adding a row.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("column_id", column_id);
		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	/**
	 * delete data
	 * 
	 * @param id
	 *            column id
	 * @return number of deleted rows
	 */
	public int delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "column_id=?";
		String[] whereValue = { id + "" };
		int result = db.delete(TABLE_NAME, where, whereValue);
		db.close();
		return result;
	}

	/**
	 * query all
	 * 
	 * @return list
	 */
	public ArrayList<Integer> queryAll() {
		ArrayList<Integer> columnIdList = new ArrayList<Integer>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " ", null);
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < rows_num; i++) {
				// The table has a single column, so index 0 is always column_id.
				String column_id = cursor.getString(0);
				columnIdList.add(Integer.parseInt(column_id));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return columnIdList;
	}

	/**
	 * check column id is esixt
	 * 
	 * @param column_id
	 * @return true if the column is stored
	 */
	public boolean checkColumnIdIsEsixt(int column_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound as a string; the INTEGER column's affinity makes it compare as a number.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where column_id=?", new String[] { column_id + "" });
		int rows_num = cursor.getCount();
		cursor.close();
		db.close();
		if (rows_num > 0) {
			return true;
		} else {
			return false;
		}

	}
}
