/*
 * Java side of the JsBridge protocol on the X5 web view. callHandler and handler replies become
 * messages that wait in startupMessage until onPageLoaded injects the bridge script, and after
 * that are sent at once as JavaScript URLs. When the page has messages, flushMessageQueue asks it
 * for its queue; the reply comes back through handlerReturnData under FETCH_QUEUE and
 * dispatchQueue splits it into answers to the app's own calls and requests for registered
 * handlers.
 */
package cn.elrotia.student.webview.bridge;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JsBridge web view (registerHandler, callHandler and the yy:// messages of BridgeUtil) on the X5 web view;
 * BridgeWebViewClient reads the page's messages.
 */
public class BridgeWebView extends WebView {

    /**
     * Callback key the page's fetch-queue reply is expected under, distinct from the generated
     * callback ids.
     */
    private static final String FETCH_QUEUE = "_fetchQueue";

    /**
     * Callbacks waiting for page data, keyed by callback id; each is removed when used, so it runs
     * at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Handlers by name; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    // Messages sent before the first page has the bridge; they go out once it finishes.
    private List<Message> startupMessage = new ArrayList<>();
    /**
     * Incremented before each use, so with uptime 5000 the first id is built from "1_5000" and ids
     * never repeat within one view.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any earlier handler for that name in place.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (callBack != null) {
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + SystemClock.uptimeMillis());
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Null once onPageLoaded has run; before that the page has no bridge script, so messages
        // are held back.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            loadUrl(BridgeUtil.toJsMessage(m.toJson()));
        }
    }

    void onPageLoaded() {
        // The bridge script is injected on every page load, but the held messages are flushed only
        // the first time.
        loadUrl(BridgeUtil.JS_BRIDGE);
        if (startupMessage != null) {
            List<Message> messages = startupMessage;
            // Cleared before the loop so queueMessage sends each message directly instead of
            // adding it back to the list being iterated.
            startupMessage = null;
            for (Message m : messages) {
                queueMessage(m);
            }
        }
    }

    void flushMessageQueue() {
        // Put again on every flush because handlerReturnData removes it after one use.
        responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                dispatchQueue(data);
            }
        });
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    void handlerReturnData(String url) {
        // A return URL whose id has no waiting callback is dropped.
        CallBackFunction f = responseCallbacks.remove(BridgeUtil.getFunctionFromReturnUrl(url));
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    private void dispatchQueue(String data) {
        for (Message m : Message.toArrayList(data)) {
            // A response id marks the page's answer to an earlier callHandler; anything else is a
            // request from the page.
            if (!TextUtils.isEmpty(m.getResponseId())) {
                // the page's answer to a callHandler of the app
                CallBackFunction f = responseCallbacks.remove(m.getResponseId());
                if (f != null) {
                    f.onCallBack(m.getResponseData());
                }
                continue;
            }
            final String callbackId = m.getCallbackId();
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                    // A page request sent without a callback id expects no answer, so the reply is
                    // discarded.
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(responseData);
                    queueMessage(response);
                }
            };
            BridgeHandler handler = messageHandlers.get(m.getHandlerName());
            // Requests naming an unregistered handler are dropped and never answered.
            if (handler != null) {
                handler.handler(m.getData(), responseFunction);
            }
        }
    }
}
