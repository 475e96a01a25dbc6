/*
 * Posts a user id to the add-follow endpoint and reads errno, isfollowed and content from the JSON
 * reply. The three values travel as a string array to onPostExecute, which puts them in a map and
 * notifies the callback with code 1 for UserInfoDetailActivity or 13 for NewChatActivity. Any
 * other callback type receives nothing.
 */
package com.dalleno.nearby.task;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.UserInfoDetailActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddFollowTask
  extends AsyncTask
{
  private ResultCallback callback = null;
  
  public AddFollowTask(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  /**
   * Returns [errno, isfollowed, content] as strings, defaulting to "-1", "-1" and "". The defaults
   * stay when the request fails, the reply has no errno or the JSON cannot be read. If errno is
   * read but content is missing, the JSONException leaves errno set and the rest at their
   * defaults.
   */
  private static String[] requestFollow(String... paramVarArgs)
  {
    String str1 = paramVarArgs[0];
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams localPostParams = new HttpHelper.PostParams();
    localPostParams.add("userid", str1);
    HttpHelper.HttpResult localHttpResult = localHttpHelper.post("http://friend.chatservice.example/addfollow.php", localPostParams);
    String localObject = "";
    int i = -1;
    int j = -1;
    if ((localHttpResult.success) && (localHttpResult.statusCode == 200))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(localHttpResult.content);
        boolean bool = localJSONObject.has("errno");
        if (bool)
        {
          i = localJSONObject.getInt("errno");
          localObject = localJSONObject.getString("content");
          j = localJSONObject.getInt("isfollowed");
        }
      }
      catch (JSONException localJSONException) {}
    }
    String[] arrayOfString = new String[3];
    // Concatenation turns the ints into strings, so -1 becomes "-1".
    arrayOfString[0] = "" + i;
    arrayOfString[1] = "" + j;
    arrayOfString[2] = localObject;
    return arrayOfString;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    return requestFollow((String[])paramVarArgs);
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String[] arrayOfString = (String[])paramObject;
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    // Every value is a String, so receivers must parse errno and isfollowed themselves.
    localHashMap.put("errno", arrayOfString[0]);
    localHashMap.put("isfollowed", arrayOfString[1]);
    localHashMap.put("content", arrayOfString[2]);
    if (this.callback != null) {
      if ((this.callback instanceof UserInfoDetailActivity)) {
        this.callback.onResult(1, localHashMap);
      } else if ((this.callback instanceof NewChatActivity)) {
        this.callback.onResult(13, localHashMap);
      }
    }
  }
}
