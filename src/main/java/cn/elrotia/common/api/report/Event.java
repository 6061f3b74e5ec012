/*
 * Holds one report event: a name, an optional value, a timestamp, a type code and, in memory only,
 * a parameter map, a JSON object and a duration. The public static methods in ReportHelper build
 * these and post them through EventBridge. getValue turns the parameters into the value string
 * when no value was set, and toJsonObject builds the upload form from name, time and value.
 * delete, refresh and update work only after attach has given the entity an EventDao.
 */
package cn.elrotia.common.api.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.Map;

class Event {

    /**
     * ReportHelper uses TYPE_SPECIAL for the named control events (login, logout, report, reset).
     * It uses TYPE_EVENT when the duration or interval is 0, and TYPE_DURATION or TYPE_TIMED
     * otherwise.
     */
    protected static final int TYPE_SPECIAL = 1;
    protected static final int TYPE_EVENT = 2;
    protected static final int TYPE_DURATION = 3;
    protected static final int TYPE_TIMED = 4;
    private static final String JSON_KEY = "key";
    private static final String JSON_VALUE = "value";
    private static final String JSON_TIME = "t";
    private Long id;
    /**
     * params, jsonParams and duration are not taken by the full constructor, so an Event built
     * from it has them null or 0 until they are set.
     */
    private Map params;
    private JSONObject jsonParams;
    private long duration = 0;
    private String name;

    private String value;

    private Date time;

    private Date endTime;

    private Integer type;

    /**
     * Used for active entity operations.
     */
    private transient EventDao myDao;

    private transient EventDaoSession session;

    public Event(Long id, String name, String value, Date time, Date endTime, Integer type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.time = time;
        this.endTime = endTime;
        this.type = type;
    }

    public Event(Long id) {
        this.id = id;
    }

    public Event() {
    }

    public Date getTime() {
        return time;
    }

    public Long getId() {
        return id;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public Map getParams() {
        return params;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getType() {
        return type;
    }

    /**
     * An explicit non-empty value always wins; otherwise a non-empty params map is used before
     * jsonParams. The serialized text is stored in value, so later changes to params or jsonParams
     * are not seen. Example: value null and params {"a":"1"} gives and caches {"a":"1"}. If both
     * sources are null or empty, value is returned unchanged, possibly null.
     */
    public String getValue() {
        if (TextUtils.isEmpty(value)) {
            if (params != null && !params.isEmpty()) {
                setValue(JSON.toJSONString(params));
            } else if (jsonParams != null && !jsonParams.isEmpty()) {
                setValue(jsonParams.toJSONString());
            }
        }
        return value;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns null when name is empty. Otherwise it gives {"key": name, "t": epoch millis,
     * "value": text}, leaving out "value" when getValue yields nothing. It has side effects: it
     * may fill time and cache value.
     */
    public JSONObject toJsonObject() {
        if (!TextUtils.isEmpty(this.name)) {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY, this.name);
            // A missing time is set to now and kept on the entity, so "t" is always present and
            // stays the same on later calls.
            if (this.time == null) this.time = new Date();
            json.put(JSON_TIME, this.time.getTime());
            String str = this.getValue();
            if (!TextUtils.isEmpty(str))
                json.put(JSON_VALUE, str);
            return json;
        }
        return null;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void attach(EventDaoSession session) {
        // Passing null detaches the entity, and the DAO convenience methods then throw.
        this.session = session;
        myDao = session != null ? session.getEventDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


}
