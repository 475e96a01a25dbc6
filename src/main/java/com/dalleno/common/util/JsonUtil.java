/*
 * Null-tolerant helpers over org.json: the two getters return null when the object is null or the
 * key holds no value of the wanted type, and the parser returns null on any failure.
 */
package com.dalleno.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * 根据解析后的json对象中获取JSON数组.
     *
     * @return 返回json array
     */
    public static JSONArray getJsonArray(JSONObject item, String result) {
        JSONArray js = null;
        try {
            if (item != null) {
                js = item.optJSONArray(result);
            }
        } catch (Exception e) {
        }
        return js;
    }

    /**
     * 根据解析后的json对象中获取JSON对象.
     *
     * @return 返回json object
     */
    public static JSONObject getJsonObject(JSONObject item, String key) {
        JSONObject js = null;
        if (item != null) {
            js = item.optJSONObject(key);
        }
        return js;
    }

    /**
     * 把对象串，解析成json
     *
     * @return JSON对象，解析失败时为null
     */
    public static JSONObject parseJsonObject(String items) {
        JSONObject js = null;
        try {
            // Keeps only the text from the first "{" to the last "}", so "cb({\"a\":1});" parses
            // as {"a":1}; input with no brace, or null input, ends in the catch.
            int x = items.indexOf("{");
            int y = items.lastIndexOf("}");
            String s1 = items.substring(x, y + 1);
            js = new JSONObject(s1);
        } catch (Exception e) {

        }
        return js;
    }
}
