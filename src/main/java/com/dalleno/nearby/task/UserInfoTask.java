/*
 * Fetches a user's profile for a given position from the members service, caches it, and delivers
 * it to a weakly held callback under a task id chosen by the caller. doInBackground parses the
 * response with ResponseParser. When the resulting UserInfo is non-null, it saves max_pictrues to
 * shared preferences and the user to UserManager before returning it. onPostExecute puts the
 * result, possibly null, under "userInfo".
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dorrerel.tools.SharePreferenceHelp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class UserInfoTask extends AsyncTask {
    private WeakReference<ResultCallback> callbackRef;
    private int taskId = 0;
    /**
     * Created with each task and used only in doInBackground, to persist the fetched user.
     */
    UserManager userStore = new UserManager();

    @Override
    protected final Object doInBackground(Object... params) {
        String userid = ((String[]) params)[0];
        // In params, entry 1 is longitude and entry 2 latitude, both read with Double.parseDouble;
        // bad text throws NumberFormatException.
        Double longitude = Double.valueOf(Double.parseDouble(((String[]) params)[1]));
        Double latitude = Double.valueOf(Double.parseDouble(((String[]) params)[2]));

        HttpHelper httpHelper = new HttpHelper();
        PostParams postParams = new PostParams();
        postParams.add("userid", userid);
        postParams.add("latitude", latitude);
        postParams.add("longitude", longitude);

        HttpHelper.HttpResult resultGet = httpHelper.post(
                "http://members.service.example/getinfo.php", postParams);

        UserInfo userInfo = null;
        if (resultGet.success && resultGet.statusCode == 200) {
            ResponseParser resParser = new ResponseParser();
            AppLogs.warnWithTag("devlog", "服务器返回用户详情:" + resultGet.content);
            userInfo = ResponseParser.parseUserInfo(resultGet.content);
            // Persistence happens only for a parsed profile. A failed or unparsable response
            // leaves the stored user and preference untouched, and the callback receives null.
            if (userInfo != null) {
                SharePreferenceHelp.getInstance(ApplicationBase.instance).setStringValue("max_pictrues", userInfo.getMax_pictrues());
                this.userStore.saveUser(userInfo);
            }
        }
        return userInfo;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        UserInfo userInfo = (UserInfo) resultObject;

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("userInfo", userInfo);

        if (this.callbackRef != null) {
            ResultCallback uCallBack = (ResultCallback) this.callbackRef.get();
            if (uCallBack != null) {
                uCallBack.onResult(taskId, result);
            }
        }
    }

    /**
     * The callback gets iTaskId back in onResult, which lets one callback tell several of these
     * tasks apart.
     */
    public UserInfoTask(ResultCallback iAscTaskCallBack, int iTaskId) {
        this.callbackRef = new WeakReference<ResultCallback>(
                iAscTaskCallBack);
        this.taskId = iTaskId;
    }
}
