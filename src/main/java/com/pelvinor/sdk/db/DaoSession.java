/*
 * Holds one DAO per entity type for a single session, all working on one SQLiteDatabase. The
 * constructor copies each DaoConfig from the master's map and sets the copy's identity scope to
 * the requested type. It then builds each DAO on its copy and registers it under its entity class,
 * so the base session can route generic calls by class. clear() empties the identity-scope caches
 * of all fifteen configs without touching the database.
 */
package com.pelvinor.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies. Each one holds the identity scope that caches entities loaded
     * through its DAO.
     */
    public final DaoConfig mediaPushRecordDaoConfig;
    public final DaoConfig beaconPushRecordDaoConfig;
    public final DaoConfig beaconPopupRecordDaoConfig;
    public final DaoConfig eventPushRecordDaoConfig;
    public final DaoConfig userRecordDaoConfig;
    public final DaoConfig outPushRecordDaoConfig;
    public final DaoConfig cyPhyDeviceLogDaoConfig;
    public final DaoConfig cyPhyUserLogDaoConfig;
    public final DaoConfig cyPhyPushLogDaoConfig;
    public final DaoConfig cyPhyDragLogDaoConfig;
    public final DaoConfig cyPhyDataLogDaoConfig;
    public final DaoConfig cyPhyOutMediaDaoConfig;
    public final DaoConfig rangingDaoConfig;
    public final DaoConfig cPListDaoConfig;
    public final DaoConfig cPMediaDaoConfig;

    /**
     * Built once in the constructor on the matching config above, and exposed both as public
     * fields and through the getters at the end.
     */
    public final MediaPushRecordDao mediaPushRecordDao;
    public final BeaconPushRecordDao beaconPushRecordDao;
    public final BeaconPopupRecordDao beaconPopupRecordDao;
    public final EventPushRecordDao eventPushRecordDao;
    public final UserRecordDao userRecordDao;
    public final OutPushRecordDao outPushRecordDao;
    public final CyPhyDeviceLogDao cyPhyDeviceLogDao;
    public final CyPhyUserLogDao cyPhyUserLogDao;
    public final CyPhyPushLogDao cyPhyPushLogDao;
    public final CyPhyDragLogDao cyPhyDragLogDao;
    public final CyPhyDataLogDao cyPhyDataLogDao;
    public final CyPhyOutMediaDao cyPhyOutMediaDao;
    public final RangingDao rangingDao;
    public final CPListDao cPListDao;
    public final CPMediaDao cPMediaDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) stores the database handle that every DAO in this session uses.
        super(db);

        // The config is cloned before initIdentityScope(type), so the scope is set on this
        // session's copy and not on the master's map entry. DaoMaster must have registered the
        // class; otherwise get returns null and clone throws NullPointerException.
        mediaPushRecordDaoConfig = daoConfigMap.get(MediaPushRecordDao.class).clone();
        // Every config gets the same scope type, so all DAOs in one session cache entities the
        // same way.
        mediaPushRecordDaoConfig.initIdentityScope(type);

        beaconPushRecordDaoConfig = daoConfigMap.get(BeaconPushRecordDao.class).clone();
        beaconPushRecordDaoConfig.initIdentityScope(type);

        beaconPopupRecordDaoConfig = daoConfigMap.get(BeaconPopupRecordDao.class).clone();
        beaconPopupRecordDaoConfig.initIdentityScope(type);

        eventPushRecordDaoConfig = daoConfigMap.get(EventPushRecordDao.class).clone();
        eventPushRecordDaoConfig.initIdentityScope(type);

        userRecordDaoConfig = daoConfigMap.get(UserRecordDao.class).clone();
        userRecordDaoConfig.initIdentityScope(type);

        outPushRecordDaoConfig = daoConfigMap.get(OutPushRecordDao.class).clone();
        outPushRecordDaoConfig.initIdentityScope(type);

        cyPhyDeviceLogDaoConfig = daoConfigMap.get(CyPhyDeviceLogDao.class).clone();
        cyPhyDeviceLogDaoConfig.initIdentityScope(type);

        cyPhyUserLogDaoConfig = daoConfigMap.get(CyPhyUserLogDao.class).clone();
        cyPhyUserLogDaoConfig.initIdentityScope(type);

        cyPhyPushLogDaoConfig = daoConfigMap.get(CyPhyPushLogDao.class).clone();
        cyPhyPushLogDaoConfig.initIdentityScope(type);

        cyPhyDragLogDaoConfig = daoConfigMap.get(CyPhyDragLogDao.class).clone();
        cyPhyDragLogDaoConfig.initIdentityScope(type);

        cyPhyDataLogDaoConfig = daoConfigMap.get(CyPhyDataLogDao.class).clone();
        cyPhyDataLogDaoConfig.initIdentityScope(type);

        cyPhyOutMediaDaoConfig = daoConfigMap.get(CyPhyOutMediaDao.class).clone();
        cyPhyOutMediaDaoConfig.initIdentityScope(type);

        rangingDaoConfig = daoConfigMap.get(RangingDao.class).clone();
        rangingDaoConfig.initIdentityScope(type);

        cPListDaoConfig = daoConfigMap.get(CPListDao.class).clone();
        cPListDaoConfig.initIdentityScope(type);

        cPMediaDaoConfig = daoConfigMap.get(CPMediaDao.class).clone();
        cPMediaDaoConfig.initIdentityScope(type);

        // Construction starts only after every config is ready. Each DAO receives its own finished
        // config plus this session.
        mediaPushRecordDao = new MediaPushRecordDao(mediaPushRecordDaoConfig, this);
        beaconPushRecordDao = new BeaconPushRecordDao(beaconPushRecordDaoConfig, this);
        beaconPopupRecordDao = new BeaconPopupRecordDao(beaconPopupRecordDaoConfig, this);
        eventPushRecordDao = new EventPushRecordDao(eventPushRecordDaoConfig, this);
        userRecordDao = new UserRecordDao(userRecordDaoConfig, this);
        outPushRecordDao = new OutPushRecordDao(outPushRecordDaoConfig, this);
        cyPhyDeviceLogDao = new CyPhyDeviceLogDao(cyPhyDeviceLogDaoConfig, this);
        cyPhyUserLogDao = new CyPhyUserLogDao(cyPhyUserLogDaoConfig, this);
        cyPhyPushLogDao = new CyPhyPushLogDao(cyPhyPushLogDaoConfig, this);
        cyPhyDragLogDao = new CyPhyDragLogDao(cyPhyDragLogDaoConfig, this);
        cyPhyDataLogDao = new CyPhyDataLogDao(cyPhyDataLogDaoConfig, this);
        cyPhyOutMediaDao = new CyPhyOutMediaDao(cyPhyOutMediaDaoConfig, this);
        rangingDao = new RangingDao(rangingDaoConfig, this);
        cPListDao = new CPListDao(cPListDaoConfig, this);
        cPMediaDao = new CPMediaDao(cPMediaDaoConfig, this);

        // registerDao maps an entity class to its DAO. The base session uses that mapping for
        // class-routed calls such as insert(entity) or load(Class, key), which work only for
        // entity classes registered here.
        registerDao(MediaPushRecord.class, mediaPushRecordDao);
        registerDao(BeaconPushRecord.class, beaconPushRecordDao);
        registerDao(BeaconPopupRecord.class, beaconPopupRecordDao);
        registerDao(EventPushRecord.class, eventPushRecordDao);
        registerDao(UserRecord.class, userRecordDao);
        registerDao(OutPushRecord.class, outPushRecordDao);
        registerDao(CyPhyDeviceLog.class, cyPhyDeviceLogDao);
        registerDao(CyPhyUserLog.class, cyPhyUserLogDao);
        registerDao(CyPhyPushLog.class, cyPhyPushLogDao);
        registerDao(CyPhyDragLog.class, cyPhyDragLogDao);
        registerDao(CyPhyDataLog.class, cyPhyDataLogDao);
        registerDao(CyPhyOutMedia.class, cyPhyOutMediaDao);
        registerDao(Ranging.class, rangingDao);
        registerDao(CPList.class, cPListDao);
        registerDao(CPMedia.class, cPMediaDao);
    }

    /**
     * Afterwards, loads go back to the database instead of returning cached objects. No rows are
     * deleted.
     */
    public void clear() {
        mediaPushRecordDaoConfig.getIdentityScope().clear();
        beaconPushRecordDaoConfig.getIdentityScope().clear();
        beaconPopupRecordDaoConfig.getIdentityScope().clear();
        eventPushRecordDaoConfig.getIdentityScope().clear();
        userRecordDaoConfig.getIdentityScope().clear();
        outPushRecordDaoConfig.getIdentityScope().clear();
        cyPhyDeviceLogDaoConfig.getIdentityScope().clear();
        cyPhyUserLogDaoConfig.getIdentityScope().clear();
        cyPhyPushLogDaoConfig.getIdentityScope().clear();
        cyPhyDragLogDaoConfig.getIdentityScope().clear();
        cyPhyDataLogDaoConfig.getIdentityScope().clear();
        cyPhyOutMediaDaoConfig.getIdentityScope().clear();
        rangingDaoConfig.getIdentityScope().clear();
        cPListDaoConfig.getIdentityScope().clear();
        cPMediaDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters only return the instances built in the constructor. Repeated calls always give
     * the same DAO object.
     */
    public MediaPushRecordDao getMediaPushRecordDao() {
        return mediaPushRecordDao;
    }

    public BeaconPushRecordDao getBeaconPushRecordDao() {
        return beaconPushRecordDao;
    }

    public BeaconPopupRecordDao getBeaconPopupRecordDao() {
        return beaconPopupRecordDao;
    }

    public EventPushRecordDao getEventPushRecordDao() {
        return eventPushRecordDao;
    }

    public UserRecordDao getUserRecordDao() {
        return userRecordDao;
    }

    public OutPushRecordDao getOutPushRecordDao() {
        return outPushRecordDao;
    }

    public CyPhyDeviceLogDao getCyPhyDeviceLogDao() {
        return cyPhyDeviceLogDao;
    }

    /**
     * Returns the DAO for CY_PHY_USER_LOG, built on cyPhyUserLogDaoConfig with this session's
     * scope type.
     */
    public CyPhyUserLogDao getCyPhyUserLogDao() {
        return cyPhyUserLogDao;
    }

    public CyPhyPushLogDao getCyPhyPushLogDao() {
        return cyPhyPushLogDao;
    }

    public CyPhyDragLogDao getCyPhyDragLogDao() {
        return cyPhyDragLogDao;
    }

    public CyPhyDataLogDao getCyPhyDataLogDao() {
        return cyPhyDataLogDao;
    }

    public CyPhyOutMediaDao getCyPhyOutMediaDao() {
        return cyPhyOutMediaDao;
    }

    public RangingDao getRangingDao() {
        return rangingDao;
    }

    public CPListDao getCPListDao() {
        return cPListDao;
    }

    public CPMediaDao getCPMediaDao() {
        return cPMediaDao;
    }

}
