/*
 * Delivers messages to a callback held only weakly, so queued or delayed messages do not stop the
 * callback's owner from being garbage-collected; once it is collected, messages are silently
 * dropped.
 */
package cn.elrotia.common.tools;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private final WeakReference<MessageCallback> callbackRef;

    /**
     * The caller must keep its own strong reference to the callback, or it can be collected and
     * messages ignored.
     */
    public WeakHandler(MessageCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message message) {
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message message);
    }
}
