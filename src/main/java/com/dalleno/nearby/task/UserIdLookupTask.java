/*
 * Looks up a member by the given id, first normalised to an integer string, and reports a
 * three-element string array with code 1. The callback is notified only when it is a
 * NearbyFilterActivity. The array is [userid, errorCode, message]. On success it is [userid, "0",
 * ""]; on a server error, ["0", errno, content]; on HTTP 500 or 502, ["0", status, fixed text];
 * otherwise ["0", "0", ""].
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.NearbyFilterActivity;
import com.dorrerel.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdLookupTask extends AsyncTask {
    private ResultCallback callback;

    @Override
    protected final Object doInBackground(Object... params) {
        String[] result = lookupUserId((String[]) params);
        return result;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String[] resultArray = (String[]) object;
        if ((this.callback != null) && 
                ((this.callback instanceof NearbyFilterActivity))) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", resultArray);
            this.callback.onResult(1, map);
        }
    }

    public UserIdLookupTask(ResultCallback iAscTaskCallBack) {
        this.callback = iAscTaskCallBack;
    }

    private static String[] lookupUserId(String... params) {
        String id = params[0];
        // StringUtil.cInt turns the input into an int, which is turned back into a string, so the
        // query carries its integer form.
        id = String.valueOf(StringUtil.cInt(id));
        String paramUrl = "http://members.service.example/getinfo.php?username=" + id;
        HttpHelper.HttpResult httpResult = new HttpHelper().get(paramUrl);
        if ((httpResult.success) && (httpResult.statusCode == 200)) {
            try {
                JSONObject jsonObj = new JSONObject(httpResult.content);
                if (jsonObj.has("errno")) {
                    int errno = jsonObj.getInt("errno");
                    if (errno == 0) {
                        String userid = jsonObj.getString("userid");
                        return new String[] { userid, "0", "" };
                    }
                    // A non-zero errno returns that code with the server's content text. A missing
                    // content key throws JSONException, which is swallowed, and control falls to
                    // the status checks below.
                    return new String[] { "0", String.valueOf(errno), 
                            jsonObj.getString("content") };
                }
            } catch (JSONException e) {
                // nop
            }
        }

        // Reached when the request failed, the status was not 200, the body had no errno, or
        // parsing failed; 500 and 502 are reported with their own status code.
        if ((httpResult.statusCode == 500) || (httpResult.statusCode == 502)) {
            return new String[] { "0", String.valueOf(httpResult.statusCode), 
                    "网络超时" };
        }

        // The final fallback reports user "0" with code "0", which differs from a success result
        // only in the id.
        return new String[] { "0", "0", "" };
    }
}
