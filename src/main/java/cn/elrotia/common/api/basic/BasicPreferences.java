/*
 * Keeps the server-minus-device clock offset in milliseconds, in memory and in preferences; -1 in
 * memory marks it as not yet loaded.
 */
package cn.elrotia.common.api.basic;

import android.content.Context;

import cn.elrotia.common.base.BasePreferences;

public class BasicPreferences extends BasePreferences {

    private static final String SERVER_TIME_DIFF_KEY = "basic_server_time_diff";
    private int cachedTimeDiff = -1;

    public BasicPreferences(Context context) {
        super(context);
    }

    /**
     * With 2000 cached and a new 2500, nothing is stored but memory becomes 2500; a later 3600
     * differs by 1100 and is written.
     */
    void updateTimeDiff(TimeSyncResponse syncResponse) {
        // The difference is taken in full. A server time of 10000 and a client time of 8000
        // give 2000 ms.
        int rawTimeDiff = (int) (syncResponse.serverTimestamp - syncResponse.clientTimestamp);
        // 尚无缓存或时间差变化超过1秒时，才写入存储。
        if (cachedTimeDiff < 0 || (Math.abs(cachedTimeDiff - rawTimeDiff) > 1000)) {
            this.putInt(SERVER_TIME_DIFF_KEY, rawTimeDiff);
        }
        cachedTimeDiff = rawTimeDiff;
    }

    public long getServerTimeMillis() {
        // Loads the stored offset only while memory still holds the unset marker.
        if (cachedTimeDiff < 0) cachedTimeDiff = getInt(SERVER_TIME_DIFF_KEY);
        return System.currentTimeMillis() + cachedTimeDiff;
    }

}
