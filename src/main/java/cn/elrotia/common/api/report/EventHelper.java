/*
 * Opens report_cache.db through ReportDaoMaster and gives EventSubscriber its EventDao plus three
 * queries: a count of rows that have an event time, and lookups by key or by key and value. Each
 * query is built on first use and then reused with new parameters.
 */
package cn.elrotia.common.api.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;

import java.util.List;

class EventHelper {

    protected static final String DB_NAME = "report_cache.db";

    private final EventDao eventDao;
    private Query<Event> keyQuery;
    private Query<Event> keyValueQuery;
    private CountQuery<Event> countQuery;

    public EventHelper(Context context) {
        // getWritableDatabase creates the table on first open and, through DevOpenHelper, drops
        // and recreates it when the schema version changes.
        ReportDaoMaster.DevOpenHelper helper = new ReportDaoMaster.DevOpenHelper(
                context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        ReportDaoMaster daoMaster = new ReportDaoMaster(db);
        this.eventDao = daoMaster.newSession().getEventDao();
    }

    protected long countEvents() {
        // Rows whose event time was cleared by an upload are left out, so this counts events still
        // waiting to be sent.
        if (this.countQuery == null)
            this.countQuery = eventDao.queryBuilder().where(
                    EventDao.Properties.EVENT_TIME.isNotNull()).buildCount();
        return this.countQuery.count();
    }

    protected EventDao getEventDao() {
        return eventDao;
    }

    protected List<Event> queryByKey(String name) {
        // The first call builds the name into the query; later calls replace parameter 0, so one
        // Query serves any key.
        if (this.keyQuery == null) {
            this.keyQuery = this.eventDao.queryBuilder()
                    .where(EventDao.Properties.KEY.eq(name))
                    .build();
        } else {
            this.keyQuery.setParameter(0, name);
        }
        return this.keyQuery.list();
    }

    protected List<Event> queryByKeyAndValue(String name, String value) {
        if (this.keyValueQuery == null) {
            this.keyValueQuery = this.eventDao.queryBuilder()
                    .where(
                            EventDao.Properties.KEY.eq(name),
                            EventDao.Properties.VALUE.eq(value)
                    )
                    .build();
        } else {
            // Parameters 0 and 1 follow the order of the two where conditions: key first, then
            // value.
            this.keyValueQuery.setParameter(0, name);
            this.keyValueQuery.setParameter(1, value);
        }
        return this.keyValueQuery.list();
    }
}
