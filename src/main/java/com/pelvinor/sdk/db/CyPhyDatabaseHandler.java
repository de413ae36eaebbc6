/*
 * Keeps one greenDAO SQLite database open through static, reference-counted state and offers
 * record-keeping for media and beacon pushes, beacon pop-ups, out-pushes, out-media, user and
 * device records, CP lists and media, and usage logs. Every data method first calls
 * initDbConnection, which opens the file and builds the DAOs only for the first caller, and calls
 * close on each exit path, which shuts the database only when the count falls back to zero.
 * Methods that call each other raise and lower the same count, so the database stays open until
 * the outermost call returns. Most rows are scoped by the app's package name, and many methods
 * reject a secretKey that does not equal a fixed string by throwing IOException. sendLog gathers
 * the stored logs into one JSON payload, posts it, and deletes the sent drag, push and data logs
 * once the server answers with code "0".
 */
package com.pelvinor.sdk.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.controller.CyPhy;
import com.pelvinor.sdk.controller.CyPhyConfig;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ImageDetailObject;
import com.pelvinor.sdk.model.NewBeaconData;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instances hold no state of their own: every connection and DAO field is static and shared. Data
 * methods are synchronized on the instance, while initDbConnection and close are synchronized on
 * the class, so two different instances do not exclude each other's data methods.
 */
public class CyPhyDatabaseHandler  {
	/**
	 * Last instance constructed; getInstance hands this back, and each constructor call overwrites
	 * it.
	 */
	public static CyPhyDatabaseHandler mCurrentHandler = null;
	/**
	 * File name of the database, set on each first open from the package name.
	 */
	public static String dbName;
	/**
	 * Helper and handle from the latest first open; close shuts both when the count reaches zero,
	 * but these fields keep their old references until the next first open replaces them.
	 */
	public static DaoMaster.DevOpenHelper dbOpen;
	public static SQLiteDatabase db;
	/**
	 * Number of callers currently between initDbConnection and close; only the step from 0 to 1
	 * opens the database and only the step from 1 to 0 closes it.
	 */
	public static AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Master and session are rebuilt on each first open; the session caches loaded entities until
	 * clearAll clears it or a new session replaces it.
	 */
	public static DaoMaster dbMaster;
	public static DaoSession dbSession;

	/**
	 * DAO handles, one per table, all taken from the same session on each first open.
	 */
	public static UserRecordDao dbUserRecord;
    public static CyPhyOutMediaDao dbOutMediaRecord;
    public static OutPushRecordDao dbOutPushRecord;
    public static BeaconPushRecordDao dbBeaconPushRecord;
    public static BeaconPopupRecordDao dbBeaconPopupRecord;
    public static EventPushRecordDao dbEventPushRecord;
    public static MediaPushRecordDao dbMediaPushRecord;
	public static RangingDao dbRangingRecord;
    public static CyPhyDeviceLogDao dbDeviceLogRecord;
    public static CyPhyUserLogDao dbUserLogRecord;
    public static CyPhyDragLogDao dbDragLogRecord;
    public static CyPhyPushLogDao dbPushLogRecord;
    public static CyPhyDataLogDao dbDataLogRecord;
    public static CPListDao dbCpListRecord;
    public static CPMediaDao dbCpMediaRecord;
    
	/**
	 * Base URLs; sendLog picks one by the index CyPhy.getCurrentDomain() returns and appends
	 * "mi/log", so that index must stay within 0 to 2.
	 */
	public static String[] domainName = { "https://api3.sdk-vendor.example/", "https://rabbit-api.sdk-vendor.example/", "https://cp-api.sdk-partner.example/" };
	
	/**
	 * Default Constructor
	 */
	public CyPhyDatabaseHandler() {
		// Registering here makes getInstance return this object from then on.
		mCurrentHandler = this;
	}
	
	/**
	 * Returns the registered handler, or builds one whose constructor registers it; class-level
	 * synchronization keeps two concurrent first calls from each building one.
	 */
	public static synchronized CyPhyDatabaseHandler getInstance() {
        if (mCurrentHandler != null) {
            return mCurrentHandler;
        } else {
            return new CyPhyDatabaseHandler();
        }
    }
	
