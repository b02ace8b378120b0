/*
 * Serialises one bridge message for the page and parses the batch the page hands back, using five
 * string fields under fixed keys. Parsing is lenient: malformed JSON or a null array gives an
 * empty list, and null entries are skipped, so no exception reaches the caller.
 */
package com.melrivia.base.common.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥上传递的一条消息
 * 请求：handlerName + data (+ callbackId，需要回应时)
 * 回应：responseId（对应请求的callbackId） + responseData
 */
public class BridgeMessage {

    /**
     * Changing any key changes both the JSON that toJson writes and the JSON that toArrayList
     * reads.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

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
        // A response built in BridgeWebView sets only responseId and responseData, so the other
        // three keys are put with null values.
        json.put(CALLBACK_ID, callbackId);
        json.put(RESPONSE_ID, responseId);
        json.put(RESPONSE_DATA, responseData);
        json.put(DATA, data);
        json.put(HANDLER_NAME, handlerName);
        return json.toJSONString();
    }

    /**
     * 解析网页消息队列（JSON数组）；data/responseData 若是对象也按字符串取出
     */
    public static List<BridgeMessage> toArrayList(String jsonStr) {
        List<BridgeMessage> list = new ArrayList<>();
        JSONArray array;
        try {
            // Malformed text is logged and gives an empty list, so one bad fetch loses that whole
            // batch instead of failing the caller.
            array = JSONArray.parseArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            // A null element is skipped, so the result can be shorter than the array.
            if (json == null) {
                continue;
            }
            BridgeMessage m = new BridgeMessage();
            // For example, an entry {"data":{"a":1}} gives getData() the text {"a":1}, and a
            // missing key gives null.
            m.setCallbackId(json.getString(CALLBACK_ID));
            m.setResponseId(json.getString(RESPONSE_ID));
            m.setResponseData(json.getString(RESPONSE_DATA));
            m.setData(json.getString(DATA));
            m.setHandlerName(json.getString(HANDLER_NAME));
            list.add(m);
        }
        return list;
    }
}
