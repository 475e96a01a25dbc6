/*
 * Submits a score from one user to another and reports a Boolean success to a weakly held
 * ResultCallback under type 1. doInBackground forwards its three string parameters to sendScore,
 * which issues the GET request and parses the reply. onPostExecute then puts the Boolean under
 * "result" on the UI thread.
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public final class ScoreTask extends AsyncTask<Object, Object, Object> {
    private WeakReference<ResultCallback> callbackRef;

    public ScoreTask(ResultCallback iAscTaskCallBack) {
        this.callbackRef = new WeakReference(iAscTaskCallBack);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] params1 = (String[]) params;
        return sendScore(params1);
    }

    /**
     * Returns true only when the request succeeded with 200 and the body is non-blank, parses as
     * JSON and holds errno 0. For example, {"errno":3} or a body that is not JSON both give false.
     */
    private static Boolean sendScore(String... params) {
        final String fromUserId = params[0];
        final String toUserId = params[1];
        final String score = params[2];
        final HttpHelper httpHelper = new HttpHelper();
        final HttpHelper.HttpResult httpResult = httpHelper.get("http://user.app.example/score.php?from_userid="+fromUserId+"&to_userid="+toUserId+"&score="+score);
        // The blank check keeps empty text from reaching the JSON constructor; other parse errors
        // are swallowed below and end in false.
        boolean flag = httpResult.success && httpResult.statusCode == HttpStatus.SC_OK
                && httpResult.content != null && !ConstellationUtil2.isBlank(httpResult.content);

        if (flag) {
            try {
                JSONObject jsonObj = new JSONObject(httpResult.content);
                // has() is checked first because getInt throws on a missing key; a non-numeric
                // errno also throws and is caught below.
                if (jsonObj.has("errno") && jsonObj.getInt("errno") == 0) {
                    return true;
                }
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean bool1 = (Boolean) result;
        super.onPostExecute(bool1);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", bool1);

        if (this.callbackRef != null) {
            ResultCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onResult(1, map);
            }
        }
    }

}
