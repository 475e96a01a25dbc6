/*
 * Fetches a question over HTTP in the background from a type and a target user id, then reports
 * the response text to a weakly held ResultCallback under type 10. The result is the body on a
 * successful 200 response with content, otherwise an empty string, wrapped in a map under
 * "result".
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpStatus;

public final class QuestionFetchTask extends AsyncTask<Object, Object, Object> {
    private WeakReference<ResultCallback> callbackRef;

    public QuestionFetchTask(ResultCallback iAscTaskCallBack) {
        this.callbackRef = new WeakReference(iAscTaskCallBack);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Expects two Strings in order: type, then touid.
        String[] params1 = (String[]) params;
        final String str_type = params1[0];
        final String str_touid = params1[1];
        final HttpHelper httpHelper = new HttpHelper();
        final HttpHelper.HttpResult httpResult = httpHelper.get("http://truth.app.example/question.php?type="+str_type+"&touid="+str_touid);
        return (httpResult.success && httpResult.statusCode == HttpStatus.SC_OK
                && httpResult.content != null) ? httpResult.content : "";
    }

    @Override
    protected final void onPostExecute(Object result) {
        String str = (String) result;
        super.onPostExecute(str);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", str);

        // The reference is always created in the constructor, so in practice only its referent can
        // be missing, once the callback's owner has been collected.
        if (this.callbackRef != null) {
            ResultCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onResult(10, map);
            }
        }
    }

}
