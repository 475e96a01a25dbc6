/*
 * Loads the user's gifts in the background and passes the parsed list to a weakly held
 * ResultCallback under type 12. doInBackground calls ApiRequests.fetchMyGifts with three string
 * parameters. Only on a successful 200 response does it replace the initially empty list with the
 * output of ResponseParser.parseGifts. onPostExecute wraps the list in a map under "result".
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NearbyListTask extends AsyncTask<Object, Object, Object> {
    private WeakReference<ResultCallback> callbackRef;
    /**
     * Always 12; the constructor assigns the same value again.
     */
    private int callbackType = 12;

    public NearbyListTask(ResultCallback iAscTaskCallBack) {
        this.callbackRef = new WeakReference(iAscTaskCallBack);
        this.callbackType = 12;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] params1 = (String[]) params;
        // Starts empty so that a failed request still delivers a list instead of null; what
        // parseGifts returns for bad content depends on the parser.
        List data = new ArrayList();
        final HttpHelper.HttpResult result = ApiRequests.fetchMyGifts(params1[0], params1[1], params1[2]);
        if (result.success && result.statusCode == 200) {
            ResponseParser responseParser = new ResponseParser();
            data = responseParser.parseGifts(result.content);
        }

        return data;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List data = (List) result;
        Map<String, Object> resultmap = new HashMap<String, Object>();
        resultmap.put("result", data);

        if (this.callbackRef != null) {
            ResultCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onResult(this.callbackType, resultmap);
            }
        }
    }
}
