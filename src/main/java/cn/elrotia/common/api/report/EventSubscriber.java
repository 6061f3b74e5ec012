/*
 * Receives Event objects, stores them in the report database by type, and uploads the stored batch
 * as one form POST. An upload happens when ReportPolicy says a report is due, or when a report or
 * reset control event arrives. Type 2 events are appended, types 3 and 4 keep one row per key or
 * per key and value, and type 1 events are control names. Each upload adds user, device and app
 * fields to every event, and it restores the rows if the request fails. ReportPolicy is built over
 * the same preferences object that holds the pending count.
 */
package cn.elrotia.common.api.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.LogUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

class EventSubscriber implements Consumer<Event> {

    /**
     * Names of type 1 control events handled in handleEvent; control events are never stored.
     */
    static final String EVENT_LOGIN = "__login__";
    static final String EVENT_LOGOUT = "__logout__";
    static final String EVENT_RESET = "__reset__";
    static final String EVENT_REPORT = "__report__";

    private static final String INFO_KEY = "info";
    private static final String USER_NAME_KEY = "user_name";
    private static final String APP_KEY = "a";
    private static final String VERSION_KEY = "v";
    private static final String PLATFORM_KEY = "p";
    private static final String MODEL_KEY = "m";
    private static final String SYSTEM_KEY = "s";
    private static final String UID_KEY = "u";
    private static final String HASH_KEY = "h";

    private static final String PLATFORM_VALUE = "1";

    private static final boolean DEBUG = false;
    private static final String BASE_URL = "http://api.example";

    /**
     * Created lazily by getEventHelper and set back to null by a reset, after which the next use
     * opens a fresh database.
     */
    private EventHelper helper;
    private final Context context;
    /**
     * Built by the first upload that has events, then reused.
     */
    private ReportApi api;
    private final ReportPolicy trigger;
    private final ReportSharedPreferences preferences;

    /**
     * Only the preferences and the policy are made here; the database opens on first use.
     */
    public EventSubscriber(final Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new ReportSharedPreferences(context.getApplicationContext());
        this.trigger = new ReportPolicy(this.preferences);
    }

    /**
     * Adds the same device and app fields to every event object in place, then wraps the array
     * under the info key, for example {"info":[{..., "u":uuid, "p":"1"}]}.
     */
    private JSONObject buildPayload(@NonNull JSONArray info) {
        //组装自定义参数给服务器端
        String userName = this.preferences.getUserName();
        String uuid = DeviceInfo.getSystemUuid(this.context);
        String packageName = String.valueOf(this.context.getPackageName());
        String versionCode = String.valueOf(DeviceInfo.getVersionCode(this.context));
        String channel = DeviceInfo.getUmengChannel(this.context);
        String model = DeviceInfo.getModel();
        String sdkVersion = String.valueOf(DeviceInfo.getSdkVersion());

        for (int i=0; i<info.size(); i++) {
            JSONObject event = info.getJSONObject(i);
            // With no saved user the user_name field is left out rather than sent empty.
            if (!TextUtils.isEmpty(userName))
                event.put(USER_NAME_KEY, userName);
            event.put(UID_KEY, uuid);
            event.put(APP_KEY, packageName);
            event.put(VERSION_KEY, versionCode);
            event.put(HASH_KEY, channel);
            event.put(PLATFORM_KEY, PLATFORM_VALUE);
            event.put(MODEL_KEY, model);
            event.put(SYSTEM_KEY, sdkVersion);
        }

        //整理数据组成json
        JSONObject json = new JSONObject();
        json.put(INFO_KEY, info);
        return json;
    }

    /**
     * Synchronized so two threads cannot open two helpers; opening sets the pending count to the
     * rows that still have an event time.
     */
    private synchronized EventHelper getEventHelper() {
        if (this.helper == null) {
            this.helper = new EventHelper(this.context);
            if (this.preferences != null)
                this.preferences.setEventCount(this.helper.countEvents());
        }
        return this.helper;
    }

