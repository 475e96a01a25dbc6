/*
 * Fetches an answer body over HTTP on a background thread and hands it to a weakly held
 * ResultCallback on the UI thread. doInBackground builds the request from two string parameters
 * and returns either the response text or an empty string. onPostExecute wraps that string in a
 * map under "result" and reports it with type 11, skipping the call if the callback has been
 * collected.
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpStatus;

public final class AnswerFetchTask extends AsyncTask<Object, Object, Object> {
    /**
     * Weak so that a running task does not keep the callback's owner alive; once the owner is
     * collected, the result is dropped.
     */
    private WeakReference<ResultCallback> callbackRef;

    public AnswerFetchTask(ResultCallback iAscTaskCallBack) {
        this.callbackRef = new WeakReference(iAscTaskCallBack);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Callers must execute with at least two Strings, qaid then aid; the cast and the indexing
        // assume it.
        String[] params1 = (String[]) params;
        final String str_qaid = params1[0];
        final String str_aid = params1[1];
        final HttpHelper httpHelper = new HttpHelper();
        final HttpHelper.HttpResult httpResult = httpHelper.get("http://truth.app.example/answer.php?qaid="+str_qaid+"&aid="+str_aid);
        // A failed request, a non-200 status or a null body all become an empty string, so the
        // callback always receives a non-null String.
        return (httpResult.success && httpResult.statusCode == HttpStatus.SC_OK
                && httpResult.content != null) ? httpResult.content : "";
    }

    @Override
    protected final void onPostExecute(Object result) {
        String str = (String) result;
        super.onPostExecute(str);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", str);

        if (this.callbackRef != null) {
            ResultCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onResult(11, map);
            }
        }
    }

}
