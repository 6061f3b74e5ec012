/*
 * Holds report state in the private "report" SharedPreferences file. The last report time and the
 * user name persist, while the pending event count lives only in memory. The last report time is
 * loaded once in the constructor and then kept in step by saveLastReportTime.
 */
package cn.elrotia.common.api.report;

import android.content.Context;
import android.content.SharedPreferences;

class ReportSharedPreferences {

    private static final String PREFS_NAME = "report";
    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_USER_NAME = "user_name";

    /**
     * Not persisted: it starts at 0, and EventSubscriber sets it from the database when it first
     * opens it.
     */
    private long eventCount;
    private long lastReportTime;
    private final SharedPreferences prefs;

    public ReportSharedPreferences(Context context) {
        this.prefs = this.getPreferences(context);
        this.lastReportTime = this.loadLastReportTime();
    }

    private long loadLastReportTime() {
        return this.prefs.getLong(KEY_LAST_TIME, 0L);
    }

    protected void incrementEventCount() {
        this.eventCount++;
    }

    protected long getEventCount() {
        return this.eventCount;
    }

    protected long getLastReportTime() {
        return this.lastReportTime;
    }

    protected SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected String getUserName() {
        return this.prefs.getString(KEY_USER_NAME, null);
    }

    protected void setEventCount(long count) {
        this.eventCount = count;
    }

    protected void saveLastReportTime() {
        this.lastReportTime = System.currentTimeMillis();
        // apply writes to disk asynchronously; the field is set first, so getLastReportTime sees
        // the new time at once.
        this.prefs.edit().putLong(KEY_LAST_TIME, this.lastReportTime).apply();
    }

    /**
     * Saving null, as on logout, removes the key, so getUserName returns null again.
     */
    protected void saveUserName(String name) {
        this.prefs.edit().putString(KEY_USER_NAME, name).apply();
    }
}
