/*
 * Gets the count of new visitors from the social service in the background. It reports the count
 * as a string under "visitorNum", with task id 2, to a weakly held callback. doInBackground
 * ignores its params and falls back to "0" when the request fails or returns a status other than
 * 200.
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class VisitorCountTask extends AsyncTask {
    private WeakReference<ResultCallback> callbackRef;
    private int taskId = 0;
    
    UserManager userStore = new UserManager();

    @Override
    protected final Object doInBackground(Object... params) {
       
        HttpHelper httpHelper = new HttpHelper();
        HttpHelper.HttpResult resultGet = httpHelper.get( "http://social.service.example/visitor_new_count.php");

        // Default for a failed or non-200 call; on a 200 the value is whatever parseVisitorCount
        // returns.
        String visitorNum = "0";
        if (resultGet.success && resultGet.statusCode == 200) {
            ResponseParser resParser = new ResponseParser();
            visitorNum = ResponseParser.parseVisitorCount(resultGet.content);
        }

        return visitorNum;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        String visitorNum = (String) resultObject;

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("visitorNum", visitorNum);

        // If the callback has been collected by the time this runs, the count is discarded.
        if (this.callbackRef != null) {
            ResultCallback uCallBack = (ResultCallback) this.callbackRef.get();
            if (uCallBack != null)
                uCallBack.onResult(taskId, result);
        }
    }

    public VisitorCountTask(ResultCallback iAscTaskCallBack) {
        this.callbackRef = new WeakReference<ResultCallback>(
                iAscTaskCallBack);
        this.taskId = 2;
    }
}
