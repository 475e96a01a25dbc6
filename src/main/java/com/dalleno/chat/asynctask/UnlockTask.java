/*
 * Requests unlocking messages for a user and reports the server's errno to a ResultCallback as
 * type 9. requestUnlock issues the GET and returns errno from the JSON reply. It returns -1 when
 * the request fails, the status is not 200 or the body is not valid JSON. onPostExecute passes
 * that int under "result".
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnlockTask extends AsyncTask<Object, Object, Object> {
    /**
     * Held strongly, unlike the weak references in the other tasks, so the callback stays
     * reachable until the task finishes.
     */
    private ResultCallback callback;

    public UnlockTask(ResultCallback iAscTaskCallBack) {
        this.callback = iAscTaskCallBack;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] params1 = (String[]) params;
        return requestUnlock(params1);
    }

    private static Integer requestUnlock(String... params) {
        final String userId = params[0];
        // -1 stands for no usable answer from the server.
        int result = -1;
        HttpHelper httpHelper = new HttpHelper();
        HttpHelper.HttpResult httpResult = httpHelper.get("http://member.app.example/msg_unlock?userid=" + userId);
        if (httpResult.success && httpResult.statusCode == HttpStatus.SC_OK) {//成功获取数据
            try {
                JSONObject jb = new JSONObject(httpResult.content);
                result = (Integer) jb.get("errno");
            } catch (JSONException e) {
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int retValue = (Integer) result;
        //通知聊天窗口结果
        if (callback != null) {
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", retValue);
            // Only a NewChatActivity callback is notified; any other ResultCallback receives
            // nothing.
            if (callback instanceof NewChatActivity) {
                callback.onResult(9, map);
            }
        }
    }

}