	/**
	 * Only the first opener builds the path and the DAOs. For package "com.example.app" the file
	 * is "cyphy.com.example.app.db" inside a "com.pelvinor.sdk" folder. That folder sits under
	 * filesDir below API 21 and under noBackupFilesDir from API 21, so the two API ranges use
	 * different files.
	 */
	public static synchronized void initDbConnection(Context context) {
        // incrementAndGet yields 1 only when no caller holds the connection, so only that caller
        // builds the path, helper, session and DAOs; later callers reuse the static fields as they
        // are.
        if (mOpenCounter.incrementAndGet() == 1) {
            dbName = "cyphy." + context.getPackageName() + ".db";
            String dbPath;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				dbPath = new File(context.getFilesDir().getAbsolutePath(), "com.pelvinor.sdk").getAbsolutePath();
				File file = new File(dbPath);
				// The folder is created when absent, since the database file is opened by a full
				// path inside it.
				if (!file.exists()) file.mkdirs();
			} else {
				dbPath = new File(context.getNoBackupFilesDir().getAbsolutePath(), "com.pelvinor.sdk").getAbsolutePath();
				File file = new File(dbPath);
				if (!file.exists()) file.mkdirs();
			}
            // DevOpenHelper is greenDAO's development helper, which drops and recreates all tables
            // when the schema version rises, so stored rows do not survive a schema change.
            dbOpen = new DaoMaster.DevOpenHelper(context, dbPath + "/" + dbName, null);
            // Getting the writable database here creates the file and tables on first run.
            db = dbOpen.getWritableDatabase();
            dbMaster = new DaoMaster(db);
            dbSession = dbMaster.newSession();
            // All DAOs come from the one new session and share its entity cache.
            dbMediaPushRecord = dbSession.getMediaPushRecordDao();
            dbEventPushRecord = dbSession.getEventPushRecordDao();
            dbBeaconPushRecord = dbSession.getBeaconPushRecordDao();
            dbBeaconPopupRecord = dbSession.getBeaconPopupRecordDao();
            dbUserRecord = dbSession.getUserRecordDao();
            dbOutPushRecord = dbSession.getOutPushRecordDao();
            dbOutMediaRecord = dbSession.getCyPhyOutMediaDao();
            dbRangingRecord = dbSession.getRangingDao();
            dbDeviceLogRecord = dbSession.getCyPhyDeviceLogDao();
            dbUserLogRecord = dbSession.getCyPhyUserLogDao();
            dbDragLogRecord = dbSession.getCyPhyDragLogDao();
            dbPushLogRecord = dbSession.getCyPhyPushLogDao();
            dbDataLogRecord = dbSession.getCyPhyDataLogDao();
            dbCpListRecord = dbSession.getCPListDao();
            dbCpMediaRecord = dbSession.getCPMediaDao();
        }
    }
	
	/**
	 * Does nothing before the first open, because dbOpen is still null and the counter is left
	 * alone. Example: two nested opens leave the count at 2; the first close drops it to 1 and
	 * keeps the database open, the second drops it to 0 and closes it.
	 */
	public static synchronized void close() {
        if (dbOpen != null) {
            if (mOpenCounter.decrementAndGet() == 0) {
                if (db != null) {
                	// Asks SQLite to release cached memory before the handle is closed.
                	SQLiteDatabase.releaseMemory();
                    db.close();
                }
                dbOpen.close();
            }
        }
    }
	
	/**
	 * Calls no initDbConnection, so it needs a connection already opened by someone else; before
	 * any first open the DAO fields are null.
	 */
	public synchronized void clearAll(Context context) {
        // Clearing the session's entity cache first keeps cached objects from being handed back
        // for rows that are about to be deleted.
        dbSession.clear();
		// deleteAll removes rows of every package, not only this app's.
		dbMediaPushRecord.deleteAll();
		dbEventPushRecord.deleteAll();
		dbBeaconPushRecord.deleteAll();
		dbBeaconPopupRecord.deleteAll();
		dbUserRecord.deleteAll();
		dbOutPushRecord.deleteAll();
		dbDeviceLogRecord.deleteAll();
		dbOutMediaRecord.deleteAll();
		dbRangingRecord.deleteAll();
		dbUserLogRecord.deleteAll();
		dbDragLogRecord.deleteAll();
		dbPushLogRecord.deleteAll();
		dbDataLogRecord.deleteAll();
		dbCpListRecord.deleteAll();
		dbCpMediaRecord.deleteAll();
	}
	
	/**
	 * Media Push Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized void insertBeaconPushRecord(Context context, MediaPushRecord pushRecord) throws IOException {
		// Writes one push into three tables: upserts the media push row keyed by image id, event
		// id and package, stamps the event's last push time, and stamps the beacon's last push
		// time while adding 1 to its count. isBeaconPushRecordValid reads the event and beacon
		// rows, so a check made after this insert compares the push with itself and, with a
		// positive interval, fails.
		initDbConnection(context);
		if (pushRecord != null) {
			if (dbMediaPushRecord != null) {
				// The nested lookup opens and closes once more; the count stays above zero, so the
				// database remains open. Both null and -1 mean no matching row, which leads to an
				// insert.
				Long id = isBeaconPushRecordExist(context, pushRecord);
				if (id != null && id != -1) {
					// Reusing the found id turns the write into an update of the existing row
					// instead of a second row for the same image and event.
					pushRecord.setId(id);
					dbMediaPushRecord.update(pushRecord);
				} else {
					dbMediaPushRecord.insert(pushRecord);
				}
				
				// Only the newest event row for this package is touched; any older rows for the
				// same event keep their times.
				List<EventPushRecord> eventPushRecords = dbEventPushRecord.queryBuilder()
						.orderDesc(EventPushRecordDao.Properties.LastPushTime)
						.where(EventPushRecordDao.Properties.EventId.eq(pushRecord.getEventId()),
						  EventPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
						.build().forCurrentThread().listLazy();
				
				if (eventPushRecords != null && eventPushRecords.size() > 0) {
					// Update record
					EventPushRecord data = eventPushRecords.get(0);
					data.setLastPushTime(pushRecord.getLastPushTime());
					dbEventPushRecord.update(data);
				} else {
					// Insert record
					EventPushRecord data = new EventPushRecord();
					data.setEventId(pushRecord.getEventId());
					data.setLastPushTime(pushRecord.getLastPushTime());
					data.setPackageName(context.getPackageName());
					dbEventPushRecord.insert(data);
				}

				List<BeaconPushRecord> beaconPushRecords = dbBeaconPushRecord.queryBuilder()
				        .orderDesc(BeaconPushRecordDao.Properties.LastPushTime)
						.where(BeaconPushRecordDao.Properties.BeaconId.eq(pushRecord.getBeaconId()),
						  BeaconPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
						.build().forCurrentThread().listLazy();
				if (beaconPushRecords != null && beaconPushRecords.size() > 0) {
					// Update record
					BeaconPushRecord data = beaconPushRecords.get(0);
					// A null count is taken as 0 before adding 1.
					data.setCount((data.getCount() != null ? data.getCount() : 0) + 1);
					data.setLastPushTime(pushRecord.getLastPushTime());
					dbBeaconPushRecord.update(data);
				} else {
					// Insert record
					BeaconPushRecord data = new BeaconPushRecord();
					data.setBeaconId(pushRecord.getBeaconId());
					// A new beacon row starts at 0, so after one push and two more on the same day
					// with no reset its count is 2.
					data.setCount(0);
					data.setLastPushTime(pushRecord.getLastPushTime());
					data.setProjectId(pushRecord.getProjectId());
					data.setPackageName(context.getPackageName());
					dbBeaconPushRecord.insert(data);
				}
				
			}
		} else {
			// Closes before throwing so the open made at entry is balanced.
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}
	
	public synchronized List<MediaPushRecord> getAllBeaconPushRecord(Context context) throws IOException {
		initDbConnection(context);
		List<MediaPushRecord> datas;
		// Rows are limited to this package; the query orders by LastPushTime descending and the
		// sort below applies the same order in memory.
		if (dbMediaPushRecord != null) {
			datas = dbMediaPushRecord.queryBuilder()
					.orderDesc(MediaPushRecordDao.Properties.LastPushTime)
					.where(MediaPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
					.build().list();
			// The comparator returns -1 when s1 is newer, so the newest push comes first; equal
			// times keep their query order because Collections.sort is stable.
			Collections.sort(datas, new Comparator<MediaPushRecord>() {
				@Override
				public int compare(MediaPushRecord s1, MediaPushRecord s2) {
					if (s1.getLastPushTime() > s2.getLastPushTime())
						return -1;
					else if (s1.getLastPushTime() < s2.getLastPushTime())
						return 1;
					else
						return 0;
				}
			});
			close();
			return datas;
		} else {
			close();
			// null is returned only when the DAO field is unset, which callers can tell apart from
			// an empty list.
			return null;
		}
	}
	
	public synchronized List<MediaPushRecord> getAllBeaconPushRecordWithEventId(Context context, String eventId) throws IOException {
		initDbConnection(context);
		List<MediaPushRecord> datas;
		// Same read as getAllBeaconPushRecord, narrowed to one event id within this package.
		if (dbMediaPushRecord != null) {
			datas = dbMediaPushRecord.queryBuilder()
					.orderDesc(MediaPushRecordDao.Properties.LastPushTime)
					.where(MediaPushRecordDao.Properties.PackageName.eq(context.getPackageName()),
							MediaPushRecordDao.Properties.EventId.eq(eventId))
					.build().list();
			Collections.sort(datas, new Comparator<MediaPushRecord>() {
				@Override
				public int compare(MediaPushRecord s1, MediaPushRecord s2) {
					if (s1.getLastPushTime() > s2.getLastPushTime())
						return -1;
					else if (s1.getLastPushTime() < s2.getLastPushTime())
						return 1;
					else
						return 0;
				}
			});
			close();
			return datas;
		} else {
			close();
			return null;
		}
	}
	
	/**
	 * Searches this package's media pushes in two passes: a SQL LIKE prefilter on the stored JSON
	 * text and on LastPushTime, then an exact check on the parsed fields. Each filter that is null
	 * or empty matches everything. Returns a new list, newest first, or null when the out-push DAO
	 * field is unset.
	 */
	public synchronized List<MediaPushRecord> getSpecificBeaconPushRecord(Context context, String dataDesc, String tag, String mDestination, Long timestamp) 
			throws IOException {
		initDbConnection(context);
		
		List<MediaPushRecord> datas;
		if (dbOutPushRecord != null) {
			// Pattern example: destination "lobby", desc "sale" and tag "vip" give
			// "%lobby%sale%vip%"; only tag "vip" gives "%vip%". The terms must appear in the JSON
			// text in that order to pass this prefilter.
			String query = "%";
			if (mDestination != null && mDestination.length() > 0) {
				query = "%" + mDestination + "%";
			}
			if (dataDesc != null && dataDesc.length() > 0) {
				query += dataDesc + "%";
			}
			if (tag != null && tag.length() > 0) {
				query += tag + "%";
			}
			datas = dbMediaPushRecord.queryBuilder()
				  .orderDesc(MediaPushRecordDao.Properties.LastPushTime)
				  .where(MediaPushRecordDao.Properties.PackageName.eq(context.getPackageName()),
					  MediaPushRecordDao.Properties.DatDetail.like(query),
					  MediaPushRecordDao.Properties.LastPushTime.ge((timestamp == null ? 0 : timestamp)))
				  .listLazy();
			ArrayList<MediaPushRecord> dats = new ArrayList<MediaPushRecord>();
			for (int i = 0; i < datas.size(); i++) {
				try {
					// Rows whose JSON fails to parse, or whose mediaContent is null, throw here
					// and are skipped by the empty catch.
					CyPhyDat cyphyData = new Gson().fromJson(datas.get(i).getDatDetail(), CyPhyDat.class);
					// Each non-empty term must be a case-insensitive substring of its own field:
					// desc in mediaDesc, tag in mediaTag, destination in mDestination; an empty or
					// null field fails a non-empty term. Example: tag "VIP" matches mediaTag
					// "vip-gold".
					if ((((dataDesc != null  && dataDesc.length() > 0) && cyphyData.mediaContent.mediaDesc != null && cyphyData.mediaContent.mediaDesc.length() > 0 && cyphyData.mediaContent.mediaDesc.toLowerCase().contains(dataDesc.toLowerCase())) || (dataDesc == null || dataDesc.length() <= 0)) && 
						 (((tag != null  && tag.length() > 0) && cyphyData.mediaContent.mediaTag != null && cyphyData.mediaContent.mediaTag.length() > 0 && cyphyData.mediaContent.mediaTag.toLowerCase().contains(tag.toLowerCase())) || (tag == null || tag.length() <= 0)) && 
						 (((mDestination != null  && mDestination.length() > 0) && cyphyData.mediaContent.mDestination != null && cyphyData.mediaContent.mDestination.length() > 0 && cyphyData.mediaContent.mDestination.toLowerCase().contains(mDestination.toLowerCase())) || (mDestination == null || mDestination.length() <= 0))) {
						dats.add(datas.get(i));
					}
				} catch (Exception e) {
				}
			}
			// Closing before the sort is fine because the matching rows are already held in dats.
			close();
			Collections.sort(dats, new Comparator<MediaPushRecord>() {
				@Override
				public int compare(MediaPushRecord s1, MediaPushRecord s2) {
					if (s1.getLastPushTime() > s2.getLastPushTime())
						return -1;
					else if (s1.getLastPushTime() < s2.getLastPushTime())
						return 1;
					else
						return 0;
				}
			});
			return dats;
		} else {
			close();
			return null;
		}
	}
	
	/**
	 * Deletes this package's rows for the given event id; a null id throws NullPointerException
	 * after balancing the open.
	 */
	public synchronized void deleteBeaconPushRecordByEventId(Context context, String eventId) throws IOException {
		initDbConnection(context);
		if (eventId != null) {
			// The nested read opens and closes inside this call's open, so the deletes below still
			// run on an open database.
			List<MediaPushRecord> datas = getAllBeaconPushRecordWithEventId(context, eventId);
			for (MediaPushRecord data : datas) {
				if (dbMediaPushRecord != null) {
				    dbMediaPushRecord.deleteByKey(data.getId());
				}
			}
		} else {
			close();
			throw new NullPointerException("Data passed is Null");
		}
		close();
	}
	
	public synchronized void deleteBeaconPushRecord(Context context, Long id) throws IOException {
		initDbConnection(context);
		if (id != null) {
			if (dbMediaPushRecord != null) {
			    // Deletes by primary key; a key with no row leaves the table unchanged.
			    dbMediaPushRecord.deleteByKey(id);
			}
		} else {
			close();
			throw new NullPointerException("Data passed is Null");
		}
		close();
	}
	
	public synchronized void deleteAllBeaconPushRecord(Context context) throws IOException {
		initDbConnection(context);
		// Removes only this package's media push rows, one delete per row.
		List<MediaPushRecord> datas = dbMediaPushRecord.queryBuilder()
											.orderDesc(MediaPushRecordDao.Properties.LastPushTime)
											.where(MediaPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
											.build().forCurrentThread().listLazy();
		for (MediaPushRecord data : datas) {
			dbMediaPushRecord.deleteByKey(data.getId());
		}
		close();
	}
	
	public synchronized MediaPushRecord getBeaconPushRecordByKey(Context context, Long id) throws IOException {
		initDbConnection(context);
		// Returns null for a null id or an unset DAO field; otherwise whatever load finds for the
		// key.
		if (id != null) {
			if (dbMediaPushRecord != null) {
				MediaPushRecord data = dbMediaPushRecord.load(id);
				close();
				return data;
			}
		} else {
			close();
			return null;
		}
		close();
		return null;
	}
	
	public synchronized Long isBeaconPushRecordExist(Context context, MediaPushRecord pushRecord) throws IOException {
		initDbConnection(context);
		if (pushRecord != null) {
			// The match needs image id, event id and package together; descending LastPushTime
			// order puts the newest match first.
			List<MediaPushRecord> data = dbMediaPushRecord.queryBuilder()
                    .orderDesc(MediaPushRecordDao.Properties.LastPushTime)
					.where(MediaPushRecordDao.Properties.ImgId.eq(pushRecord.getImgId()),
							MediaPushRecordDao.Properties.EventId.eq(pushRecord.getEventId()),
							MediaPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
					.build().forCurrentThread().listLazy();
			close();
			// The loop returns on its first element, so it yields the newest match's id; an empty
			// list falls through to -1.
			for (MediaPushRecord s : data) {
				return s.getId();
			}
		} else {
			close();
			return -1L;
		}
		return -1L;
	}
	
	/**
	 * Checks three rules against mrec.getLastPushTime(), and all must hold. The last push for the
	 * same event plus eventInterval must not be later than mrec. The last push for the same beacon
	 * plus beaconInterval must not be later than mrec. On the same calendar day, the stored count +
	 * 1 must not exceed mBeaconLimit. Intervals are in the units of the stored push times. A null
	 * argument skips its rule, and a null mrec is always valid.
	 */
	public synchronized Boolean isBeaconPushRecordValid(Context context, MediaPushRecord mrec, Long beaconInterval, Integer mBeaconLimit, Long eventInterval) throws IOException {
		// Every rule below only narrows isValid with &=, so any single failed rule makes the
		// result false while the other rules still run.
		initDbConnection(context);
		if (mrec != null) {
			boolean isValid = true;
			// The event rule reads only the newest event row; a stored time of null or -1 means no
			// earlier push and leaves the result as it is. Example: stored 1000, interval 500 and
			// a new push at 1400 give 1500 > 1400, so invalid; at 1500 it is valid.
			if (eventInterval != null) {
				List<EventPushRecord> data = dbEventPushRecord.queryBuilder()
					.orderDesc(EventPushRecordDao.Properties.LastPushTime)
					.where(EventPushRecordDao.Properties.EventId.eq(mrec.getEventId()),
							 EventPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
					.build()
					.forCurrentThread()
					.listLazy();
				
				if (data != null && data.size() > 0) {
					if (data.get(0).getLastPushTime() != null && data.get(0).getLastPushTime() != -1) {
						isValid &= ((data.get(0).getLastPushTime() + eventInterval) <= mrec.getLastPushTime());
					}
				}
			}
			
			// One beacon query serves both the interval rule and the daily-limit rule.
			if (beaconInterval != null || mBeaconLimit != null) {
				List<BeaconPushRecord> beaconRecords = dbBeaconPushRecord.queryBuilder()
						.orderDesc(BeaconPushRecordDao.Properties.LastPushTime)
						.where(BeaconPushRecordDao.Properties.BeaconId.eq(mrec.getBeaconId()),
								BeaconPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
						.build()
						.forCurrentThread()
						.listLazy();

				if (beaconRecords != null && beaconRecords.size() > 0) {
					if (beaconRecords.get(0).getLastPushTime() != null && beaconRecords.get(0).getLastPushTime() != -1) {
						if (beaconInterval != null) {
							isValid &= ((beaconRecords.get(0).getLastPushTime() + beaconInterval) <= mrec.getLastPushTime());
						}
						if (mBeaconLimit != null) {
							// Same date: check the push limit; different date: reset the count
							Date d1 = new Date(beaconRecords.get(0).getLastPushTime());
							Date d2 = new Date(mrec.getLastPushTime());
							// Same-day example: stored count 2 and limit 3 give 2 + 1 = 3 <= 3,
							// valid; stored count 3 gives 4 > 3, invalid.
							if (d1.getDate() == d2.getDate() && d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()) {
								isValid &= ((beaconRecords.get(0).getCount() != null ? beaconRecords.get(0).getCount() : 0) + 1 <= mBeaconLimit);
							} else {
								// On a new day the stored count is written back as 0, so this
								// check changes the table even when another rule returns false;
								// the next insertBeaconPushRecord then raises the count to 1.
								BeaconPushRecord dat = beaconRecords.get(0);
								dat.setCount(0);
								dbBeaconPushRecord.update(dat);
							}
						}
					}
				}
			}
			close();
			return isValid;
		} else {
			close();
			// A null record counts as valid.
			return true;
		}
	}
	
	/**
	 * Beacon pop-up record wrapper function
	 * =============================================================================================================================
	 */
    public synchronized void insertBeaconPopupRecord(Context context, CyPhyDat datObj) throws IOException {
        // Upserts the pop-up row keyed by the lower-cased beacon id and package, stamping the
        // current time in milliseconds; a new row starts with count 0 and each later call adds 1.
        // datObj.physicalContent and its bid must be non-null.
        initDbConnection(context);
        if (datObj != null) {
            if (dbBeaconPopupRecord != null) {
                List<BeaconPopupRecord> popupRecords = dbBeaconPopupRecord.queryBuilder()
					.orderDesc(BeaconPopupRecordDao.Properties.LastPushTime)
                    .where(BeaconPopupRecordDao.Properties.BeaconId.eq(datObj.physicalContent.bid.toLowerCase()),
							BeaconPopupRecordDao.Properties.PackageName.eq(context.getPackageName()))
                    .build()
                    .forCurrentThread()
                    .listLazy();

                if (popupRecords != null && popupRecords.size() > 0) {
                    // Update record
                    BeaconPopupRecord data = popupRecords.get(0);
                    data.setCount((data.getCount() != null ? data.getCount() : 0) + 1);
                    data.setLastPushTime(new Date().getTime());
                    dbBeaconPopupRecord.update(data);
                } else {
                    // Insert record
                    BeaconPopupRecord data = new BeaconPopupRecord();
                    data.setBeaconId(datObj.physicalContent.bid.toLowerCase());
                    data.setCount(0);
                    data.setLastPushTime(new Date().getTime());
                    data.setPackageName(context.getPackageName());
                    dbBeaconPopupRecord.insert(data);
                }

            }
        } else {
            close();
            throw new IOException("Data passed is Null");
        }
        close();
    }
    public synchronized List<BeaconPopupRecord> getAllBeaconPopupRecord(String secretKey, Context context) throws IOException {
		// The key check runs before initDbConnection, so a rejected call leaves the open count
		// untouched.
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
        if (dbBeaconPopupRecord != null) {
            // loadAll returns pop-up rows of every package.
            List<BeaconPopupRecord> data = dbBeaconPopupRecord.loadAll();
            close();
            return data;
        }
        close();
        return null;
    }
    public synchronized void deleteBeaconPopupRecord(Context context, Long id) throws IOException {
        initDbConnection(context);
        if (id != null) {
            if (dbBeaconPopupRecord != null) {
                dbBeaconPopupRecord.deleteByKey(id);
            }
        } else {
            close();
            throw new NullPointerException("Data passed is Null");
        }
        close();
    }
    public synchronized Boolean isBeaconPopupRecordValid(Context context, CyPhyDat datObj, String interval) {
        // Returns true without any check when datObj has no non-empty mediaPopupArray or when
        // interval is null. interval is a whole number of seconds parsed with Long.parseLong, so a
        // non-numeric string throws NumberFormatException.
        initDbConnection(context);
        if (datObj != null && datObj.mediaContent != null && datObj.mediaContent.mediaPopupArray != null && datObj.mediaContent.mediaPopupArray.size() > 0) {
			boolean isValid = true;
			if (interval != null) {
                List<BeaconPopupRecord> popupRecords = dbBeaconPopupRecord.queryBuilder()
						.orderDesc(BeaconPopupRecordDao.Properties.LastPushTime)
                        .where(BeaconPopupRecordDao.Properties.BeaconId.eq(datObj.physicalContent.bid.toLowerCase()),
								BeaconPopupRecordDao.Properties.PackageName.eq(context.getPackageName()))
                        .build()
                        .forCurrentThread()
                        .listLazy();

                if (popupRecords != null && popupRecords.size() > 0) {
                    if (popupRecords.get(0).getLastPushTime() != null && popupRecords.get(0).getLastPushTime() != -1) {
                    	Long timeNow = new Date().getTime();
						// Example: a last pop-up at 1,000,000 ms with interval "60" needs the
						// current time to be at least 1,060,000 ms to be valid.
						isValid &= ((popupRecords.get(0).getLastPushTime() + Long.parseLong(interval) * 1000) <= timeNow);

						// On a different date, reset the count
						Date d1 = new Date(popupRecords.get(0).getLastPushTime());
						Date d2 = new Date(timeNow);
						// A last pop-up on an earlier calendar day, in the device time zone,
						// resets the stored count to 0; the count plays no part in this method's
						// result.
						if (!(d1.getDate() == d2.getDate() && d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth())) {
							BeaconPopupRecord dat = popupRecords.get(0);
							dat.setCount(0);
							dbBeaconPopupRecord.update(dat);
						}
                    }
                }
            }
			close();
			return isValid;
        }
        close();
        return true;
    }
    
	/**
	 * Event Push Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized List<EventPushRecord> getAllEventRecord(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		if (dbOutPushRecord != null) {
			// Returns event rows of every package.
			List<EventPushRecord> data = dbEventPushRecord.loadAll();
			close();
			return data;
		}
		close();
		return null;
	}

	/**
	 * Getting out push record by package name
	 * =============================================================================================================================
	 */
	public synchronized OutPushRecord getSpecificOutPushRecord(String secretKey, Context context, String projectId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		List<OutPushRecord> datas;
		if (dbOutPushRecord != null) {
			// Matches the PackageName column against the projectId argument and returns the first
			// row, or null when none matches.
			datas = dbOutPushRecord.queryBuilder()
				  .where(OutPushRecordDao.Properties.PackageName.eq(projectId)).build().listLazy();
			close();
			if (datas != null && datas.size() > 0) return datas.get(0);  
			return null;
		} else {
			close();
			return null;
		}
	}

	/**
	 * Out Push Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized Long isOutPushRecordExist(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		// Returns the id of this package's out-push row with the latest LastPushTime, or -1 when
		// there is none.
		if (context.getPackageName() != null) {
			List<OutPushRecord> data = dbOutPushRecord.queryBuilder()
                    .orderDesc(OutPushRecordDao.Properties.LastPushTime)
					.where(OutPushRecordDao.Properties.PackageName.eq(context.getPackageName()))
					.build().forCurrentThread().listLazy();
			close();
			for (OutPushRecord s : data) {
				return s.getId();
			}
		} else {
			close();
			return -1L;
		}
		return -1L;
	}

	public synchronized Long isOutPushRecordExist(String secretKey, Context context, String packageName) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// Same lookup for another package; the null check still tests this app's package name, not
		// packageName.
		if (context.getPackageName() != null) {
			List<OutPushRecord> data = dbOutPushRecord.queryBuilder()
                    .orderDesc(OutPushRecordDao.Properties.LastPushTime)
					.where(OutPushRecordDao.Properties.PackageName.eq(packageName))
					.build().forCurrentThread().listLazy();
			close();
			for (OutPushRecord s : data) {
				return s.getId();
			}
		} else {
			close();
			return -1L;
		}
		return -1L;
	}
	
	public synchronized OutPushRecord getOutPushRecordById(String secretKey, Context context, Long id) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		// Returns null for a null id or an unset DAO field; otherwise whatever load finds for the
		// key.
		if (id != null) {
			if (dbOutPushRecord != null) {
				OutPushRecord data = dbOutPushRecord.load(id);
				close();
				return data;
			}
		} else {
			close();
			return null;
		}
		close();
		return null;
	}
	
	public synchronized void insertOutPushRecord(String secretKey, Context context, OutPushRecord data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		if (data != null) {
			if (dbOutPushRecord != null) {
				// Upsert keyed by this app's package: an existing row is replaced by data under
				// the same id, and a new row gets a notify id that no stored row uses.
				Long id = isOutPushRecordExist(secretKey, context);
				if (id != null && id != -1) {
					data.setId(id);
					dbOutPushRecord.update(data);
				} else {
					// notifyId is assigned only on insert, so an update writes whatever notifyId
					// data already carries.
					data.setNotifyId(generateNotifId(context, secretKey));
					dbOutPushRecord.insert(data);
				}
			}
		} else {
			close();
			throw new NullPointerException("Data passed is Null");
		}
		close();
	}

	public synchronized List<OutPushRecord> getAllOutPushRecord(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		if (dbOutPushRecord != null) {
			List<OutPushRecord> data = dbOutPushRecord.loadAll();
			close();
			return data;
		}
		close();
		return null;
	}

	private Integer generateNotifId(Context context, String secretKey) throws IOException {
		// Draws random ints until one is non-zero and equal to no stored notifyId, checking the
		// rows of every package; the nested read opens and closes inside the caller's open.
		final List<OutPushRecord> allOutPushRecord = getAllOutPushRecord(secretKey, context);
		Integer id = new Random().nextInt();
		boolean duplicated = false;
		do {
			duplicated = false;
			id = new Random().nextInt();

			for (OutPushRecord record : allOutPushRecord) {
				// A match with any stored row's notifyId forces another draw.
				if (record.getNotifyId().intValue() == id) {
					duplicated = true;
					break;
				}
			}

			// Both 0 and duplicates are rejected. With n stored ids a draw fails with chance about
			// (n + 1) in 2^32, so the loop nearly always ends on its first draw.
			if (!duplicated && id != 0) break;

		} while (true);
		return id;
	}
	
	/**
	 * Out Media Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized List<CyPhyOutMedia> getAllOutMediaPushRecord(Context context) throws IOException {
		initDbConnection(context);
		List<CyPhyOutMedia> data;
		if (dbOutPushRecord != null) {
			// Reads this package's out-media rows in ascending YyyyMMdd order and then deletes
			// exactly those rows, so a later call returns only rows inserted after this one.
			data = dbOutMediaRecord.queryBuilder().orderAsc(CyPhyOutMediaDao.Properties.YyyyMMdd)
					.where(CyPhyOutMediaDao.Properties.PackageName.eq(context.getPackageName())).build().listLazy();
			deleteAllOutMediaPushRecord(context, data.toArray(new CyPhyOutMedia[data.size()]));
		} else {
			close();
			return null;
		}
		close();
		return data;
	}
	
	public synchronized void insertOutMediaPushRecord(String secretKey, Context context, CyPhyOutMedia data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		if (data != null) {
			if (dbOutMediaRecord != null) {
				// Plain insert with no duplicate check, so inserting the same data twice makes two
				// rows.
				dbOutMediaRecord.insert(data);
			}
		} else {
			close();
			throw new NullPointerException("Data passed is Null");
		}
		close();
	}
	
	private synchronized void deleteAllOutMediaPushRecord(Context context, CyPhyOutMedia...data) throws IOException {
		initDbConnection(context);
		// deleteInTx removes all given entities in a single transaction, so either all are deleted
		// or none.
		dbOutMediaRecord.deleteInTx(data);
		close();
	}
	
	/**
	 * User Record lookup
	 * =============================================================================================================================
	 */
	public synchronized List<UserRecord> getAllUserRecord(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		if (dbOutPushRecord != null) {
			// Loads user rows of every package.
			List<UserRecord> data = dbUserRecord.loadAll();
			close();
			return data;
		}
		close();
		return null;
	}
	
	public synchronized UserRecord getUserRecordById(String secretKey, Context context, Long id) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		if (id != null) {
			if (dbUserRecord != null) {
				// Returns null for a null id or an unset DAO field; otherwise whatever load finds
				// for the key.
				UserRecord data = dbUserRecord.load(id);
				close();
				return data;
			}
		} else {
			close();
			return null;
		}
		close();
		return null;
	}

	public synchronized UserRecord getUserRecordById(String secretKey, Context context, String packageName) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// This overload matches on the package name column, not the id, and returns the first
		// matching row or null.
		if (packageName != null) {
			if (dbUserRecord != null) {
				List<UserRecord> datas = dbUserRecord.queryBuilder()
						.where(UserRecordDao.Properties.PackageName.eq(packageName))
						.build().forCurrentThread().listLazy();
				close();
				if (datas != null && datas.size() > 0) return datas.get(0);
				return null;
			}
		} else {
			close();
			return null;
		}
		close();
		return null;
	}

	/**
	 * Getting CP List and Media record
	 * =============================================================================================================================
	 */
	public synchronized CPList getSpecificCPListRecord(String secretKey, Context context, String deviceId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		List<CPList> datas;
		if (dbCpListRecord != null) {
			// Resolves this app's project id from its user record and returns null without one.
			// Device must equal deviceId, while ProjectId uses LIKE, which in SQLite ignores ASCII
			// case and treats % and _ inside the id as wildcards. The row with the latest
			// LastUpdateTime wins.
			String projectId = getProjectIdByName(secretKey, context, context.getPackageName());
			if (projectId == null) { close(); return null; }
			datas = dbCpListRecord.queryBuilder()
					.orderDesc(CPListDao.Properties.LastUpdateTime)
					.where(CPListDao.Properties.Device.eq(deviceId),
							CPListDao.Properties.ProjectId.like(projectId)).listLazy();
			close();
			if (datas != null && datas.size() > 0) return datas.get(0);
			return null;
		} else {
			close();
			return null;
		}
	}

	public synchronized CPList getSpecificCPListRecord(String secretKey, Context context, String projectId, String deviceId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		List<CPList> datas;
		if (dbCpListRecord != null) {
			// Same lookup with the project id given by the caller instead of resolved from the
			// user record.
			datas = dbCpListRecord.queryBuilder()
					.orderDesc(CPListDao.Properties.LastUpdateTime)
					.where(CPListDao.Properties.Device.eq(deviceId),
							CPListDao.Properties.ProjectId.like(projectId)).listLazy();
			close();
			if (datas != null && datas.size() > 0) return datas.get(0);
			return null;
		} else {
			close();
			return null;
		}
	}

	public synchronized CPMedia getSpecificCPMediaRecord(String secretKey, Context context, String datId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		List<CPMedia> datas;
		if (dbCpMediaRecord != null) {
			// Matches datId across all packages and returns the row with the latest
			// LastUpdateTime, or null.
			datas = dbCpMediaRecord.queryBuilder()
					.orderDesc(CPMediaDao.Properties.LastUpdateTime)
					.where(CPMediaDao.Properties.DatId.eq(datId))
					.listLazy();
			close();
			if (datas != null && datas.size() > 0) return datas.get(0);
			return null;
		} else {
			close();
			return null;
		}
	}

	/**
	 * Returns rows whose ProjectId equals this package's project id, oldest update first.
	 */
	public synchronized List<CPList> getAllCPListRecord(Context context) throws IOException {
		initDbConnection(context);
		List<CPList> datas;
		if (dbOutPushRecord != null) {
			String projectId = getProjectIdByName("a@12345678", context, context.getPackageName());
			// An unknown project id gives an empty list, while an unset DAO field gives null.
			if (projectId == null) { close(); return new ArrayList<CPList>(); }
			datas = dbCpListRecord.queryBuilder()
					.orderAsc(CPListDao.Properties.LastUpdateTime)
					.where(CPListDao.Properties.ProjectId.eq(projectId))
					.build().listLazy();
			close();
		} else {
			close();
			return null;
		}
		return datas;
	}
	
	/**
	 * Beacon Push Record lookup
	 * =============================================================================================================================
	 */
	public synchronized List<BeaconPushRecord> getAllBeaconRecord(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		if (dbOutPushRecord != null) {
			// Loads beacon push rows of every package.
			List<BeaconPushRecord> data = dbBeaconPushRecord.loadAll();
			close();
			return data;
		}
		close();
		return null;
	}
	
	/**
	 * User Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized void insertUserRecord(String secretKey, Context context, UserRecord data) throws IOException, PackageManager.NameNotFoundException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		// Upserts this package's user record, then refreshes its user log and device log rows;
		// sendLog later requires both log rows and throws without them.
		initDbConnection(context);
		if (data != null) {
			if (dbUserRecord != null) {
				Long id = isUserExist(secretKey, context);
				if (id != null && id != -1) {
					data.setId(id);
					dbUserRecord.update(data);
				} else {
					dbUserRecord.insert(data);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		
		if (dbUserLogRecord != null) {
			CyPhyUserLog logData = new CyPhyUserLog();
			// Date and time are formatted in GMT+8 whatever the device zone; "yyyyMMdd" gives
			// eight digits and "HH:mmZ" gives text such as "14:05+0800".
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			logData.setYyyyMMdd(dateFormat.format(dt));
			logData.setHHmmZ(timeFormat.format(dt));
			logData.setUserId(data.getUserId());
			logData.setPackageName(context.getPackageName());
			insertUserLogRecord("a@12345678", context, logData);
		}
		
		if (dbDeviceLogRecord != null) {
			CyPhyDeviceLog logData = new CyPhyDeviceLog();
            // getPackageInfo throws NameNotFoundException when the package cannot be found, which
            // this method declares.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			logData.setDeviceType(Tools.getDeviceType(context));
			logData.setDeviceOS(Build.VERSION.RELEASE);
			logData.setAppVer(context.getPackageName() + " " + pInfo.versionName);
			logData.setMacAddr(Tools.getMacAddress(context));
			logData.setPackageName(context.getPackageName());
			// The token column is stored as an empty string.
			logData.setGcmToken("");
			insertDeviceLogRecord("a@12345678", context, logData);
		}
		close();
	}

	public synchronized void updateConfig(String secretKey, Context context, CyPhyConfig config) throws IOException, PackageManager.NameNotFoundException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// Sets the scanning mode only when this package has a user record, yet the row changed is
		// the first of all user rows from any package. config and its mBeaconScanningConfig must
		// be non-null.
		if (dbUserRecord != null) {
			Long id = isUserExist(secretKey, context);
			if (id != null && id != -1) {
				List<UserRecord> rec = getAllUserRecord(secretKey, context);
				if (rec != null && rec.size() > 0) {
					UserRecord record = rec.get(0);
					record.setScanningMode(config.mBeaconScanningConfig.getScanningMode().getMode());
					dbUserRecord.update(record);
				}
			}
		}
		close();
	}
	
	public synchronized Long isUserExist(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		initDbConnection(context);
		// Returns the first user row id for this package, or -1 when none exists.
		if (context.getPackageName() != null) {
            List<UserRecord> data = dbUserRecord.queryBuilder().where(UserRecordDao.Properties.PackageName.eq(context.getPackageName())).build().forCurrentThread().listLazy();
			close();
			for (UserRecord s : data) {
				return s.getId();
			}
		} else {
			close();
			return -1L;
		}
		return -1L;
	}
	
	/**
	 * MILog Record wrapper function
	 * =============================================================================================================================
	 */
	private synchronized Long isDeviceLogExist(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");
		
		// Returns the first device log row id for this package, or -1 when none exists.
		initDbConnection(context);
		if (context.getPackageName() != null) {
			List<CyPhyDeviceLog> data = dbDeviceLogRecord.queryBuilder()
					  .where(CyPhyDeviceLogDao.Properties.PackageName.eq(context.getPackageName())).build()
						   .forCurrentThread()
						   .listLazy();
			close();
			for (CyPhyDeviceLog s : data) {
				return s.getId();
			}
		} else {
			close();
			return (long) -1;
		}
		return (long) -1;
	}

	private synchronized Long isUserLogExist(String secretKey, Context context) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Returns the first user log row id for this package, or -1 when none exists.
		initDbConnection(context);
		if (context.getPackageName() != null) {
			List<CyPhyUserLog> data = dbUserLogRecord.queryBuilder()
					  .where(CyPhyUserLogDao.Properties.PackageName.eq(context.getPackageName())).build()
						   .forCurrentThread()
						   .listLazy();
			close();
			for (CyPhyUserLog s : data) {
				return s.getId();
			}
		} else {
			close();
			return (long) -1;
		}
		return (long) -1;
	}

	private synchronized void insertDeviceLogRecord(String secretKey, Context context, CyPhyDeviceLog data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Upsert keyed by package: a found device log row is overwritten under its id instead of a
		// new row being added.
		initDbConnection(context);
		if (data != null) {
			if (dbDeviceLogRecord != null) {
				Long id = isDeviceLogExist(secretKey, context);
				if (id != null && id != -1) {
					data.setId(id);
					dbDeviceLogRecord.update(data);
				} else {
					dbDeviceLogRecord.insert(data);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	private synchronized void insertUserLogRecord(String secretKey, Context context, CyPhyUserLog data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Upsert keyed by package: a found user log row is overwritten under its id, so sendLog
		// reads the latest login time.
		initDbConnection(context);
		if (data != null) {
			if (dbUserLogRecord != null) {
				Long id = isUserLogExist(secretKey, context);
				if (id != null && id != -1) {
					data.setId(id);
					dbUserLogRecord.update(data);
				} else {
					dbUserLogRecord.insert(data);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	/**
	 * Appends one data log row from dat.mediaContent with the caller's type; each call adds a row,
	 * and sendLog sends and then deletes them. dat.mediaContent must be non-null. A stored user
	 * record is required: the first user row across all packages supplies userId, and without one
	 * the method throws IOException.
	 */
	public synchronized void insertDataLogRecord(Context context, CyPhyDat dat, String type) throws IOException {
		initDbConnection(context);
		if (dat != null) {
			CyPhyDataLog data = new CyPhyDataLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(dat.mediaContent.mediaHash);
			data.setDeviceId(dat.mediaContent.mDevice);
			data.setEventId(dat.mediaContent.mediaEventId);

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				// The row is built but not yet inserted, so a missing user leaves nothing written.
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(dat.mediaContent.mediaDesc);
			data.setType(type);
			dbDataLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	/**
	 * Same as the CyPhyDat overload, reading the fields straight from the dragged media.
	 */
	public synchronized void insertDataLogRecord(Context context, DraggedMedia med, String type) throws IOException {
		initDbConnection(context);
		if (med != null) {
			CyPhyDataLog data = new CyPhyDataLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(med.mediaHash);
			data.setDeviceId(med.mDevice);
			data.setEventId(med.mediaEventId);

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(med.mediaDesc);
			data.setType(type);
			dbDataLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	/**
	 * Same again, with the fields taken from the image detail getters.
	 */
	public synchronized void insertDataLogRecord(Context context, ImageDetailObject imageDetailObject, String type) throws IOException {
		initDbConnection(context);
		if (imageDetailObject != null) {
			CyPhyDataLog data = new CyPhyDataLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(imageDetailObject.getHash());
			data.setDeviceId(imageDetailObject.getDeviceId());
			data.setEventId(imageDetailObject.getEventId());

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(imageDetailObject.getDesc());
			data.setType(type);
			dbDataLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	/**
	 * Appends a push log row typed "push"; sendLog puts these rows in the payload's push list.
	 */
	public synchronized void insertPushLogRecord(Context context, CyPhyDat dat) throws IOException {
		initDbConnection(context);
		if (dat != null) {
			CyPhyPushLog data = new CyPhyPushLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(dat.mediaContent.mediaHash);
			data.setMediaDeviceId(dat.mediaContent.mDevice);
			data.setEventId(dat.mediaContent.mediaEventId);

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(dat.mediaContent.mediaDesc);
			data.setType("push");
			dbPushLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	/**
	 * Appends a drag log row typed "drag"; sendLog puts these rows in the payload's drag list.
	 */
	public synchronized void insertDragLogRecord(Context context, CyPhyDat dat) throws IOException {
		initDbConnection(context);
		if (dat != null) {
			CyPhyDragLog data = new CyPhyDragLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(dat.mediaContent.mediaHash);
			data.setMediaDeviceId(dat.mediaContent.mDevice);
			data.setEventId(dat.mediaContent.mediaEventId);

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(dat.mediaContent.mediaDesc);
			data.setType("drag");
			dbDragLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}
	
	/**
	 * DraggedMedia variant of the drag log, with the same user requirement and type.
	 */
	public synchronized void insertDragLogRecord(Context context, DraggedMedia med) throws IOException {
		initDbConnection(context);
		if (med != null) {
			CyPhyDragLog data = new CyPhyDragLog();
			java.util.Date dt = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			data.setPackageName(context.getPackageName());
			data.setYyyyMMdd(dateFormat.format(dt));
			data.setHHmmZ(timeFormat.format(dt));
			data.setHash(med.mediaHash);
			data.setMediaDeviceId(med.mDevice);
			data.setEventId(med.mediaEventId);

			List<UserRecord> rec = getAllUserRecord("a@12345678", context);
			if (rec != null && rec.size() > 0) {
				data.setUserId(rec.get(0).getUserId());
			} else {
				close();
				throw new IOException("Please authenticate inside the app first");
			}
			data.setDesc(med.mediaDesc);
			data.setType("drag");
			dbDragLogRecord.insert(data);
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}
	
	private synchronized void deleteCyPhyDragLogRecord(Context context, Long id) throws IOException {
		initDbConnection(context);
		// Used by sendLog to remove each sent drag row; opens and closes around a single delete.
		dbDragLogRecord.deleteByKey(id);
		close();
	}
	
	private synchronized void deleteCyPhyPushLogRecord(Context context, Long id) throws IOException {
		initDbConnection(context);
		// Used by sendLog to remove each sent push row.
		dbPushLogRecord.deleteByKey(id);
		close();
	}
	
	private synchronized void deleteCyPhyDataLogRecord(Context context, Long id) throws IOException {
		initDbConnection(context);
		// Used by sendLog to remove each sent data row.
		dbDataLogRecord.deleteByKey(id);
		close();
	}
	
	/**
	 * Builds one payload from this package's logs, POSTs it as JSON and returns true when the
	 * server answers HTTP 200 with code "0". Every other outcome throws IOException, so no path
	 * returns false. Device and user log rows must exist, or it throws before any network call.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public synchronized boolean sendLog(Context context) throws IOException {
		initDbConnection(context);
		if (context.getPackageName() != null) {
			OutputStream os = null;
			final MILog data = new MILog();
			data.stat = new ArrayList<MILog.Stat>();
			// Stat is an inner class, so it is created through its outer MILog instance.
			MILog.Stat dat = data.new Stat();

			dat.device = new ArrayList<String>();
			dat.user = new ArrayList<List<String>>();
			dat.drag = new ArrayList<List<String>>();
			dat.push = new ArrayList<List<String>>();
			dat.detail = new ArrayList<List<String>>();

			List<CyPhyDeviceLog> deviceLogs = dbDeviceLogRecord.queryBuilder()
								 .where(CyPhyDeviceLogDao.Properties.PackageName.eq(context.getPackageName()))
								 .build()
								 .forCurrentThread()
								 .listLazy();
			// Only the first device row is used; its five fields are type, OS, app version, MAC
			// and an empty string.
			if (deviceLogs != null && deviceLogs.size() > 0) {
				dat.device.add(deviceLogs.get(0).getDeviceType());
				dat.device.add(deviceLogs.get(0).getDeviceOS());
				dat.device.add(deviceLogs.get(0).getAppVer());
				dat.device.add(deviceLogs.get(0).getMacAddr());
				dat.device.add("");
			} else {
				close();
				throw new IOException("Device Record for your application not found, please ensure you have completed authentication with your app before");
			}
			
			List<CyPhyUserLog> userLogs = dbUserLogRecord.queryBuilder()
					 								.where(CyPhyUserLogDao.Properties.PackageName.eq(context.getPackageName()))
					 								.build()
					 								.forCurrentThread()
					 								.listLazy();
			// Only the first user log row is sent, as date, time and user id.
			if (userLogs != null && userLogs.size() > 0) {
				List<String> entry = new ArrayList<String>();
				entry.add(userLogs.get(0).getYyyyMMdd());
				entry.add(userLogs.get(0).getHHmmZ());
				entry.add(userLogs.get(0).getUserId());
				dat.user.add(entry);
			} else {
				close();
				throw new IOException("User Record for your application not found, please ensure you have completed authentication with your app before");
			}
			
			List<CyPhyDragLog> dragLogs = dbDragLogRecord.queryBuilder()
					 								 .where(CyPhyDragLogDao.Properties.PackageName.eq(context.getPackageName()))
					 								 .build()
					 								 .forCurrentThread()
					 								 .listLazy();
			// All drag, push and data rows are sent, each as eight strings: date, time, hash,
			// device, event, user, description and type; empty tables give empty lists.
			if (dragLogs != null && dragLogs.size() > 0) {
				for (CyPhyDragLog rec : dragLogs) {
					List<String> entry = new ArrayList<String>();
					entry.add(rec.getYyyyMMdd());
					entry.add(rec.getHHmmZ());
					entry.add(rec.getHash());
					entry.add(rec.getMediaDeviceId());
					entry.add(rec.getEventId());
					entry.add(rec.getUserId());
					entry.add(rec.getDesc());
					entry.add(rec.getType());
					dat.drag.add(entry);
				}
			}
			
			List<CyPhyPushLog> pushLogs = dbPushLogRecord.queryBuilder()
					 								 .where(CyPhyPushLogDao.Properties.PackageName.eq(context.getPackageName()))
					 								 .build()
					 								 .forCurrentThread()
					 								 .listLazy();
			if (pushLogs != null && pushLogs.size() > 0) {
				for (CyPhyPushLog rec : pushLogs) {
					List<String> entry = new ArrayList<String>();
					entry.add(rec.getYyyyMMdd());
					entry.add(rec.getHHmmZ());
					entry.add(rec.getHash());
					entry.add(rec.getMediaDeviceId());
					entry.add(rec.getEventId());
					entry.add(rec.getUserId());
					entry.add(rec.getDesc());
					entry.add(rec.getType());
					dat.push.add(entry);
				}
			}
			
			List<CyPhyDataLog> dataLogs = dbDataLogRecord.queryBuilder()
					 								 .where(CyPhyDataLogDao.Properties.PackageName.eq(context.getPackageName()))
					 								 .build()
					 								 .forCurrentThread()
					 								 .listLazy();
			if (dataLogs != null && dataLogs.size() > 0) {
				for (CyPhyDataLog rec : dataLogs) {
					List<String> entry = new ArrayList<String>();
					entry.add(rec.getYyyyMMdd());
					entry.add(rec.getHHmmZ());
					entry.add(rec.getHash());
					entry.add(rec.getDeviceId());
					entry.add(rec.getEventId());
					entry.add(rec.getUserId());
					entry.add(rec.getDesc());
					entry.add(rec.getType());
					dat.detail.add(entry);
				}
			}
			
			data.stat.add(dat);
			final Gson gson = new Gson();
			// The JSON shape is an object with key "stat" holding one object whose keys are
			// device, user, drag, push and detail.
			String jsonStr = gson.toJson(data);
			if (Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Start send MILog process - " + 
									 (new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")).format(new Date()));
			CustomHttpURLConnection conn = null;
			try {
				// The base URL comes from domainName at the index CyPhy.getCurrentDomain()
				// returns.
				conn = new CustomHttpURLConnection(domainName[CyPhy.getCurrentDomain()] + "mi/log", "POST");
				conn.addRequestProperty("Content-Type", "application/json");

				try {
					os = conn.getOutputStream();
					// getBytes uses the platform default charset; a write failure is swallowed,
					// and the code goes on to read the response anyway.
					os.write(jsonStr.getBytes());
				} catch (IOException e) {
				} finally {
					if (os != null) {
						try { os.close(); } catch (IOException e) { }
					}
				}

				conn.establish();
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String responseString = conn.getResponse();
					// The body must be a JSON object with string fields code and errMsg.
					final JsonObject json = new JsonParser().parse(responseString).getAsJsonObject();
					final String jcode = json.get("code").getAsString();
					final String jmsg = json.get("errMsg").getAsString();
					if (jcode.equals("0")) {
						if (Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Complete send MILog process - " + 
								 					(new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")).format(new Date()));
						conn.release();
						
						// Only the rows read into dragLogs, pushLogs and dataLogs before sending are
						// deleted. Logs written after the payload was built stay for the next send.
						// Device and user logs are never deleted here.
						if (dragLogs != null && dragLogs.size() > 0) {
							for (CyPhyDragLog rec : dragLogs) {
								deleteCyPhyDragLogRecord(context, rec.getId());
							}
						}
						if (pushLogs != null && pushLogs.size() > 0) {
							for (CyPhyPushLog rec : pushLogs) {
								deleteCyPhyPushLogRecord(context, rec.getId());
							}
						}
						if (dataLogs != null && dataLogs.size() > 0) {
							for (CyPhyDataLog rec : dataLogs) {
								deleteCyPhyDataLogRecord(context, rec.getId());
							}
						}
						
						close();
						return true;
					} else {
						if (Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Complete send MILog process - " + 
									 (new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")).format(new Date()));
						conn.release();
						// This IOException carries the server's errMsg and is caught below, which
						// closes the database and rethrows it.
						throw new IOException(jmsg);
					}
				} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					// 404 and 502 share one message.
					throw new IOException("404/502 Error");
				} else {
					throw new IOException("Server Error Code = " + responseCode);
				}
			} catch (IOException ex) {
				// Common exit for every IOException in the try: releases the connection if one was
				// made, balances the open, and rethrows.
				if (conn != null) conn.release();
				if (Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Complete send MILog process - " + 
									 (new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")).format(new Date()));
				close();
				throw ex;
			}
		} else {
			close();
			throw new IOException("Fail to identify your application");
		}
	}
	
	/**
	 * Gson turns this into the posted JSON; the SerializedName values fix the keys even if the
	 * fields are renamed.
	 */
	public class MILog {
	    @SerializedName("stat")
	    public List<Stat> stat = new ArrayList<Stat>();

	    /**
	     * The one entry in stat: device is a flat list of strings, the others are lists of string
	     * rows.
	     */
	    public class Stat {
	        @SerializedName("device")
	        public List<String> device = new ArrayList<String>();
	        @SerializedName("user")
	        public List<List<String>> user = new ArrayList<List<String>>();
	        @SerializedName("drag")
	        public List<List<String>> drag = new ArrayList<List<String>>();
	        @SerializedName("push")
	        public List<List<String>> push = new ArrayList<List<String>>();
	        @SerializedName("detail")
	        public List<List<String>> detail = new ArrayList<List<String>>();
	    }
	}

	/**
	 * CP List Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized void insertCPListRecord(String secretKey, Context context, CPList data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Upserts by the row isCPListExist finds for data's device within this app's project.
		initDbConnection(context);
		if (data != null) {
			if (dbCpListRecord != null) {
				Long id = isCPListExist(secretKey, context, data.getDevice());
				if (id != null && id != -1) {
					data.setId(id);
					dbCpListRecord.update(data);
				} else {
					dbCpListRecord.insert(data);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	public synchronized void deleteCPListRecord(String secretKey, Context context, String deviceId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Deletes the row isCPListExist finds for deviceId; a null or empty deviceId throws
		// IOException.
		initDbConnection(context);
		if (deviceId != null && deviceId.length() > 0) {
			if (dbCpListRecord != null) {
				Long id = isCPListExist(secretKey, context, deviceId);
				if (id != null && id != -1) {
					dbCpListRecord.deleteByKey(id);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	public synchronized void deleteCPListRecordInTx(String secretKey, Context context, String...devices) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Collects the ids for all devices and deletes them in one transaction; devices with no
		// row are skipped.
		initDbConnection(context);
		if (devices != null && devices.length > 0) {
			if (dbCpListRecord != null) {
				List<Long> id = isCPListExistInTx(secretKey, context, devices);
				if (id != null && id.size() > 0) {
					dbCpListRecord.deleteByKeyInTx(id.toArray(new Long[id.size()]));
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	public synchronized Long isCPListExist(String secretKey, Context context, String deviceId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// Returns -2 when this app has no project id, the row id when a row matches the project
		// and the deviceId lower-cased with Locale.US, and -1 otherwise. deviceId must be
		// non-null.
		if (context.getPackageName() != null) {
			// Project ID of this application
			String projId = getProjectIdByName(secretKey, context, context.getPackageName());
			if (projId == null) { close(); return (long) -2; }
			List<CPList> data = dbCpListRecord.queryBuilder()
					.where(CPListDao.Properties.ProjectId.eq(projId),
							CPListDao.Properties.Device.eq(deviceId.toLowerCase(Locale.US))).build()
					.forCurrentThread()
					.listLazy();
			close();
			for (CPList s : data) {
				return s.getId();
			}
		} else {
			close();
			return (long) -1;
		}
		return (long) -1;
	}

	public synchronized List<Long> isCPListExistInTx(String secretKey, Context context, String...deviceIds) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Returns the ids of this project's rows whose Device equals any of deviceIds upper-cased
		// with Locale.US; the list is empty when there is no project id or no ids.
		initDbConnection(context);
		if (context.getPackageName() != null) {
			// Project ID of this application
			String projId = getProjectIdByName(secretKey, context, context.getPackageName());
			if (projId == null || deviceIds.length <= 0) { close(); return new ArrayList<Long>(); }

			WhereCondition[] wc = new WhereCondition[deviceIds.length];
			dbCpListRecord.queryBuilder().where(CPListDao.Properties.ProjectId.eq(projId));
			for (int i = 0; i < deviceIds.length; i++) {
				wc[i] = CPListDao.Properties.Device.eq(deviceIds[i].toUpperCase(Locale.US));
			}
			QueryBuilder<CPList> qb = dbCpListRecord.queryBuilder();
			// greenDAO's or needs at least two conditions, so a single id uses its condition
			// alone; three ids give or(wc[0], wc[1], wc[2]) with the third passed in the copied
			// tail array.
			WhereCondition devCond = wc.length == 1 ? wc[0] : qb.or(wc[0], wc[1], Arrays.copyOfRange(wc, 2, wc.length));
			List<CPList> data = qb
					.where(CPListDao.Properties.ProjectId.eq(projId), devCond).build()
					.forCurrentThread()
					.listLazy();
			close();
			List<Long> res = new ArrayList<Long>();
			for (CPList s : data) {
				res.add(s.getId());
			}
			return res;
		} else {
			close();
			return new ArrayList<Long>();
		}
	}

	public synchronized boolean isCPListValid(String secretKey, Context context, Long id) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// Returns true when the row with this id holds data JSON whose area1 slideshow is
		// non-empty. The project id only makes the method return false when missing; the query
		// itself matches on id alone.
		if (context.getPackageName() != null) {
			// Project ID of this application
			String projId = getProjectIdByName(secretKey, context, context.getPackageName());
			if (projId == null) { close(); return false; }
			List<CPList> data = dbCpListRecord.queryBuilder()
					.where(CPListDao.Properties.Id.eq(id)).build()
					.forCurrentThread()
					.listLazy();
			close();
			for (CPList cpl : data) {
				if (cpl.getData() != null && cpl.getData().length() > 0) {
					// Rows whose text contains this literal marker are skipped without parsing;
					// the rest are parsed as NewBeaconData.
					if (!cpl.getData().contains("\"area1\":\\{\\}")) {
						NewBeaconData cd = new Gson().fromJson(cpl.getData(), NewBeaconData.class);
						if (cd.area1 != null && cd.area1.slideshow != null && cd.area1.slideshow.size() > 0) {
							return true;
						}
					}
				}
			}
		} else {
			close();
		}
		return false;
	}

	/**
	 * CP Media Record wrapper function
	 * =============================================================================================================================
	 */
	public synchronized void insertCPMediaRecord(String secretKey, Context context, CPMedia data) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Upsert keyed by datId alone, through isCPMediaExist.
		initDbConnection(context);
		if (data != null) {
			if (dbCpMediaRecord != null) {
				Long id = isCPMediaExist(secretKey, context, data.getDatId());
				if (id != null && id != -1) {
					data.setId(id);
					dbCpMediaRecord.update(data);
				} else {
					dbCpMediaRecord.insert(data);
				}
			}
		} else {
			close();
			throw new IOException("Data passed is Null");
		}
		close();
	}

	public synchronized Long isCPMediaExist(String secretKey, Context context, String datId) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		initDbConnection(context);
		// Matches datId across all packages and returns the first row id, or -1.
		if (context.getPackageName() != null) {
			List<CPMedia> data = dbCpMediaRecord.queryBuilder()
					.where(CPMediaDao.Properties.DatId.eq(datId)).build()
					.forCurrentThread()
					.listLazy();
			close();
			for (CPMedia s : data) {
				return s.getId();
			}
		} else {
			close();
			return (long) -1;
		}
		return (long) -1;
	}
	
	/***
     * Returns the project ID stored in the user record of the given package name
     * @param packageName package name of the user record
     * @return project ID
     */
    public synchronized String getProjectIdByName(String secretKey, Context context, String packageName) throws IOException {
		if (!secretKey.equals("a@12345678")) throw new IOException("You have no permission to access this");

		// Returns the project id of the first user row with this package name, or null when
		// packageName is null, no row matches or the DAO field is unset; several CP list methods
		// stop early on that null.
		initDbConnection(context);
		if (packageName == null) {
			close();
			return null;
		}

		if (dbUserRecord != null) {
			List<UserRecord> data = dbUserRecord.queryBuilder()
					.where(UserRecordDao.Properties.PackageName.eq(packageName))
					.listLazy();
			close();
			if (data != null && data.size() > 0) return data.get(0).getProjectId(); 
			return null;
		} else {
			close();
			return null;
		}
	}
	
	/**
	 * Action codes kept as the strings "1" to "5".
	 */
	public class Action {
		public final static String ACTION_TELEPHONE = "1";
		public final static String ACTION_LINK 		= "2";
		public final static String ACTION_MAP 		= "3";
		public final static String ACTION_INFO 		= "4";
		public final static String ACTION_OPEN 		= "5";
	}
}
