/*
 * Posts a user id to the dissolve_watch endpoint and records errno and content from the JSON reply
 * in fields. doInBackground returns null, and onPostExecute reads those fields and reports them to
 * the callback with code 1.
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

public final class DissolveWatchTask
  extends AsyncTask
{
  private ResultCallback callback;
  /**
   * Defaults -1 and "" remain when the request fails, the body is blank, errno is absent or
   * parsing throws. If errno is read and content then fails, errno keeps its new value and content
   * stays "".
   */
  private String content = "";
  private int errno = -1;
  
  public DissolveWatchTask(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    String str1 = ((String[])paramVarArgs)[0];
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams params = new HttpHelper.PostParams();
    params.add("userid", str1);
    HttpHelper.HttpResult result = localHttpHelper.post("http://friend.chatservice.example/dissolve_watch", params);
    if ((result.success) && (result.statusCode == 200))
    {
      AppLogs.warnWithTag("devlog", "解除我对别人的守护返回:" + result.content);
      String str2 = result.content;
      try
      {
        if (!ConstellationUtil2.isBlank(str2)) {
          JSONObject localJSONObject = JsonUtil.parseJsonObject(str2);
          if ((localJSONObject != null) && (localJSONObject.has("errno"))) {
            this.errno = localJSONObject.getInt("errno");
            this.content = localJSONObject.getString("content");
          }
        }
      }
      catch (Exception localException) {}
    }
    // The result travels through the fields, so the returned value is null and onPostExecute
    // ignores its parameter.
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    localHashMap.put("errno", Integer.valueOf(this.errno));
    localHashMap.put("content", this.content);
    if (this.callback != null) {
      this.callback.onResult(1, localHashMap);
    }
  }
}
