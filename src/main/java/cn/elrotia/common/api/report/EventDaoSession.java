/*
 * greenDAO session that owns the single EventDao for the report database and registers it for the
 * Event entity, so entities attached through this session can reach their DAO.
 */
package cn.elrotia.common.api.report;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 报表数据库连接会话
 */
class EventDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;
    private final EventDao eventDao;

    public EventDaoSession(SQLiteDatabase db, IdentityScopeType type,
                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                   daoConfigMap) {
        super(db);

        // The shared config is cloned so that the identity scope set up here belongs to this
        // session only. The map must hold an entry for EventDao, or this line throws
        // NullPointerException.
        daoConfig = daoConfigMap.get(EventDao.class).clone();
        daoConfig.initIdentityScope(type);

        eventDao = new EventDao(daoConfig, this);
        registerDao(Event.class, eventDao);
    }

    /**
     * Drops the cached Event instances, so later loads read fresh rows.
     */
    public void clearIdentityScope() {
        daoConfig.getIdentityScope().clear();
    }

    public EventDao getEventDao() {
        return eventDao;
    }
}
