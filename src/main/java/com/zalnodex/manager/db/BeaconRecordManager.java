/*
 * Records beacon entries in the BeaconDbItems table and reads them back by age, sending inserts
 * and deletes through RxJava so they run on the io scheduler. The eager singleton fetches its DAO
 * from AndroidRoomDatabase.getDatabase() when the class is first loaded. createDatabase must
 * already have been called by then; otherwise getDatabase returns null and the constructor throws.
 */
package com.zalnodex.manager.db;

import android.content.Context;

import com.zalnodex.baseinterface.DataBaseHandleObserver;
import com.zalnodex.databasemodel.BeaconDbItem;
import com.zalnodex.manager.dao.BeaconDao;
import com.zalnodex.utils.LogUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class BeaconRecordManager
{
    public static final BeaconRecordManager instance = new BeaconRecordManager();
    public static BeaconRecordManager getInstance()
    {
        return instance;
    }

    public final BeaconDao beaconDao;

    public BeaconRecordManager()
    {
        beaconDao = AndroidRoomDatabase.getDatabase().beaconDao();
    }


    /**
     * Runs the action on the io scheduler and hands completion or error to a new
     * DataBaseHandleObserver on the main thread, giving the caller nothing to wait on.
     */
    public final void runInBackground(Action action)
    {
        Completable
                .fromAction(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataBaseHandleObserver());
    }


    public void createBeaconRecord(final Context context,
                                   String bid,
                                   Date createDate)
    {
        // A new record starts with updateDate equal to createDate, and eventType is left unset.
        final BeaconDbItem beaconDbItem = new BeaconDbItem();
        beaconDbItem.bid = bid;
        beaconDbItem.createDate = createDate;
        beaconDbItem.updateDate = createDate;

        runInBackground(new Action()
        {
            @Override
            public void run() throws Exception
            {
                beaconDao.insertBeacon(beaconDbItem);
            }
        });
    }


    public void deleteBeaconBeforeHour(final int hours)
    {
        runInBackground(new Action()
        {
            @Override
            public void run() throws Exception
            {
                // For hours = 2 the DAO receives the text -2 hour; how that text is applied
                // depends on the query in BeaconDao.
                beaconDao.deleteBeforeHour( "-" + hours + " hour");
            }
        });
    }


    public Flowable<List<BeaconDbItem>> getBeaconWithinHour(final Context context,
                                                            final int Hour)
    {
        // Returns the DAO's Flowable without choosing schedulers, so the subscriber decides which
        // thread runs the query.
        return beaconDao.queryBeaconWithinHour("-" + Hour + " hour");

    }

    public void updateBeaconRecord(final Context context,
                                   String mlAppId,
                                   Date createDate,
                                   final Date updateDate)
    {

        // Looks the row up by id and by creation time in milliseconds, the form DateConverts
        // stores, so createDate must not be null. The update then runs in the main-thread
        // callback, which allowMainThreadQueries permits, and lookup errors are only logged.
        beaconDao.queryByIdAndData(mlAppId, createDate.getTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BeaconDbItem>()
                {
                    @Override
                    public void accept(BeaconDbItem beaconDbItem) throws Exception
                    {
                        beaconDbItem.setUpdateDate(updateDate);
                        beaconDao.updateBeacon(beaconDbItem);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        LogUtil.ERROR("BeaconRecordManager", throwable, "updateBeaconRecord");
                    }
                });

    }
}
