/*
 * Stores clipboard entries in the "clipboard" table, which SqliteHelper creates together with the
 * other tables in a database file named after this table. Each method opens the writable database,
 * runs a single statement or query, then closes it, so no connection is held between calls.
 */
package com.zalnodex.nextplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnodex.nextplus.pojo.ClipboardData;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

/**
 * Clipboard Sqlite
 * 
 */
public class ClipboardSqlite extends SqliteHelper {

	public static final String TABLE_NAME = "clipboard";
	static ClipboardSqlite mClipboardSqlite = null;

	/**
	 * Only the first call's context is used; later calls return that same instance and ignore
	 * their argument.
	 */
	public static ClipboardSqlite getInstance(Context context) {
		if (mClipboardSqlite == null) {
			mClipboardSqlite = new ClipboardSqlite(context);
		}
		return mClipboardSqlite;
	}

	public ClipboardSqlite(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * insert data
	 * 
	 * @param article_id
	 * @param caption
	 * @param path
	 * @param date
	 * @param action_url
	 * @param video_path
	 * @return row id of the new row, or -1 on error
	 */
	public long insert(int article_id, String caption, String path, long date, String action_url, String video_path) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("article_id", article_id);
		cv.put("caption", caption);
		cv.put("path", path);
		cv.put("date", date);
		cv.put("video_path", video_path);
		cv.put("action_url", action_url);
		// article_id has no unique constraint, so repeated inserts of one article add separate
		// rows.
		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	/**
	 * delete data
	 * 
	 * @param id
	 *            article id
	 * @return number of deleted rows
	 */
	public int delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "article_id=?";
		String[] whereValue = { id + "" };
		// Removes every row with this article_id and returns how many rows that was, for example 2
		// after duplicate inserts.
		int result = db.delete(TABLE_NAME, where, whereValue);
		db.close();
		return result;
	}

	/**
	 * query all
	 * 
	 * @return list
	 */
	public ArrayList<ClipboardData> queryAll() {
		ArrayList<ClipboardData> cliboardDataList = new ArrayList<ClipboardData>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Newest rows come first because ids grow on each insert.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY id DESC", null);
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < rows_num; i++) {
				// Columns are read by position in CREATE TABLE order (id, article_id, caption,
				// path, date, video_path, action_url), not in insert order.
				int id = cursor.getInt(0);
				int article_id = cursor.getInt(1);
				String caption = cursor.getString(2);
				String path = cursor.getString(3);
				String date = cursor.getString(4); // long
				String video_path = cursor.getString(5);
				String action_url = cursor.getString(6);
				
				ClipboardData mClipboardData = new ClipboardData();
				mClipboardData.setId(id);
				mClipboardData.setArticle_id(article_id);
				mClipboardData.setCaption(caption);
				mClipboardData.setPath(path);
				mClipboardData.setVideoPath(video_path);
				// date is stored as Text, so a value that is not a whole number makes parseLong
				// throw.
				mClipboardData.setDate(Long.parseLong(date));
				mClipboardData.setActionURL(action_url);
				cliboardDataList.add(mClipboardData);
				LogUtil.logI("ku sql line", id + " " + article_id + " " + caption + " " + path + " " + date);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return cliboardDataList;
	}

	/**
	 * check article id is esixt
	 * 
	 * @param arcticle_id
	 * @return true if the article is stored
	 */
	public boolean checkArcticleIdIsEsixt(int arcticle_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where article_id=? ORDER BY id DESC",
				new String[] { arcticle_id + "" });
		int rows_num = cursor.getCount();
		cursor.close();
		db.close();
		// True if at least one row matches, even when there are duplicates.
		if (rows_num > 0) {
			return true;
		} else {
			return false;
		}
	}

}
