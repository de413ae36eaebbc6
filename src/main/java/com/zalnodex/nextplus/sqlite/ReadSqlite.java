package com.zalnodex.nextplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class ReadSqlite extends SqliteHelper {

	public static final String TABLE_NAME = "read";
	static ReadSqlite mReadSqlite = null;
	private Context context;

	/**
	 * Created on first call; that context is kept and later used for preferences and the server
	 * sync in insert.
	 */
	public static ReadSqlite getInstance(Context context) {
		if (mReadSqlite == null) {
			mReadSqlite = new ReadSqlite(context);
		}
		return mReadSqlite;
	}

	public ReadSqlite(Context context) {
		super(context, TABLE_NAME);
		this.context = context;
	}

	/**
	 * insert data
	 * 
	 * @param article_id
	 * @param pub_date
	 * @return row id of the new row, or -1 if already stored or on error
	 */
	public long insert(int article_id, long pub_date) {
		long rowId = -1;
		
		// The pre-check also decides whether the server sync below runs; a stored id skips both
		// and returns -1.
		if(!checkArticleIdIsEsixt(article_id)){	// 若有存到就不要再insert
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", article_id);
			cv.put("pub_date", pub_date);
			rowId = db.insert(TABLE_NAME, null, cv);
			db.close();
			
			// server list loaded: update follow count; otherwise fetch the server list first
			CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(context);
			// Runs whenever the pre-check found nothing, even if the insert itself returned -1.
			if(CheckReadArticleProgress.serverArticleList == null){
				LogUtil.logI("readsqlite", "serverArticleList==null");
				SharedPreferences time_preferences = context.getSharedPreferences("timeStampKey", Context.MODE_PRIVATE);
				int timeStamp = time_preferences.getInt("timeStamp", -1);
				// -1 means no server time was saved, so local seconds are used instead. For
				// example, 1,700,000,000,123 ms gives 1,700,000,000, which fits in an int.
				if (timeStamp == -1) {	// if not get time of server yet,
										// use local time
					timeStamp = (int) (System.currentTimeMillis() / 1000);
				}
				checkReadArticleProgress.getServerListToLocal(timeStamp, false);
			}else{	//serverArticleList!=null
				checkReadArticleProgress.updateFollowCount();
			}
		
		}
		return rowId;
	}

	/**
	 * delete data
	 * 
	 * @param id
	 *            article id
	 * @return number of deleted rows
	 */
	public long delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = { id + "" };
		long row = db.delete(TABLE_NAME, where, whereValue);
		db.close();
		return row;
	}

	/**
	 * query all
	 * 
	 * @return list
	 */
	public ArrayList<Integer> queryAll() {
		ArrayList<Integer> articleIdList = new ArrayList<Integer>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < rows_num; i++) {
				// Index 0 is the id column, which holds the article id.
				String column_id = cursor.getString(0);
				articleIdList.add(Integer.parseInt(column_id));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return articleIdList;
	}

	/**
	 * check article id is esixt
	 * 
	 * @param article_id
	 * @return true if the article is stored
	 */
	public boolean checkArticleIdIsEsixt(int article_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id=?", new String[] { article_id + "" });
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
	 * check article id is list is exsit
	 * 
	 * @param articleIdList
	 * @return number of stored articles from the list
	 */
	public int checkArticleIdIsEsixt(ArrayList<Integer> articleIdList) {
		int rows_num = 0;
		// Null or empty lists return 0 without opening the database.
		if (articleIdList != null && articleIdList.size() > 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			String artcile_id_query = "";
			// Joins the ids with commas for the IN clause, e.g. [5, 9, 12] becomes "5,9,12".
			for (int i = 0; i < articleIdList.size(); i++) {
				if (i == (articleIdList.size() - 1)) {
					artcile_id_query = artcile_id_query + String.valueOf(articleIdList.get(i));
				} else {
					artcile_id_query = artcile_id_query + String.valueOf(articleIdList.get(i)) + ",";
				}
			}
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id in( " + artcile_id_query + " )", null);
			// Counts stored rows, not list entries: id is the primary key, so [5, 5, 9] with only
			// 5 stored gives 1.
			rows_num = cursor.getCount();
			cursor.close();
			db.close();
		}

		return rows_num;

	}
}
