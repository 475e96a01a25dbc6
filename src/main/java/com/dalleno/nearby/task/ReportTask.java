/*
 * Submits a report (user id, type, text and an optional attachment) to the social service and
 * returns the raw response body to the caller. doInBackground yields the body only for a
 * successful 200 response with content, and null otherwise. onPostExecute wraps it under "result"
 * and picks the callback code by the callback's class: 3 for UserInfoDetailActivity, 1 for
 * NewChatActivity or ReportPhotosDescAcivity. Any other callback type is not notified.
 */
package com.dalleno.nearby.task;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.PostParam;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.view.activity.ReportPhotosDescAcivity;

import java.util.HashMap;
import java.util.Map;

public final class ReportTask extends AsyncTask {
    private ResultCallback callback;

    @Override
    protected final Object doInBackground(Object... params) {
        String result = null;
        String userid = ((String[]) params)[0];
        // params must be a String[] of at least four entries, and entry 1 must be a decimal
        // integer; a non-numeric type throws NumberFormatException.
        Integer type = Integer.valueOf(Integer.parseInt(((String[]) params)[1]));
        String content = ((String[]) params)[2];
        String attachment = ((String[]) params)[3];

        HttpHelper httpHelper = new HttpHelper();
        PostParams postParams = new PostParams();
        postParams.add("userid", userid);
        postParams.add("type", type);
        postParams.add("content", content);
        if (!StringUtil2.isEmpty(attachment)) {
            // The attachment is sent only when StringUtil2.isEmpty rejects it as empty. It is
            // added as a PostParam with its flag set, not through the plain name/value add.
            PostParam param = new PostParam("attachment", attachment, true);
            postParams.add(param);
        }

        HttpHelper.HttpResult httpResult = httpHelper.post(
                "http://social.service.example/report.php", postParams);
        // A failed call, a non-200 status or a null body all leave result null, so callbacks must
        // accept a null "result".
        if ((httpResult.success.booleanValue()) && (httpResult.statusCode == 200) && (httpResult.content != null)) {
            result = httpResult.content;
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("result", result);

        if (this.callback != null) {
            if ((this.callback instanceof UserInfoDetailActivity)) {
                this.callback.onResult(3, map);
            }
            // These are separate ifs, so a callback matching more than one class would be notified
            // once per match.
            if ((this.callback instanceof NewChatActivity)) {
                this.callback.onResult(1, map);
            }
            if ((this.callback instanceof ReportPhotosDescAcivity)) {
                this.callback.onResult(1, map);
            }
        }
    }

    public ReportTask(ResultCallback iascTaskCallBack) {
        this.callback = iascTaskCallBack;
    }
}
