package com.zalnodex.nextplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for every table class. The name given to the constructor is the database file name, so each
 * subclass opens its own file.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run on each existing database file.
	 */
	private static final int VERSION = 1;

	/**
	 * {@code clipboard} table <br>
	 * {@code id} row id <br>
	 * {@code article_id} article serial number <br>
	 * {@code caption} caption data <br>
	 * {@code path} image path <br>
	 * {@code date} date data <br>
	 * {@code video_path} video path <br>
	 * {@code action_url}
	 * <p>
	 * <br>
	 * {@code column} table <br>
	 * {@code column_id} column id
	 * <p>
	 * <br>
	 * {@code read} table <br>
	 * {@code id} article id <br>
	 * {@code pub_date} date <br>
	 */
	public SqliteHelper(Context context, String table_name) {
		super(context, table_name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every database file gets all five tables, though each subclass uses only its own.
		String CREATE_CLIPBOARD_TABLE = "CREATE TABLE " + ClipboardSqlite.TABLE_NAME + " ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "article_id INTEGER," + "caption Text," + "path Text,"
				+ "date Text," + "video_path Text," + "action_url Text" + " )";
		db.execSQL(CREATE_CLIPBOARD_TABLE);

		String CREATE_COLUMN_TABLE = "CREATE TABLE " + ColumnSqlite.TABLE_NAME + " ( " + "column_id INTEGER PRIMARY KEY"
				+ " )";
		db.execSQL(CREATE_COLUMN_TABLE);

		String CREATE_TOPIC_TABLE = "CREATE TABLE " + TopicSqlite.TABLE_NAME + " ( " + "topic_id INTEGER PRIMARY KEY"
				+ " )";
		db.execSQL(CREATE_TOPIC_TABLE);

		String CREATE_READ_TABLE = "CREATE TABLE " + ReadSqlite.TABLE_NAME + " ( " + "id INTEGER PRIMARY KEY , "
				+ "pub_date" + " Text" + " )";
		db.execSQL(CREATE_READ_TABLE);

		String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + NotificationSqlite.TABLE_NAME + " ( "
				+ "notice_id INTEGER PRIMARY KEY , " + "date Text," + "is_read NUMERIC" + " )";
		db.execSQL(CREATE_NOTIFICATION_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping a table discards its stored rows before onCreate builds it again.
		db.execSQL("DROP TABLE IF EXISTS " + ClipboardSqlite.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ColumnSqlite.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TopicSqlite.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ReadSqlite.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NotificationSqlite.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * exec sql
	 * 
	 * @param sql
	 */
	public void execSql(String sql) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
	}

}
