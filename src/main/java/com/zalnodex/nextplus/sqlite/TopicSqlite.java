package com.zalnodex.nextplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 
 * Topic Sqlite
 * 
 */
public class TopicSqlite extends SqliteHelper {

	public static final String TABLE_NAME = "topic";
	static TopicSqlite mTopicSqlite = null;

	/**
	 * Created on first call; the context passed then is kept for all later calls.
	 */
	public static TopicSqlite getInstance(Context context) {
		if (mTopicSqlite == null) {
			mTopicSqlite = new TopicSqlite(context);
		}
		return mTopicSqlite;
	}

	public TopicSqlite(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * insert data
	 * 
	 * @param topic_id
	 * @return row id of the new row, or -1 on error
	 */
	public long insert(int topic_id) {
		// topic_id is the primary key, so inserting a stored id fails and returns -1 rather than
		// adding a duplicate.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("topic_id", topic_id);
		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	/**
	 * delete data
	 * 
	 * @param id
	 *            topic id
	 * @return number of deleted rows
	 */
	public int delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// topic_id is unique, so at most one row is removed.
		String where = "topic_id=?";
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
				// Index 0 is topic_id, the table's only column.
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
	 * check topic id is esixt
	 * 
	 * @param topic_id
	 * @return true if the topic is stored
	 */
	public boolean checkTopicIdIsEsixt(int topic_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound as a string; the INTEGER column's affinity makes it compare as a number.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where topic_id=?", new String[] { topic_id + "" });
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
