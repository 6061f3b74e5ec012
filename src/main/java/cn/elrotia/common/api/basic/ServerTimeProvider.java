/*
 * Fetches the server clock and emits the corrected time: fetchServerTime sends the device time to
 * TimestampService, passes the reply to BasicPreferences to record the offset, then emits device
 * time plus that offset. The service and preferences are created on first use.
 */
package cn.elrotia.common.api.basic;

import android.content.Context;

import cn.elrotia.common.api.ApiServiceManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ServerTimeProvider {

    private static final boolean DEBUG = false;

    private static final long ONE_HOUR_MS = 60 * 60 * 1000;
    private TimestampService timestampService;
    private BasicPreferences preferences;
    private final Context context;
    private final String baseUrl;
    private androidx.collection.LruCache<String, androidx.core.util.Pair<Long, String>> cache = new androidx.collection.LruCache<>(50);

    public ServerTimeProvider(Context context, String baseUrl) {
        // Only the application context is kept, so the provider can outlive the screen that built
        // it.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    private BasicPreferences getPreferences() {
        if (preferences == null) preferences = new BasicPreferences(context);
        return preferences;
    }

    private TimestampService getService() {
        if (timestampService == null)
            timestampService = ApiServiceManager.getInstance().getService(context, baseUrl, TimestampService.class);
        return timestampService;
    }

    /**
     * The offset is server time minus the client time the server echoes, so the request's travel
     * time is counted in it.
     */
    private Long syncTime(TimeSyncResponse timeSyncResponse) throws Exception {
        BasicPreferences preferences = getPreferences();
        preferences.updateTimeDiff(timeSyncResponse);
        return preferences.getServerTimeMillis();
    }

    /**
     * The device time is read when this method runs, not on subscription, so a late subscription
     * sends an older time.
     */
    public Observable<Long> fetchServerTime() {
        return getService()
                .fetchTimestamp(System.currentTimeMillis())
                .map(this::syncTime)
                .subscribeOn(Schedulers.io());
    }
}
