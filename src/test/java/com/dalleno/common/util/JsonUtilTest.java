package com.dalleno.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

/** The server-answer parsing that ResponseParser rests on. */
public class JsonUtilTest {

    @Test
    public void parsesTheObjectInsideAWrappedAnswer() throws Exception {
        JSONObject json = JsonUtil.parseJsonObject("cb({\"errno\":0,\"list\":[1,2]});");
        assertEquals(0, json.getInt("errno"));
        assertEquals(2, JsonUtil.getJsonArray(json, "list").length());
    }

    @Test
    public void badAnswersAndMissingKeysGiveNull() throws Exception {
        assertNull(JsonUtil.parseJsonObject("<html>error</html>"));
        assertNull(JsonUtil.parseJsonObject(null));
        JSONObject json = new JSONObject("{\"list\":\"none\"}");
        assertNull(JsonUtil.getJsonArray(json, "list"));
        assertNull(JsonUtil.getJsonObject(json, "user"));
    }
}