    /**
     * No converter factory is added, so the interface can use only types Retrofit handles itself,
     * such as ResponseBody and a String field.
     */
    private ReportApi createApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.resolveUrl(BASE_URL))
                .client(client)
                .build();
        return retrofit.create(ReportApi.class);
    }

    /**
     * Called from accept, for a report event, and before a reset; the request is enqueued, so this
     * returns before the server answers.
     */
    private void uploadEvents() {
        JSONArray info = new JSONArray();
        List<Event> events = getEventHelper().getEventDao().loadAll();
        // Rows are changed before the request is sent. Type 2 rows are deleted; others get their
        // time cleared and end time set to now, which later starts the window for unique events.
        // Rows whose time is already null were sent before and are skipped. The rows as they were
        // are kept in unsent and put back if the request fails.
        final List<Event> unsent = new ArrayList<>();
        // The count drops to zero up front, and onFailure adds the unsent rows back.
        this.preferences.setEventCount(0);
        for (Event e : events) {
            if (e.getType() == 2) {
                info.add(e.toJsonObject());
                unsent.add(e);
                e.delete();
            } else if (e.getTime() != null) {
                info.add(e.toJsonObject());
                // A separate copy is kept because the entity is changed just below; keeping its
                // original time and end time lets a failed upload restore the row as it was.
                unsent.add(new Event(e.getId(), e.getName(), e.getValue(), e.getTime(), e.getEndTime(), e.getType()));
                e.setTime(null);
                e.setEndTime(new Date());
                e.update();
            }
        }

        // With nothing pending no request is made, although the count has already been set to
        // zero.
        if (info.isEmpty())
            return;

        JSONObject payload = buildPayload(info);

        if (this.api == null)
            this.api = this.createApi();

        // The whole payload goes as a single form field named data that holds the JSON text.
        this.api.uploadLog(payload.toJSONString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call,
                                           @NonNull Response<ResponseBody> response) {
                        // Any HTTP response, even an error status, counts as delivered, since only
                        // onFailure restores rows.
                        EventSubscriber.this.preferences.saveLastReportTime();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call,
                                          @NonNull Throwable t) {
                        // Not sent (no network, a timeout): the rows wait again for the next report.
                        getEventHelper().getEventDao().insertOrReplaceInTx(unsent);
                        // Events logged in the meantime are kept in the count: 2 new events plus 3
                        // restored rows give 5.
                        EventSubscriber.this.preferences.setEventCount(EventSubscriber.this.preferences.getEventCount() + unsent.size());
                    }
                });
    }

    /**
     * Type 3 is unique per key, type 4 unique per key and value, type 2 always appended and type 1
     * a control event; any other type is ignored.
     */
    private void handleEvent(final Event e) {
        switch (e.getType()) {
            case 3: {
                this.handleUniqueEvent(e, this.getEventHelper().queryByKey(e.getName()));
                break;
            }
            case 2: {
                this.getEventHelper().getEventDao().insert(e);
                this.preferences.incrementEventCount();
                break;
            }
            case 4: {
                this.handleUniqueEvent(
                        e, this.getEventHelper().queryByKeyAndValue(e.getName(), e.getValue()));
                break;
            }
            case 1: {
                if (EVENT_LOGIN.equals(e.getName()))
                    this.preferences.saveUserName(e.getValue());
                else if (EVENT_LOGOUT.equals(e.getName()))
                    this.preferences.saveUserName(null);
                else if (EVENT_RESET.equals(e.getName())) {
                    synchronized (EventSubscriber.class) {
                        // upload last events first
                        this.uploadEvents();
                        // Closing the database before deleteDatabase removes the file this helper
                        // had open, and clearing the field makes getEventHelper open a new one.
                        if (this.helper != null)
                            this.helper.getEventDao().getDatabase().close();
                        this.helper = null;
                        this.context.deleteDatabase(EventHelper.DB_NAME);
                        this.preferences.setEventCount(0L);
                    }
                }
                else if (EVENT_REPORT.equals(e.getName()))
                    this.uploadEvents();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Keeps at most one row per identity. With no row the event is inserted. With one row, that
     * row is overwritten only when more than e.getDuration() ms have passed since its end time,
     * the time it was last sent, or 0 if it never was. With several rows, all are deleted and the
     * new event is inserted.
     */
    private void handleUniqueEvent(final Event e, List<Event> existEvents) {
        if (existEvents.size() <= 0) {
            this.getEventHelper().getEventDao().insert(e);
            this.preferences.incrementEventCount();
        } else if (1 == existEvents.size()) {
            Event event = existEvents.get(0);
            long time = event.getEndTime() != null ? event.getEndTime().getTime() : 0L;
            // For example, with end time 10000 and duration 5000, an event at 16000 overwrites the
            // row and one at 14000 is dropped; e.getTime() must not be null here.
            if ((e.getTime().getTime() - time) > e.getDuration()) {
                // A null time means the row was already uploaded, so refreshing it adds one
                // pending event; a row still waiting leaves the count as it is.
                if (event.getTime() == null)
                    this.preferences.incrementEventCount();
                event.setName(e.getName());
                event.setValue(e.getValue());
                event.setType(e.getType());
                event.setTime(e.getTime());
                event.update();
            }
        } else {
            LogUtils.logError("Report key: " + e.getName()
                    + " is limit key, but " + existEvents.size() + " values found.");
            for (Event event : existEvents)
                event.delete();
            this.getEventHelper().getEventDao().insert(e);
            this.preferences.incrementEventCount();
        }
    }

    /**
     * After the event is handled, the report check and any upload run under the trigger lock, so
     * two calls to accept cannot interleave them.
     */
    @Override
    public void accept(Event event) {
        //预处理
        if (event == null)
            return;

        this.handleEvent(event);

        //判断是否需要上传缓存
        synchronized (this.trigger) {
            if (this.trigger.shouldReport(this.context))
                this.uploadEvents();
        }
    }

    /**
     * Retrofit interface for the report endpoint; it posts form data to a path relative to the
     * resolved base URL.
     */
    interface ReportApi {

        @FormUrlEncoded
        @POST("rest/log/write")
        Call<ResponseBody> uploadLog(@Field("data") String data);
    }
}
