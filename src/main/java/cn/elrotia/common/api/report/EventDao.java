/*
 * Maps Event entities to rows of the event SQLite table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert and update statements, and reads rows back from a
 * cursor. Properties, bindValues and both readEntity methods share one column order, so they must
 * change together. The session given to the second constructor is passed to each entity in
 * attachEntity.
 */
package cn.elrotia.common.api.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "event";

    /**
     * Null when built with the one-argument constructor, in which case attachEntity hands null to
     * each entity.
     */
    private EventDaoSession session;

    public EventDao(DaoConfig config) {
        super(config);
    }

    public EventDao(DaoConfig config, EventDaoSession session) {
        super(config, session);
        this.session = session;
    }

    /**
     * Ordinals 0 to 5 are the column positions used by bindValues (1-based) and readEntity
     * (offset-based); eventTime and reportTime are stored under the short names et and rt.
     */
    public static class Properties {
        public static final Property ID = new Property(0, Long.class, "id", true, "_id");
        public static final Property KEY = new Property(1, String.class, "key", false, "key");
        public static final Property VALUE = new Property(2, String.class, "value", false, "value");
        public static final Property EVENT_TIME = new Property(3, Date.class, "eventTime", false, "et");
        public static final Property REPORT_TIME = new Property(4, Date.class, "reportTime", false, "rt");
        public static final Property TYPE = new Property(5, int.class, "type", false, "type");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Dates are stored as INTEGER milliseconds. Key and type are NOT NULL and are always
        // bound, while value, et and rt may stay NULL.
        db.execSQL("CREATE TABLE " + constraint
                + "\"event\" (\"_id\" INTEGER PRIMARY KEY ,\"key\" TEXT NOT NULL ,\"value\" TEXT,\"et\" INTEGER,\"rt\" INTEGER,\"type\" INTEGER NOT NULL );");
        // The composite index on key and value serves lookups by key alone and by key and value.
        db.execSQL("CREATE INDEX " + constraint + "IDX_event_key_value ON event (\"key\",\"value\");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"event\"");
    }

    @Override
    protected void attachEntity(Event entity) {
        super.attachEntity(entity);
        entity.attach(this.session);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // Null fields are skipped rather than bound as NULL, so clearing first stops a reused
        // statement from keeping the previous entity's values in those columns.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves column 1 unbound, so SQLite assigns a new rowid for the INTEGER PRIMARY
        // KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The name goes into the NOT NULL key column, and Android's bindString throws on a null
        // name.
        stmt.bindString(2, entity.getName());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        // getTime goes to et and getEndTime to rt, both as epoch milliseconds.
        Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time.getTime());
        }

        Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime.getTime());
        }

        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long getKey(Event entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns starting at offset; nullable columns become null, while
        // the NOT NULL type column is read directly.
        return new Event(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)),
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)),
                Integer.valueOf(cursor.getInt(offset + 5)));
    }

    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Same column mapping as the other readEntity, but it overwrites the fields of an existing
        // entity instead of making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * The new rowid becomes the entity's id, so later update or delete calls on that entity can
     * address its row.
     */
    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returning true lets greenDAO update and refresh entities through this DAO.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
