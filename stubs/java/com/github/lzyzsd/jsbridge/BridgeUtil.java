// Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: the yy:// protocol between page and
// app. The page queues its messages and rings with yy://__QUEUE_MESSAGE__/; the app fetches the queue, which comes back
// as yy://return/_fetchQueue/<JSON array>; the app sends messages with WebViewJavascriptBridge._handleMessageFromNative.
package com.github.lzyzsd.jsbridge;

public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String SPLIT_MARK = "/";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * The page side of the bridge, loaded into each page when it finishes (WebViewJavascriptBridge.js of the library).
     */
    public static final String JS_BRIDGE = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],cbs={},hs={},uid=1,f=document.createElement('iframe');"
            + "f.style.display='none';document.documentElement.appendChild(f);"
            + "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
            + "q.push(m);f.src='yy://__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={registerHandler:function(n,h){hs[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='yy://return/_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var c=cbs[m.responseId];if(c){delete cbs[m.responseId];c(m.responseData);}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=hs[m.handlerName];if(h)h(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? null : temp.substring(split + 1);
    }

    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * The message as the argument of _handleMessageFromNative: a JS string literal in single quotes, its % kept from
     * the percent-decoding the web view applies to javascript: URLs.
     */
    public static String toJsMessage(String messageJson) {
        return String.format(JS_HANDLE_MESSAGE_FROM_JAVA,
                messageJson.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25"));
    }
}
