// Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: one bridge message as the page and
// the app exchange it (JSON keys callbackId, responseId, responseData, data, handlerName).
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("callbackId", callbackId);
            json.put("responseId", responseId);
            json.put("responseData", responseData);
            json.put("data", data);
            json.put("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The page's queue as sent to the app: a JSON array of messages. Anything else gives an empty list.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Message m = new Message();
                m.setCallbackId(optString(json, "callbackId"));
                m.setResponseId(optString(json, "responseId"));
                m.setResponseData(optString(json, "responseData"));
                m.setData(optString(json, "data"));
                m.setHandlerName(optString(json, "handlerName"));
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    // A page may send data as an object rather than a string: the handler gets its JSON text.
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : String.valueOf(json.opt(key));
    }
}
