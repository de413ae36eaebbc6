package com.zalnodex.nextplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Notification Sqlite
 * 
 */
public class NotificationSqlite extends SqliteHelper {

	public static final String TABLE_NAME = "notification";

	/**
	 * Unlike the other tables, no shared instance is kept here; each caller builds its own.
	 */
	public NotificationSqlite(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * insert data
	 * 
	 * @param notice_id
	 * @param date
	 * @param is_read
	 * @return row id of the new row, or -1 on error
	 */
	public long insert(int notice_id, long date, boolean is_read) {
		// notice_id is the primary key, so a second insert for the same notice returns -1 and
		// leaves is_read as it was.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("notice_id", notice_id);
		// is_read is stored as 1 or 0, and checkNoticeIdIsRead matches only 1.
		if (is_read) {
			cv.put("is_read", 1);
		} else {
			cv.put("is_read", 0);
		}
		// date is a Text column, so the long is kept in its text form.
		cv.put("date", date);
		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	/**
	 * delete data
	 * 
	 * @param id
	 *            notice id
	 * @return number of deleted rows
	 */
	public int delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "notice_id=?";
		String[] whereValue = { id + "" };
		int result = db.delete(TABLE_NAME, where, whereValue);
		db.close();
		return result;
	}

	/**
	 * check notice id is esixt
	 * 
	 * @param notice_id
	 *            id
	 * @return true if the notice is stored
	 */
	public boolean checkNoticeIdIsEsixt(int notice_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where notice_id=? ", new String[] { notice_id + "" });
		int rows_num = cursor.getCount();
		cursor.close();
		db.close();
		if (rows_num > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * check notice id is read
	 * 
	 * @param notice_id
	 * @return true if the notice is marked as read
	 */
	public boolean checkNoticeIdIsRead(int notice_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where notice_id=? and is_read=1",
				new String[] { notice_id + "" });
		int rows_num = cursor.getCount();
		cursor.close();
		db.close();
		if (rows_num > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * update notice id to read data
	 * 
	 * @param notice_id
	 * @return number of updated rows
	 */
	public long updateNoticeIdToRead(int notice_id) {
		// This only changes an existing row. It returns 0 and stores nothing if notice_id was
		// never inserted.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_read", 1);
		String[] whereArgs = { notice_id + "" };
		long row = db.update(TABLE_NAME, cv, "notice_id=?", whereArgs);
		db.close();
		return row;
	}
}
