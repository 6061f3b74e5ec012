package cn.elrotia.common.api.report;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;

/**
 * Each method only builds an Event and posts it on the bus through EventBridge; handling is left
 * to EventSubscriber. The first call with any context creates the bridge.
 */
public class ReportHelper {

    private ReportHelper() {

    }

    /**
     * 报表：事件（例如：点击事件，是否登入等等）
     *
     * @param context       上下文
     * @param eventId 事件名称（事件ID）
     */
    public static void reportEvent(Context context, final String eventId) {
        reportEventDuration(context, eventId, 0);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context       上下文
     * @param eventId 事件名称（事件ID）
     * @param duration      两个值之间的持续时间
     */
    public static void reportEventDuration(Context context, final String eventId, long duration) {
        // A duration of exactly 0 marks a plain event. Any other value, including a negative one,
        // makes it TYPE_DURATION.
        Event event = new Event();
        event.setTime(new Date());
        event.setName(eventId);
        if (duration == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_DURATION);
        }
        event.setDuration(duration);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：点击事件，是否登入等等）
     *
     * @param context 上下文
     * @param evtId   事件名称（事件ID）
     * @param value   事件的值
     */
    public static void reportJson(Context context, final String evtId, JSONObject value) {
        reportJsonDuration(context, evtId, value, 0);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context  上下文
     * @param evtId    事件名称（事件ID）
     * @param value    事件的值
     * @param duration 两个值之间的持续时间
     */
    public static void reportJsonDuration(Context context, final String evtId, JSONObject value, long duration) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        // The JSON object is stored by reference and only becomes the value string when getValue
        // is first read, so changing it after posting can change what gets reported.
        event.setJsonParams(value);
        if (duration == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_DURATION);
        }
        event.setDuration(duration);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：点击事件，是否登入等等）
     *
     * @param context 上下文
     * @param evtId   事件名称（事件ID）
     * @param value   事件的值
     */
    public static void reportValue(Context context, final String evtId, String value) {
        reportValueDuration(context, evtId, value, 0L);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context  上下文
     * @param evtId    事件名称（事件ID）
     * @param value    事件的值
     * @param duration 两个值之间的持续时间
     */
    public static void reportValueDuration(Context context, final String evtId, String value, long duration) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        // A null or empty value leaves no value key in toJsonObject.
        event.setValue(value);
        if (duration == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_DURATION);
        }
        event.setDuration(duration);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：点击事件，是否登入等等）
     *
     * @param context   上下文
     * @param evtId     事件名称（事件ID）
     * @param keyValMap 事件的值
     */
    public static void reportParams(Context context, final String evtId, Map<String, String> keyValMap) {
        reportParamsDuration(context, evtId, keyValMap, 0);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context   上下文
     * @param evtId     事件名称（事件ID）
     * @param keyValMap 事件的值
     * @param duration  两个值之间的持续时间
     */
    public static void reportParamsDuration(Context context, final String evtId, Map<String, String> keyValMap, long duration) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        // The map is stored by reference like the JSON variant. It is serialized on the first
        // getValue call, and it takes priority over jsonParams there.
        event.setParams(keyValMap);
        if (duration == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_DURATION);
        }
        event.setDuration(duration);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context  上下文
     * @param evtId    事件名称（事件ID）
     * @param value    事件的值
     * @param interval 两个值之间的持续时间
     */
    public static void reportJsonTimed(Context context, final String evtId, JSONObject value, long interval) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        event.setJsonParams(value);
        // The timed variants differ from the duration ones only by using TYPE_TIMED. The interval
        // goes into the duration field, and 0 still falls back to TYPE_EVENT.
        if (interval == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_TIMED);
        }
        event.setDuration(interval);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context  上下文
     * @param evtId    事件名称（事件ID）
     * @param value    事件的值
     * @param interval 两个值之间的持续时间
     */
    public static void reportValueTimed(Context context, final String evtId, String value, long interval) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        event.setValue(value);
        if (interval == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_TIMED);
        }
        event.setDuration(interval);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：事件（例如：下载开始，下载完成等）
     *
     * @param context   上下文
     * @param evtId     事件名称（事件ID）
     * @param keyValMap 事件的值
     * @param interval  两个值之间的持续时间
     */
    public static void reportParamsTimed(Context context, final String evtId, Map<String, String> keyValMap, long interval) {
        Event event = new Event();
        event.setTime(new Date());
        event.setName(evtId);
        event.setParams(keyValMap);
        if (interval == 0) {
            event.setType(Event.TYPE_EVENT);
        } else {
            event.setType(Event.TYPE_TIMED);
        }
        event.setDuration(interval);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：登入
     *
     * @param context 上下文
     * @param value   值
     */
    public static void reportLogin(Context context, final String value) {
        // Reserved double-underscore names with TYPE_SPECIAL mark control events. No time is set,
        // so toJsonObject stamps one when the event is first serialized.
        Event event = new Event();
        event.setName("__login__");
        event.setValue(value);
        event.setType(Event.TYPE_SPECIAL);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 报表：登出
     *
     * @param context 上下文
     */
    public static void reportLogout(Context context) {
        Event event = new Event();
        event.setName("__logout__");
        event.setType(Event.TYPE_SPECIAL);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 上报
     *
     * @param context 上下文
     */
    public static void flushReports(Context context) {
        // Posts a command event rather than data; the actual upload depends on how EventSubscriber
        // handles "__report__".
        Event event = new Event();
        event.setName("__report__");
        event.setType(Event.TYPE_SPECIAL);
        EventBridge.getInstance(context).post(event);
    }

    /**
     * 重置
     *
     * @param context 上下文
     */
    public static void resetReports(Context context) {
        Event event = new Event();
        event.setName("__reset__");
        event.setType(Event.TYPE_SPECIAL);
        EventBridge.getInstance(context).post(event);
    }

    private static void logWithTag(Context context, final String msg) {
    }

    private static void logMessage(final String msg) {
    }

    private static void logWarning(final String msg) {
    }

    private static void logException(Context context, final Throwable th) {
    }

    private static void initContext(Context context) {
    }

    private static void clearContext(Context context) {
    }

}
