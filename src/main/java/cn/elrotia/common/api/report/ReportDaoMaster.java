/*
 * Registers EventDao with greenDAO at schema version 1, creates sessions over one SQLite database
 * and offers helpers that create or drop the event table. ReportOpenHelper creates the tables when
 * the database file is new. DevOpenHelper handles any version change by dropping and recreating
 * them, so stored events are lost on upgrade.
 */
package cn.elrotia.common.api.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

class ReportDaoMaster extends AbstractDaoMaster {

    private static final boolean DEBUG = false;
    /**
     * Passed both to the master and to SQLiteOpenHelper; raising it triggers
     * DevOpenHelper.onUpgrade on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    public ReportDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EventDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EventDao.dropTable(db, ifExists);
    }

    @Override
    public EventDaoSession newSession() {
        return new EventDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public EventDaoSession newSession(IdentityScopeType type) {
        return new EventDaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends ReportOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the table with IF EXISTS and recreates it, discarding every stored event.
            ReportDaoMaster.dropAllTables(db, true);
            this.onCreate(db);
        }
    }

    public static abstract class ReportOpenHelper extends SQLiteOpenHelper {
        public ReportOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a new database file, where the
            // table cannot already exist.
            ReportDaoMaster.createAllTables(db, false);
        }
    }
}
