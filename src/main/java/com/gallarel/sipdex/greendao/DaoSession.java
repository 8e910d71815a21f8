/*
 * Gives each session its own CallRecordDao. The constructor copies the master's config, sets the
 * chosen identity scope on the copy, and registers the DAO with the session under the entity
 * class.
 */
package com.gallarel.sipdex.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callRecordDaoConfig;

    private final CallRecordDao callRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map.
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);

        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);

        // Registering lets the session's generic insert, load and delete methods find this DAO for
        // CallRecord objects.
        registerDao(CallRecord.class, callRecordDao);
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }

}
