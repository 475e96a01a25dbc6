/*
 * Asks the social service to remove another user's watch on the given user id, then reports the
 * outcome through the callback with code 2. rejectWatch runs in the background and stores errno
 * and content in fields. onPostExecute reads those fields, not the returned value, which is always
 * null. If the request fails, or the body is blank, unparsable or lacks errno, the defaults -1 and
 * empty string are reported.
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RejectWatchTask extends AsyncTask {

    private ResultCallback callback = null;
    /**
     * Defaults reported when no usable response arrives; written on the worker thread and read in
     * onPostExecute.
     */
    private int errno =-1;
    private String content ="";

    @Override
    protected final Object doInBackground(Object... params) {
        return rejectWatch((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object smg) {
       

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("errno", errno);
        map.put("content", content);

        if (this.callback != null) {
            this.callback.onResult(2, map);

        }
    }

    public RejectWatchTask(ResultCallback iAscTaskCallBack) {
        this.callback = iAscTaskCallBack;
    }

    private Void rejectWatch(String... params) {
        String userId = params[0];
        HttpHelper httpHelper = new HttpHelper();

        HttpHelper.PostParams postParams = new HttpHelper.PostParams();
        postParams.add("userid", userId);

        HttpHelper.HttpResult result = httpHelper.post("http://social.service.example/reject_watch", postParams);
        if ((result.success) && (result.statusCode == 200)) {
            AppLogs.warnWithTag("devlog",
                    "解除别人对我的守护返回:" + result.content);
            try {
                if (!ConstellationUtil2.isBlank(result.content)) {
                    JSONObject docsss = JsonUtil.parseJsonObject(result.content);
                    if ((docsss != null) && (docsss.has("errno"))) {
                    	errno = docsss.getInt("errno");
                    	// If errno is present but content is missing, getString throws after errno
                    	// has already been set. The callback then sees the new errno with an empty
                    	// content.
                    	content = docsss.getString("content");
                    }
                }
            } catch (Exception ignored) {
            }
        }
		return null;
    }
	
}
